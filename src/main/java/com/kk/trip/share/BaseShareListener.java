/*
 * Callback contract for share clients: result codes SUCC, FAIL and CANCEL, command codes for
 * execute, and share target codes read by BaseShare.getContent and MeiPaiShare.toShare.
 */
package com.kk.trip.share;

public interface BaseShareListener {
	public int SUCC = 100;
	public int FAIL = 101;
	public int CANCEL = 102;
	public int AUTH = 10;
	public int LOGIN = 11;
	public int SHARE = 12;
	public int SHAREQUIET = 13;
	public int AUTHSHARE=14;
	public int SHAREPIC = 15;
	

	public void authResult(BaseShare.MediaType type, int result,int cmd);//授权结果
	 
	public void waitting(boolean b);
	
	public final static int QQ = 1001;
	public final static int WX = 1002;
	public final static int QZONE = 1003;
	public final static int PYQ = 1004;
	public final static int SINA = 1000;
	public final static int MEIPAI = 1005;
}
