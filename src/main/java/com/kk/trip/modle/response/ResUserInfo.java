/*
 * Wraps one UserInfo, stored and returned by reference. It reads back as null until it is set.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.UserInfo;

import java.io.Serializable;

/**
 * One user's details under userInfo.
 */
public class ResUserInfo implements Serializable {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
