/*
 * Holds one user id, set only by the constructor, as a BaseReq request.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqByUserId extends BaseReq {
    private int userId;

    public ReqByUserId(int userId) {
        this.userId = userId;
    }
}
