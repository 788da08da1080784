// Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect): there is no QQ app here.
// Answers come on the main looper, to the listener given: login() answers with an openid and an
// access token made from the app id and a counter (the caller stores them with setAccessToken and
// setOpenId); shareToQQ() and shareToQzone() answer {"ret":0} when the share has a title and a
// target URL, else an error. onActivityResult() has nothing to hand on.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static int count;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        count++;
        String seed = Integer.toHexString(String.valueOf(token.getAppId()).hashCode());
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("openid", (seed + String.format("%08x", count)).toUpperCase());
            answer.put("access_token", seed + String.format("%08x", count * 7919));
            answer.put("expires_in", "7776000");
        } catch (JSONException e) {
            return -1;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
        return 0;
    }

    public void logout(Context context) {
        token.setAccessToken(null, null);
        token.setOpenId(null);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    private void share(final Bundle params, final IUiListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (params.getString("title") == null || params.getString("targetUrl") == null) {
                    listener.onError(new UiError(-6, "a share needs a title and a target URL", null));
                    return;
                }
                JSONObject answer = new JSONObject();
                try {
                    answer.put("ret", 0);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                    return;
                }
                listener.onComplete(answer);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
