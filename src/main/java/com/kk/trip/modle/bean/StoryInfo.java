/*
 * Serializable data holder for one story: its id, a user id, a favourite flag, the name, cover and
 * text, plus a petname, a picture and an update time. Besides plain getters and setters it has
 * setStoryInfo, which overwrites this object in place from another one. Code that holds a
 * reference to this instance therefore sees the new values.
 */
package com.kk.trip.modle.bean;

import java.io.Serializable;

/**
 * A story (a named set of videos); isFavorite is 0/1.
 */
public class StoryInfo implements Serializable {

    private int storyId;
    private int userId;
    /**
     * isFavorite is kept as an int, and getIsFavorite returns it unchanged, so callers test it
     * against 0 or 1 themselves.
     */
    private int isFavorite;
    private String name;
    private String cover;
    private String content;
    private String petname;
    private String pic;
    private String updateTime;

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    /**
     * Copies every field of item into this story.
     */
    public void setStoryInfo(StoryInfo item) {
        // Field-by-field copy with no null check: a null item throws here, before any field has
        // changed.
        this.storyId = item.storyId;
        this.userId = item.userId;
        this.isFavorite = item.isFavorite;
        this.name = item.name;
        this.cover = item.cover;
        this.content = item.content;
        this.petname = item.petname;
        this.pic = item.pic;
        this.updateTime = item.updateTime;
    }
}
