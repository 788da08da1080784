/*
 * Request holding a videoId, a giftId and a diamond count, all set only by its constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqGiveGift extends BaseReq {

	private int videoId;
	private int giftId;
	private int diamond;

	public ReqGiveGift(int videoId, int giftId, int diamond) {
		super();
		this.videoId = videoId;
		this.giftId = giftId;
		this.diamond = diamond;
	}

}
