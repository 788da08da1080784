/*
 * Serializable data holder for one video as the server lists it. It holds the ids and type, the
 * like and comment counts, two viewer flags, the author's petname and picture, the title, cover
 * and media url, a place with coordinates, and an update time. Each field has a getter and setter.
 * Only vip is read as a boolean, through isVip, while isLike and isFavorite are returned as raw
 * ints.
 */
package com.kk.trip.modle.bean;

import java.io.Serializable;

/**
 * A video as the server lists it; flags isLike and isFavorite are 0/1.
 */
public class VideoInfo implements Serializable {

    private int videoId;
    private int userId;
    private int type;
    /**
     * likes and comments are plain counters; changing isLike does not touch likes, so the two can
     * drift apart unless a caller updates both.
     */
    private int likes;
    private int comments;
    private int isLike;
    private int isFavorite;
    private int vip;
    private String petname;
    private String pic;
    private String title;
    private String cover;
    private String url;
    /**
     * location is the place name as text; city, latitude and longitude are separate fields, and
     * nothing checks them against it.
     */
    private String location;
    private String city;
    private String updateTime;
    /**
     * Coordinates are doubles that stay 0 when never set, and 0 is a real point, not a marker for
     * a missing value.
     */
    private double latitude;
    private double longitude;

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getIsLike() {
        return isLike;
    }

    /**
     * setIsLike stores any int; values other than 0 and 1 pass through unchanged.
     */
    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
