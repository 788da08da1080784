/*
 * Pairs a phone-number username with a verification code; both strings are stored by the
 * constructor as given.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqCheckCode extends BaseReq {
    private String username;   //    手机号码
    private String code;      //验证码

    public ReqCheckCode(String username, String code) {
        this.username = username;
        this.code = code;
    }
}
