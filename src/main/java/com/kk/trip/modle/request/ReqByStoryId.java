/*
 * Holds one story id, set only by the constructor, as a BaseReq request.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqByStoryId extends BaseReq {

    private int storyId;

    public ReqByStoryId(int storyId) {
        this.storyId = storyId;
    }
}
