/*
 * Holds GiftInfo entries with the PageInfo for that page. Values go in through the setters
 * unchecked and come back as the same references. A reply that lacks either part leaves that field
 * null.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.GiftInfo;
import com.kk.trip.modle.bean.PageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of gifts plus paging info.
 */
public class ResGiftPage implements Serializable {

    private List<GiftInfo> giftList;
    private PageInfo pageInfo;

    public List<GiftInfo> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<GiftInfo> giftList) {
        this.giftList = giftList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
