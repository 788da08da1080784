/*
 * Request holding a teamType with a currentPage and pageSize, all set by its constructor even
 * though two are declared after it.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqTeamInfo extends BaseReq {
	private int teamType;

	public ReqTeamInfo(int teamType, int currentPage, int pageSize) {
		super();
		this.teamType = teamType;
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}

	private int currentPage;
	private int pageSize;
}
