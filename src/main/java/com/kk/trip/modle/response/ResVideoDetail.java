/*
 * Holds one VideoInfo and a list of CommentInfo. Unlike the paged replies in this package it
 * carries no PageInfo, so nothing here says whether more comments exist. Both fields are stored by
 * reference and stay null until set.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.CommentInfo;
import com.kk.trip.modle.bean.VideoInfo;

import java.io.Serializable;
import java.util.List;

/**
 * A video's details with its first comments.
 */
public class ResVideoDetail implements Serializable {

    private VideoInfo videoInfo;
    private List<CommentInfo> commentList;

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public List<CommentInfo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentInfo> commentList) {
        this.commentList = commentList;
    }
}
