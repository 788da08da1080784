/*
 * Plain Serializable holder that pairs a list of recharge entries with the user's info; callers
 * fill it through the setters and read it back through the matching getters.
 */
package com.kk.trip.modle.response;

import com.kk.trip.modle.bean.RechargeBean;
import com.kk.trip.modle.bean.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：金额管理实体
 */
public class ResMoneyAccount implements Serializable {
    /**
     * Recharge entries; null until setDiamondList is called.
     */
    private List<RechargeBean> diamondList;
    private UserInfo userInfo;

    public List<RechargeBean> getDiamondList() {
        return diamondList;
    }

    public void setDiamondList(List<RechargeBean> diamondList) {
        this.diamondList = diamondList;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
