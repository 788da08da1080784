/*
 * Searches by a location string with paging; the string is stored as given, so an empty or null
 * location passes through.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqSearchLocation extends BaseReq {
    private String location;
    private int currentPage;
    private int pageSize;

    public ReqSearchLocation(String location, int currentPage, int pageSize) {
        this.location = location;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
