/*
 * Serializable holder for one entry in a place list: its name, its picture, and how many videos it
 * has, each with a getter and setter.
 */
package com.kk.trip.modle.bean;

import java.io.Serializable;

/**
 * A place in the place lists.
 */
public class LocationList implements Serializable {

    private String name;
    private String pic;
    private int videoCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }
}
