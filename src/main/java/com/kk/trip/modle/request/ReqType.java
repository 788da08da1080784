/*
 * Request holding a single int type, set only by its constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqType extends BaseReq {
	private int type;

	public ReqType(int type) {
		super();
		this.type = type;
	}
}
