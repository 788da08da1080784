/*
 * Carries a story id with page number and page size, all set only in the constructor, for a paged
 * BaseReq request.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqStoryInfo extends BaseReq {
    //故事ID
    private int storyId;
    //当前页
    private int currentPage;
    //页面数量
    private int pageSize;


    public ReqStoryInfo(int storyId, int currentPage, int pageSize) {
        this.storyId = storyId;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
