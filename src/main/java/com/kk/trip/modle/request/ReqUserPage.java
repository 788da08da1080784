/*
 * Carries a user id, petname, a search type and paging values for a paged user list request; the
 * fields are declared after the constructor but are still set only there.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqUserPage extends BaseReq {

    public ReqUserPage(int userId, String petname, int searchType, int currentPage, int pageSize) {
        this.userId = userId;
        this.petname = petname;
        this.searchType = searchType;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }

    private int userId; // 被搜索的Id
    private String petname; //名称

    private int searchType; //搜索类型  1我粉丝的,2我关注的人,3全部,4推荐
    private int currentPage;
    private int pageSize;
}
