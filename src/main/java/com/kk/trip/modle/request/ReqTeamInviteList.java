/*
 * Request holding a teamId, a currentPage and a pageSize, all three set only by its constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqTeamInviteList extends BaseReq {
	private String teamId;

	public ReqTeamInviteList(String teamId, int currentPage, int pageSize) {
		super();
		this.teamId = teamId;
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}

	private int currentPage;
	private int pageSize;
}
