/*
 * Builds a paged query for followed items by combining the follow search type with a page number
 * and page size, all fixed in the constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqFavoritePage extends BaseReq {
    //关注搜索类型  1.关注心情,2关注作者,3关注空间
    private int searchType;
    private int currentPage;
    private int pageSize;

    public ReqFavoritePage(int searchType, int currentPage, int pageSize) {
        this.searchType = searchType;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
