/*
 * Serializable holder pairing a list of LiveInfo items with a PageInfo.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.LiveInfo;
import com.kk.trip.modle.bean.PageInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ResLiveList implements Serializable {
    /**
     * The setter stores the caller's list itself, not a copy, so later changes by the caller show
     * through the getter.
     */
    private ArrayList<LiveInfo> liveList;
    private PageInfo pageInfo;

    public ArrayList<LiveInfo> getLiveList() {
        return liveList;
    }

    public void setLiveList(ArrayList<LiveInfo> liveList) {
        this.liveList = liveList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
