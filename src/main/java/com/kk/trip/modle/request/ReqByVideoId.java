/*
 * Holds one video id, set only by the constructor, as a BaseReq request.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqByVideoId extends BaseReq {
    private int videoId;

    public ReqByVideoId(int videoId) {
        this.videoId = videoId;
    }
}
