/*
 * Requests one page of music in a category; the category id, page number and page size are stored
 * only by the constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqMusicType extends BaseReq {
    private int categoryId;
    private int currentPage;
    private int pageSize;

    /**
     * 类型音乐
     * @param categoryId  类型
     */
    public ReqMusicType(int categoryId, int currentPage, int pageSize) {
        this.categoryId = categoryId;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
