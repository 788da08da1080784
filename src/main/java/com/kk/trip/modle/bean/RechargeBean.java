/*
 * Serializable holder for one recharge offer: a goods id, the diamond count as an int and the
 * price as text.
 */
package com.kk.trip.modle.bean;

import java.io.Serializable;

/**
 * A recharge offer: diamonds for a price.
 */
public class RechargeBean implements Serializable {

    private String goodsId;
    private int diamond;
    /**
     * price stays a string, so no arithmetic is done on it here.
     */
    private String price;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
