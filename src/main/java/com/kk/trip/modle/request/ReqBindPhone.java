/*
 * Request holding a phone number and a code, set only by its constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqBindPhone extends BaseReq {
	private String phone;
	private String code;

	public ReqBindPhone(String phone, String code) {
		super();
		this.phone = phone;
		this.code = code;
	}
}
