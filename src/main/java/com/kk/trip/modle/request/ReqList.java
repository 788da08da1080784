/*
 * Carries only a page number and page size, both set once in the constructor, as a BaseReq
 * request.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqList extends BaseReq {
    private int currentPage;
    private int pageSize;

    public ReqList(int currentPage, int pageSize) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
