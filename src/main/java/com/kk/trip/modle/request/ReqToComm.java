/*
 * Pairs a video id with content text, both set only by the constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqToComm extends BaseReq {
    private int videoId;
    private String content;

    public ReqToComm(int videoId, String content) {
        this.videoId = videoId;
        this.content = content;
    }
}
