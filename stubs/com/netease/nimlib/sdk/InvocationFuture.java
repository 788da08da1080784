// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): there is no IM service here. See
// NIMClient.java for how a login is answered.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
