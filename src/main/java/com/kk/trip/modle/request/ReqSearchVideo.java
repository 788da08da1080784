/*
 * Searches by title, one page at a time; title, page number and page size are all fixed by the
 * constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqSearchVideo extends BaseReq {
    private String title;
    private int currentPage;
    private int pageSize;

    public ReqSearchVideo(String title, int currentPage, int pageSize) {
        this.title = title;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
