// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): there is no IM service here. See
// NIMClient.java for how a login is answered.
package com.netease.nimlib.sdk.auth;

public class LoginInfo {

    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
