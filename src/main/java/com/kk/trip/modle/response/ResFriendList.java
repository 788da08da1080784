/*
 * Holds a list of UserInfo entries and its PageInfo. Both fields stay null until their setters
 * run. Each getter returns the stored reference, so the list is shared with whoever set it rather
 * than copied.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.PageInfo;
import com.kk.trip.modle.bean.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of users plus paging info.
 */
public class ResFriendList implements Serializable {

    private List<UserInfo> userList;
    private PageInfo pageInfo;

    public List<UserInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<UserInfo> userList) {
        this.userList = userList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
