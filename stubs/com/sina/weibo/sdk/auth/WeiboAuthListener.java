// Stand-in for the Weibo SDK (com.sina.weibo.sdk): there is no Weibo app or service here. See
// auth/sso/SsoHandler.java and openapi/UsersAPI.java for how requests are answered.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
