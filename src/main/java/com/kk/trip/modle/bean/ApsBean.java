/*
 * Holds the fields of a push message behind plain getters and setters. Which of videoId, actId and
 * url matter depends on type, but nothing here checks that.
 */
package com.kk.trip.modle.bean;

import java.io.Serializable;

/**
 * Push payload: type 1 video, 2 activity, 3 web page.
 */
public class ApsBean implements Serializable {

    /**
     * type is not validated; any other value is kept as given, and the unused ids stay at 0 unless
     * set.
     */
    private int type;
    private int videoId;
    private int actId;
    private String url;
    private String name;
    private String petname;
    private String alert;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getActId() {
        return actId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPetname() {
        return petname;
    }

    public void setPetname(String petname) {
        this.petname = petname;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }
}
