/*
 * Request that adds a single goodsId field to BaseReq.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqByGoodsId extends BaseReq {

    private String goodsId;

    public ReqByGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
