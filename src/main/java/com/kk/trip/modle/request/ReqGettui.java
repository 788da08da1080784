/*
 * Holds the getuiClientId string, set only by the constructor, as a BaseReq request.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqGettui extends BaseReq {
    private String getuiClientId;

    public ReqGettui(String getuiClientId) {
        this.getuiClientId = getuiClientId;
    }
}
