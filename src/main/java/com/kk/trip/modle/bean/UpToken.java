package com.kk.trip.modle.bean;

import java.io.Serializable;

/**
 * An upload token for one kind of upload (see Api types).
 */
public class UpToken implements Serializable {

    private int type;
    private String token;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
