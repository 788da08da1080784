/*
 * Request holding a name and an IDcard value, set only by its constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqBindName extends BaseReq {
	private String name;

	public ReqBindName(String name, String iDcard) {
		super();
		this.name = name;
		IDcard = iDcard;
	}

	private String IDcard;
}
