/*
 * Carries a video id, location and city strings, a type and paging values for one BaseReq request;
 * the constructor stores every argument as given, null strings included, with no checks.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqLoctionInfo extends BaseReq {

    //视频ID
    private int videoId;
    //标题
    private String location;
    //地址
    private String city;
    //1默认 、2 本地
    private int type;
    //当前页
    private int currentPage;
    //页面数量
    private int pageSize;


    public ReqLoctionInfo(int videoId, String location, String city, int type, int currentPage, int pageSize) {
        this.videoId = videoId;
        this.location = location;
        this.city = city;
        this.type = type;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
