/*
 * Request holding an int ope together with the member's user id and accid, all three set only by
 * its constructor.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqUserStatu extends BaseReq{

    private int ope;
    private int memberUserId;
    private String memberAccid;

    public ReqUserStatu(int ope, int memberUserId, String memberAccid) {
        super();
        this.ope = ope;
        this.memberUserId = memberUserId;
        this.memberAccid = memberAccid;
    }
}
