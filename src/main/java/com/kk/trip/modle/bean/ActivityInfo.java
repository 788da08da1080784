/*
 * Plain serializable holder for one activity as the server sends it: ids, type, user count, text
 * and two links. Each field has a matching getter and setter, and being Serializable lets the
 * object be put in an Intent or Bundle.
 */
package com.kk.trip.modle.bean;

import java.io.Serializable;

/**
 * An activity: its banner picture, header image and web link.
 */
public class ActivityInfo implements Serializable {

    private int activityId;
    private int type;
    /**
     * userCount is a plain counter with no range check; it stays 0 until set.
     */
    private int userCount;
    private String name;
    private String description;
    private String url;
    private String pic;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
