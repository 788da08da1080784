/*
 * Serializable data holder for one gift entry: a user's id, petname and picture, the gift's name
 * and cover, its diamond value, and an update time.
 */
package com.kk.trip.modle.bean;

import java.io.Serializable;

/**
 * One gift given or received.
 */
public class GiftInfo implements Serializable {

    private int userId;
    /**
     * Unlike CommentInfo and VideoInfo, vip is exposed as the raw int through getVip, so callers
     * must do their own nonzero test.
     */
    private int vip;
    /**
     * diamond is an int with no sign or range check.
     */
    private int diamond;
    private String cover;
    private String name;
    private String petname;
    private String pic;
    private String updateTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
