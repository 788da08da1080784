/*
 * Holds VideoInfo entries and their PageInfo. Its list elements are VideoInfo beans, whereas
 * ResVideoList holds VideoList beans. Both fields are stored by reference and stay null until set.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.PageInfo;
import com.kk.trip.modle.bean.VideoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of VideoInfo entries plus paging info.
 */
public class ResVideoInfoList implements Serializable {

    private List<VideoInfo> videoList;
    private PageInfo pageInfo;

    public List<VideoInfo> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoInfo> videoList) {
        this.videoList = videoList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
