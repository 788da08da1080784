/*
 * Pairs the id being reported with a report type; the meaning of reportId depends on type.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqReport extends BaseReq {
    private int reportId;
    //1 举报文图心情,2 举报作者
    private int type;

    public ReqReport(int reportId, int type) {
        this.reportId = reportId;
        this.type = type;
    }
}
