/*
 * Shared profile update fields defaulting to empty strings and 0, so a subclass setting one leaves
 * the rest empty, not null.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

/**
 * 更新信息父类
 */

public class ReqUserInfoUpdata extends BaseReq {
    String pic = "";
    String petname = "";
    String signature = "";// 用户签名
    int sex = 0;        //用户性别
}
