/*
 * Holds three separate unread counts. No total is kept, so a caller that wants one must add
 * follows, comments and likes itself.
 */
package com.kk.trip.modle.bean;

import java.io.Serializable;

/**
 * Unread notice counts.
 */
public class NoRead implements Serializable {

    private int follows;
    private int comments;
    private int likes;

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }
}
