// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): there is no IM service here. See
// NIMClient.java for how a login is answered.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {

    InvocationFuture<LoginInfo> login(LoginInfo info);
}
