/*
 * Carries one login user id; unlike the other requests here it has a getter and setter, so the id
 * stays mutable after construction.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqLoginout extends BaseReq {

    private int putlogintUserId;//用户登录Id

    public ReqLoginout(int putlogintUserId) {
        this.putlogintUserId = putlogintUserId;
    }

    public int getPutlogintUserId() {
        return putlogintUserId;
    }

    public void setPutlogintUserId(int putlogintUserId) {
        this.putlogintUserId = putlogintUserId;
    }
}
