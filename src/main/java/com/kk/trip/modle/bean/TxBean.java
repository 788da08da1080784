/*
 * Serializable holder for one withdrawal record: the amount, a payment number and the time, all
 * kept as strings with plain getters and setters.
 */
package com.kk.trip.modle.bean;

import java.io.Serializable;

/**
 * One withdrawal record.
 */
public class TxBean implements Serializable {

    private String money;
    /**
     * paymentNo is text, so any leading zeros are kept as given.
     */
    private String paymentNo;
    private String updateTime;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
