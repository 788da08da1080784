/*
 * Holds PayInfo entries with their PageInfo. Both are stored unchecked and returned as the same
 * references. A part that is never set stays null, so readers should check for it before use.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.PageInfo;
import com.kk.trip.modle.bean.PayInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of payments plus paging info.
 */
public class ResPayPage implements Serializable {

    private List<PayInfo> payList;
    private PageInfo pageInfo;

    public List<PayInfo> getPayList() {
        return payList;
    }

    public void setPayList(List<PayInfo> payList) {
        this.payList = payList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
