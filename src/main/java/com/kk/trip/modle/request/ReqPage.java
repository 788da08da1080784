/*
 * Request holding a currentPage and a pageSize, both set only by its constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqPage extends BaseReq {
	private int currentPage;

	public ReqPage(int currentPage, int pageSize) {
		super();
		this.currentPage = currentPage;
		this.pageSize = pageSize;
	}

	private int pageSize;
}
