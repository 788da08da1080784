/*
 * Request naming a videoId and a commentId, both set only by its constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqDeleteComm extends BaseReq {

	private int videoId;
	private int commentId;

	public ReqDeleteComm(int videoId, int commentId) {
		super();
		this.videoId = videoId;
		this.commentId = commentId;
	}
}
