// Stand-in for the Weibo SDK (com.sina.weibo.sdk): there is no Weibo app or service here.
// authorize() and authorizeWeb() answer the listener on the main looper with a token bundle
// ("uid", "access_token", "expires_in") made from the app key and a counter; the uid is numeric.
// authorizeCallBack() has nothing to hand on.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    private static int count;

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        answer(listener);
    }

    public void authorizeWeb(WeiboAuthListener listener) {
        answer(listener);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final WeiboAuthListener listener) {
        count++;
        long seed = String.valueOf(authInfo.getAppKey()).hashCode() & 0xffffL;
        final Bundle values = new Bundle();
        values.putString("uid", String.valueOf(1000000000L + seed * 10000 + count));
        values.putString("access_token", Long.toHexString(seed) + String.format("%08x", count * 7919));
        values.putString("expires_in", "2592000");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }
}
