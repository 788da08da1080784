/*
 * Request holding a teamId and an int ope, both set only by its constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqTeamNotify extends BaseReq {
	private String teamId;
	private int ope;

	public ReqTeamNotify(String teamId, int ope) {
		super();
		this.teamId = teamId;
		this.ope = ope;
	}
}
