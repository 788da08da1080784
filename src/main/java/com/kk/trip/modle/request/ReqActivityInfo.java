/*
 * Carries an activity id, a sort type and paging values, each set once by the constructor and
 * never changed after, as one BaseReq request.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqActivityInfo extends BaseReq {
    private int activityId;
    //1 最新，2最热
    private int type;
    //当前页
    private int currentPage;
    //页面数量
    private int pageSize;

    public ReqActivityInfo(int activityId, int type, int currentPage, int pageSize) {
        this.activityId = activityId;
        this.type = type;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
