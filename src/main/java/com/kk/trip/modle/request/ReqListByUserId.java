/*
 * Asks for one page of results tied to a user id; the id, page number and page size are all set
 * only in the constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqListByUserId extends BaseReq{
    private int userId;
    private int currentPage;
    private int pageSize;

    public ReqListByUserId(int userId, int currentPage, int pageSize) {
        this.userId = userId;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
