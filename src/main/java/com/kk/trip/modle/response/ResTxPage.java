/*
 * Serializable holder for one page of transaction records: cashList holds the entries and pageInfo
 * describes that page, both set and read through plain accessors and null until set.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.PageInfo;
import com.kk.trip.modle.bean.TxBean;

import java.io.Serializable;
import java.util.List;

public class ResTxPage implements Serializable {
    private List<TxBean> cashList;
    private PageInfo pageInfo;
    public List<TxBean> getCashList() {
        return cashList;
    }

    public void setCashList(List<TxBean> cashList) {
        this.cashList = cashList;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

}
