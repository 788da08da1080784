/*
 * Sets only petname; the other inherited fields keep their defaults.
 */
package com.kk.trip.modle.request;

/**
 * 更新 名称
 */
public class ReqUserInfoPetName extends ReqUserInfoUpdata {
    public ReqUserInfoPetName(String petname) {
        this.petname = petname;
    }
}
