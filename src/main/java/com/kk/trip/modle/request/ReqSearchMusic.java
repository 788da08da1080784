/*
 * Holds a music search keyword with page number and page size; the class is final, so it cannot be
 * subclassed.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public final class ReqSearchMusic extends BaseReq {
    private String keyword;
    private int currentPage;
    private int pageSize;

    public ReqSearchMusic(String keyword, int currentPage, int pageSize) {
        this.keyword = keyword;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
