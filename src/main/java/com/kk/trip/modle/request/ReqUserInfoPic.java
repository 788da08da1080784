/*
 * Sets only pic; petname, signature and sex keep their inherited defaults.
 */
package com.kk.trip.modle.request;

/**
 * 更新 头像
 */

public class ReqUserInfoPic extends ReqUserInfoUpdata {
    public ReqUserInfoPic(String pic) {
        this.pic = pic;
    }
}
