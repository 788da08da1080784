/*
 * Request holding memberAccid, which the constructor takes from its tid argument.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqByMemberAccid extends BaseReq {
	
	private String memberAccid;

	public ReqByMemberAccid(String tid) {
		super();
		memberAccid = tid;
	}
}
