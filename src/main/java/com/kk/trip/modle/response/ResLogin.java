/*
 * Wraps one UserInfo. It is stored and returned by reference and stays null if the reply never set
 * it.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.UserInfo;

import java.io.Serializable;

/**
 * Login reply: the account under userInfo.
 */
public class ResLogin implements Serializable {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
