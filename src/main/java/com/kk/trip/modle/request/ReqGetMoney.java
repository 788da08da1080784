/*
 * Request holding an int amount, set only by its constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqGetMoney extends BaseReq {
	private int amount;

	public ReqGetMoney(int amount) {
		super();
		this.amount = amount;
	}

}
