/*
 * Serializable holder for a single NoRead value, which stays null until set.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.NoRead;

import java.io.Serializable;

public class ResNoRead implements Serializable {
    private NoRead noticeInfo;

    public NoRead getNoticeInfo() {
        return noticeInfo;
    }

    public void setNoticeInfo(NoRead noticeInfo) {
        this.noticeInfo = noticeInfo;
    }
}
