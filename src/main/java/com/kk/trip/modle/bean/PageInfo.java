/*
 * Carries the current and total page numbers of a list reply; comparing the two tells a caller
 * whether more pages remain.
 */
package com.kk.trip.modle.bean;

import java.io.Serializable;

/**
 * Paging of a list reply.
 */
public class PageInfo implements Serializable {

    private int currentPage;
    private int totalPage;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
