/*
 * Bundles one UserInfo, a list of VideoInfo and the PageInfo for that list. The fields are
 * independent references with no validation, so any of them may be null while the others are set.
 * The getters return the stored objects themselves, so a caller editing the returned list edits
 * this reply.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.PageInfo;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.bean.VideoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A user's page: the user and one page of videos.
 */
public class ResUserPageVideo implements Serializable {

    private UserInfo userInfo;
    private PageInfo pageInfo;
    private List<VideoInfo> videoList;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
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
