/*
 * Pairs a VideoInfo with a UserInfo and a boolean flag that starts false, as a serializable holder
 * with no logic of its own.
 */
package com.kk.trip.modle.bean;

import java.io.Serializable;

public class VideoList implements Serializable {

    private VideoInfo videoInfo;

    private UserInfo userInfo;

    /**
     * Changes only through setFlag.
     */
    private boolean flag = false;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
