/*
 * Pairs a list of CommentInfo with the PageInfo that describes it. The setters keep the references
 * they are given, with no copy or null check. A caller who changes the passed list later changes
 * this reply, and a field that is never set reads back as null.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.CommentInfo;
import com.kk.trip.modle.bean.PageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of comments plus paging info.
 */
public class ResCommList implements Serializable {

    private List<CommentInfo> commentList;
    private PageInfo pageInfo;

    public List<CommentInfo> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentInfo> commentList) {
        this.commentList = commentList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
