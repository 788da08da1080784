/*
 * Serializable holder pairing a list of StoryInfo items with a PageInfo.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.PageInfo;
import com.kk.trip.modle.bean.StoryInfo;

import java.io.Serializable;
import java.util.List;

public class ResPublishStory implements Serializable {
    /**
     * The setter stores the caller's list, not a copy, so the caller's later changes show through
     * the getter.
     */
    private List<StoryInfo> storyList;
    private PageInfo pageInfo;

    public List<StoryInfo> getStoryList() {
        return storyList;
    }

    public void setStoryList(List<StoryInfo> storyList) {
        this.storyList = storyList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
