/*
 * Holds NoticeInfo entries and their PageInfo. The setters assign the references directly, so the
 * caller's list is shared rather than copied. Each field is null until its setter is called.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.NoticeInfo;
import com.kk.trip.modle.bean.PageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of notices plus paging info.
 */
public class ResNoticeList implements Serializable {

    private List<NoticeInfo> noticeList;
    private PageInfo pageInfo;

    public List<NoticeInfo> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<NoticeInfo> noticeList) {
        this.noticeList = noticeList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
