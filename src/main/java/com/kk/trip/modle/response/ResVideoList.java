/*
 * Pairs a list of VideoList beans with its PageInfo. The elements are VideoList, not VideoInfo as
 * in ResVideoInfoList. The setters store references as given, and a field never set reads back as
 * null.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.PageInfo;
import com.kk.trip.modle.bean.VideoList;

import java.io.Serializable;
import java.util.List;

/**
 * One page of videos, each paired with its author, plus paging info.
 */
public class ResVideoList implements Serializable {

    private List<VideoList> videoList;
    private PageInfo pageInfo;

    public List<VideoList> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoList> videoList) {
        this.videoList = videoList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
