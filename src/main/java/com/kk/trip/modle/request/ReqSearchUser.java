/*
 * Searches users by petname, one page at a time, with the page number and page size set in the
 * constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqSearchUser extends BaseReq {
    private String petname;
    private int currentPage;
    private int pageSize;

    public ReqSearchUser(String petname, int currentPage, int pageSize) {
        this.petname = petname;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }
}
