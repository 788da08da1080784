/*
 * Serializable holder for a message text and a user id.
 */
package com.kk.trip.modle.response;

import java.io.Serializable;

public class ResCheckCode implements Serializable {

    private String successInfo;
    /**
     * Stays 0 until set.
     */
    private int userId;

    public String getSuccessInfo() {
        return successInfo;
    }

    public void setSuccessInfo(String successInfo) {
        this.successInfo = successInfo;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
