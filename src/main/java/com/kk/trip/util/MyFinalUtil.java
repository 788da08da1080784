/*
 * Shared constants: message kinds, preference and bundle keys, request codes, login kinds, share
 * targets, and numeric error codes with matching string forms.
 */
package com.kk.trip.util;

public interface MyFinalUtil {
    
    int MSG_IM = 0;
    int MSG_NOTIFY = 1;
    int MSG_READMSG = 2;
    int MSG_READNOTIFY = 3;
 
    int MSG_COMMENT = 4;
    
    int MSG_READCOMMENT = 5;
    
    String SaveUser = "ugvdsoanvdalk;";
    String AutoLogin = "ugvdsoanvdfsdalk;";
    
    String UserName = "dguaognjdFDAOSGIJU";
    String PassWord = "buaondslsdaofjdsjfsda";

    String LoginType = "fdsajlfjdsljodasnldx";
    
    
    String Fragment_Index = "46456";
    
    String receiveMsg = "receiveMsg";
    String login_at_other = "login_at_other";
    String login_by_third = "login_by_third";
    int refresh = 563924;
    int loadmore = 464647;
	/**
	 * Interface fields are implicitly static final, so hei, wid and statusBarHeight stay 0.
	 */
	int hei = 0;
	int wid = 0;
	
	int statusBarHeight = 0;
    
	/**
	 * error_reqnull and error_servererror hold the same values as code_101 and code_102.
	 */
	int error_nonetwork = 100;
	
	int error_reqnull = 101;
	int error_servererror = 102;	
	
	
	String SPF_FIRST = "SPF_FIRST";
	public static final String DEFAULT_ICON_URL = "http://img.app.example/touxiang.png";

	/**
	 * Request codes run consecutively from 999 to 1005.
	 */
	int code_default = 999;
	
	int code_load = 1000;
	
	int code_more = 1001;
	int code_commit = 1002;
	
	int code_fail = 1003;
	int code_succ = 1004;
	
	int code_comment = 1005;
        
    int login_by_none = 0;
    int login_by_sina = 2;
    int login_by_qq = 1;
    int login_by_weixin = 3;
                
    /**
     * Share targets are distinct bits (1, 2, 4 and 8), so several can be combined in one int with
     * bitwise OR.
     */
    int share_none = 0;
    int share_sina = 1;
    int share_wechat = 2;
    int share_qzone = 4;
    int share_qweibo = 8;
	//错误码 
    int code_101 = 101;
    int code_102 = 102;
    int code_103 = 103;
    int code_104 = 104;
    int code_105 = 105;
    int code_106 = 106;
    int code_107 = 107;
    int code_108 = 108;
    int code_109 = 109;
    int code_110 = 110;
    int code_111 = 111;
    int code_112 = 112;
    int code_113 = 113;
    int code_114 = 114;
    int code_115 = 115;
    int code_import = 116;
	
	/**
	 * Each bundle_ key is the decimal string of the code_ value with the same number.
	 */
	String bundle_101 = "101";
	String bundle_102 = "102";
	String bundle_103 = "103";
	String bundle_104 = "104";  
	String bundle_105 = "105";
	String bundle_106 = "106";
	String bundle_107 = "107";
	String bundle_108 = "108";
	String bundle_109 = "109";
	String bundle_110 = "110";

}
