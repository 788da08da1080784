/*
 * Pairs the id to follow with a follow type; the constructor checks neither, so any int is
 * accepted.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqFavorite extends BaseReq {
    //视频ID
    private int videoStoryId;
    //  1.关注心情,2关注作者,3关注空间
    private int type;

    public ReqFavorite(int videoStoryId, int type) {
        this.videoStoryId = videoStoryId;
        this.type = type;
    }
}
