/*
 * Carries a user id with avatar, nickname and sex values for a BaseReq request; the constructor
 * stores each argument unchanged.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqPhoneAdd extends BaseReq {
    private int userId;
    private String pic;
    private String petname;
    private int sex;

    public ReqPhoneAdd(int userId, String pic, String petname, int sex) {
        this.userId = userId;
        this.pic = pic;
        this.petname = petname;
        this.sex = sex;
    }
}
