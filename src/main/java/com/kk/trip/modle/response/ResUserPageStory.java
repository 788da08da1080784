/*
 * Bundles one UserInfo, a list of StoryInfo and the PageInfo for that list. All three are
 * independent references set without checks, so one may be present while another is null. The
 * getters return the stored objects, not copies, so changes to a returned list show in this reply
 * too.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.PageInfo;
import com.kk.trip.modle.bean.StoryInfo;
import com.kk.trip.modle.bean.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A user's page: the user and one page of stories.
 */
public class ResUserPageStory implements Serializable {

    private UserInfo userInfo;
    private PageInfo pageInfo;
    private List<StoryInfo> storyList;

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

    public List<StoryInfo> getStoryList() {
        return storyList;
    }

    public void setStoryList(List<StoryInfo> storyList) {
        this.storyList = storyList;
    }
}
