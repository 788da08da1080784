/*
 * Shared table of integer command codes that tag each request and reply; MsgBody and MsgAnalyser
 * implement the interface so they can use the names unqualified. Values are grouped roughly by
 * hundreds per feature area: 1xx for account and login, 2xx for the discovery feed, 3xx for
 * search, 4xx for notices and groups, 5xx for uploads and music, and 6xx for the personal center,
 * stories and wallet. Every value here is distinct, which matters because a reply's handling is
 * chosen by its code alone.
 */
package com.kk.trip.net;

public interface Cmd {
	
	//公共
	public static final int heart_beat = 0;
	public static final int get_check_code = 101;
	/**
	 * login, regUserInfo, login_bythird and getLogin_hide are the four codes that
	 * MsgAnalyser.isLoginBody treats as login replies. A successful reply to any of them ends
	 * account verification and updates the workspace login state.
	 */
	public static final int login = 102;
	public static final int regUserInfo = 103;
	public static final int login_bythird = 104;
	public static final int getLogin_hide = 105;
	/**
	 * MsgBody.buildJson replaces the login user id for this code with the one carried by a
	 * ReqLoginout, so a logout request must be of that type.
	 */
	public static final int logout = 106;  //登出
	
	//直播接口
	public static final int startrecord = 100;
	/**
	 * Outside the grouping by hundreds; the value 20 is used as it stands.
	 */
	public static final int livelist = 20;
	
	
	//发现界面接口
	public static final int recommendlist = 201;
	public static final int followlist = 202;
	public static final int commentlist = 203;
	public static final int toces = 204;
	public static final int unces = 205;
	public static final int up = 206;
	public static final int unup = 207;
	public static final int tocomm = 208;
	public static final int favorite = 210;
	public static final int unfavorite = 211;
		
	//查找接口
	public static final int activitylist = 301;
	public static final int locationlist = 302;
	public static final int findhot = 303;
	public static final int searchuser = 304;
	public static final int searchvideo = 305;
	public static final int searclocation = 306;
	public static final int activityinfo = 307;
	
	//上传接口
	public static final int video_upload = 501;
	/**
	 * Declared before deletevideo although its value is one higher; only the value matters, not
	 * the order.
	 */
	public static final int uptoken = 503;
	public static final int deletevideo = 502;
	public static final int musicsearch=507;
	
	public static final int musictype = 504;//分类音乐响应
	public static final int musiclist = 505;//音乐列表
	public static final int musichot = 506;//热门音乐响应
	
	public static final int publishstory= 508;//故事发布成功
	
	//个人中心接口
	public static final int ces = 604;
	public static final int fans = 605;
	public static final int favoritepage = 606;
	public static final int videodetail = 607;
	
	//个人中心接口
	public static final int userinfo = 601;
	public static final int userpage = 602;
	public static final int updateuserinfo = 603;
	
	//其他接口
	public static final int storyinfo = 608;
	public static final int locationinfo = 609;


	//其他接口
	public static final int noticenoread = 401;
	public static final int noticeconn = 402;
	public static final int noticecomm = 403;
	public static final int noticeup = 405;
	
	//故事mvc接口
	public static final int storynew = 610;//添加故事
	public static final int storyedit = 611;//编辑故事
	public static final int storydelete = 612;//删除故事
	public static final int storycanaddvideo = 613;//能否添加视频
	public static final int storyaddvideo = 614;//故事添加视频成功

	
	public static final int feedback = 619;
	public static final int version = 620;
	public static final int notifyget = 621;
	
	public static final int getui = 617;
	
	public static final int report = 618;

	//礼物接口
	public static final int giftlist = 217;//视频收到的礼物排行
	public static final int givegift = 406;//送礼物
	public static final int mygiftlist = 423;//我收到的礼物

	//群聊 黑名单接口
	public static final int teamnew = 407;
	public static final int teamlist = 408;
	public static final int teaminvite = 409;
	public static final int teamdetail = 410;
	public static final int teaminvitelist = 411;
	public static final int teammemremove = 412;
	public static final int teamnotify = 413;
	public static final int teamrelease = 414;
	public static final int teamexit = 415;
	public static final int setusermute = 417;
	public static final int setuserblack = 418;
	public static final int blacklist = 419;
	public static final int teammemlist = 420;
	public static final int userdetail = 421;
	public static final int teamedit = 422;

	//钱包接口
	public static final int moneyaccount = 624;
	public static final int shouyi = 625;
	public static final int paylist = 626;
	public static final int moneylist = 627;
	public static final int bindphone = 628;
	public static final int bindwx = 629;
	public static final int getmoney = 630;
	public static final int bindname = 631;
	public static final int wxpay = 632;
	
}
