/*
 * Immutable bundle of what sharing one video needs. Every field is set by the constructor, and
 * only getters follow.
 */
package com.kk.trip.modle.bean;

import com.kk.trip.net.Api;

import java.io.Serializable;

/**
 * What a share of one video carries; the link is the video's share page.
 */
public class ShareInfo implements Serializable {

    private int videoId;
    private String petname;
    private String title;
    private String pic_url;
    private String video_url;
    private String link_url;

    public ShareInfo(int videoId, String petname, String title, String pic_url, String video_url) {
        this.videoId = videoId;
        this.petname = petname;
        this.title = title;
        this.pic_url = pic_url;
        this.video_url = video_url;
        // link_url is not passed in. It is computed from videoId through Api.getShareUrl once, at
        // construction, and never recomputed.
        this.link_url = Api.getShareUrl(videoId);
    }

    public int getVideoId() {
        return videoId;
    }

    public String getPetname() {
        return petname;
    }

    public String getTitle() {
        return title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getLink_url() {
        return link_url;
    }
}
