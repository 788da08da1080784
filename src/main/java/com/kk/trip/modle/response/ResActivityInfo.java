/*
 * Carries an ActivityInfo, a list of VideoInfo and the PageInfo for that list. The setters store
 * these without checks or copies. A getter returns the very object stored, so a change made to a
 * returned list shows here too, and any part never set stays null.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.ActivityInfo;
import com.kk.trip.modle.bean.PageInfo;
import com.kk.trip.modle.bean.VideoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * An activity with one page of its videos.
 */
public class ResActivityInfo implements Serializable {

    private ActivityInfo activityInfo;
    private PageInfo pageInfo;
    private List<VideoInfo> videoList;

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        this.activityInfo = activityInfo;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<VideoInfo> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoInfo> videoList) {
        this.videoList = videoList;
    }
}
