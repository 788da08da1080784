/*
 * Serializable data holder for one notice row. It holds the user and video ids the notice refers
 * to, the video cover, the notice type, the sender's petname and picture, and text fields for
 * content, tip and time.
 */
package com.kk.trip.modle.bean;

import java.io.Serializable;

/**
 * One notice (follow, comment or like).
 */
public class NoticeInfo implements Serializable {

    private int userId;
    private int videoId;
    /**
     * type is a raw int; nothing in this class maps its values to follow, comment or like.
     */
    private int type;
    /**
     * As in CommentInfo, only the boolean isVip exposes this field.
     */
    private int vip;
    private String content;
    private String cover;
    private String petname;
    private String pic;
    private String tip;
    /**
     * updateTime, like the other String fields, stays null unless it is set.
     */
    private String updateTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Any nonzero value counts as VIP.
     */
    public boolean isVip() {
        return vip != 0;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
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

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
