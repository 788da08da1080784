/*
 * Carries cover, title and location strings, each stored by the constructor without checks, as one
 * BaseReq request.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

/**
 * 记录上传
 */
public class ReqStartRecord extends BaseReq {
    private String cover;
    private String title;
    private String location;

    public ReqStartRecord(String cover, String title, String location) {
        this.cover = cover;
        this.title = title;
        this.location = location;
    }
}
