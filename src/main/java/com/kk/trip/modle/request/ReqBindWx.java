/*
 * Request holding an openId, set only by its constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqBindWx extends BaseReq {
	private String openId;

	public ReqBindWx(String openId) {
		super();
		this.openId = openId;
	}
}
