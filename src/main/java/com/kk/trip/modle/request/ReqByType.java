/*
 * Holds one integer type, set only by the constructor, as a BaseReq request.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqByType extends BaseReq {
    private int type;

    public ReqByType(int type) {
        this.type = type;
    }
}
