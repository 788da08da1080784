/*
 * Asks for one page of results tied to a video id; the id, page number and page size are all set
 * only in the constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqListByVideoId extends BaseReq{
    private int videoId;
    private int currentPage;
    private int pageSize;

    public ReqListByVideoId(int videoId, int currentPage, int pageSize) {
        this.videoId = videoId;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
