/*
 * Serializable holder for a message text and a video id.
 */
package com.kk.trip.modle.response;

import java.io.Serializable;

public class ResVideoUpload implements Serializable{

    private String successInfo;
    /**
     * Stays 0 until set.
     */
    private int videoId;

    public String getSuccessInfo() {
        return successInfo;
    }

    public void setSuccessInfo(String successInfo) {
        this.successInfo = successInfo;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }
}
