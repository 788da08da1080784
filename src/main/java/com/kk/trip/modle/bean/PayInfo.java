/*
 * Serializable holder for one recharge record; both the amount and the time are kept as unparsed
 * strings.
 */
package com.kk.trip.modle.bean;

import java.io.Serializable;

/**
 * One recharge record.
 */
public class PayInfo implements Serializable {

    private String money;
    private String payTime;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
}
