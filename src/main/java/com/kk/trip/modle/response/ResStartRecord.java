/*
 * Serializable holder for a single RecordInfo, kept in a field named userInfo and null until set.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.RecordInfo;

import java.io.Serializable;

public class ResStartRecord implements Serializable{

    private RecordInfo userInfo;

    public RecordInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(RecordInfo userInfo) {
        this.userInfo = userInfo;
    }
}
