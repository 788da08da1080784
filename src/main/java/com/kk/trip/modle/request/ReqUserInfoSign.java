/*
 * Sets only signature; pic, petname and sex keep their inherited defaults.
 */
package com.kk.trip.modle.request;

/**
 * 更新 个人简介
 */

public class ReqUserInfoSign extends ReqUserInfoUpdata {
    public ReqUserInfoSign(String signature) {
        this.signature = signature;
    }
}
