/*
 * Carries only a username, stored unchanged by the constructor, as a BaseReq request.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public class ReqHihnLogin extends BaseReq {
    private String username;  //1.手机注册用户名;2.第三方注册用户名

    public ReqHihnLogin(String username) {
        this.username = username;
    }
}
