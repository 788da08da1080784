/*
 * Sets only sex; the three strings stay empty from the parent defaults.
 */
package com.kk.trip.modle.request;

/**
 * 更新 性别参数
 */
public class ReqUserInfoSex extends ReqUserInfoUpdata {
    public ReqUserInfoSex(int sex) {
        this.sex = sex;
    }
}
