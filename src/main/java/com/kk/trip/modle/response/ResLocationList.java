/*
 * Pairs a list of LocationList beans with its PageInfo. The element type is the bean LocationList,
 * not a nested list. The setters store references as given, and a field never set stays null.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.LocationList;
import com.kk.trip.modle.bean.PageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of places plus paging info.
 */
public class ResLocationList implements Serializable {

    private List<LocationList> locationList;
    private PageInfo pageInfo;

    public List<LocationList> getLocationList() {
        return locationList;
    }

    public void setLocationList(List<LocationList> locationList) {
        this.locationList = locationList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
