/*
 * Pairs a story id with the videoidArr string, stored as given without any parsing or checks here.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqStoryaddVideo extends BaseReq {
    //故事ID
    private int storyId;
    //文图Id
    private String videoidArr;

    public ReqStoryaddVideo(int storyId, String videoidArr) {
        this.storyId = storyId;
        this.videoidArr = videoidArr;
    }
}
