/*
 * Carries one StoryInfo, a list of VideoInfo and the PageInfo for that list. The setters keep the
 * references as given, with no copy or check. A getter hands back the stored object itself, and
 * any part never set reads back as null.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.PageInfo;
import com.kk.trip.modle.bean.StoryInfo;
import com.kk.trip.modle.bean.VideoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A story with one page of its videos.
 */
public class ResStoryInfo implements Serializable {

    private StoryInfo storyInfo;
    private PageInfo pageInfo;
    private List<VideoInfo> videoList;

    public StoryInfo getStoryInfo() {
        return storyInfo;
    }

    public void setStoryInfo(StoryInfo storyInfo) {
        this.storyInfo = storyInfo;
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
