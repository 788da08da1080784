/*
 * Request holding a noticeId, set only by its constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqDeleteNotice extends BaseReq {
	private int noticeId;

	public ReqDeleteNotice(int noticeId) {
		super();
		this.noticeId = noticeId;
	}
}
