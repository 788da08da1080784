// Stand-in for the Weibo SDK (com.sina.weibo.sdk): there is no Weibo app or service here.
// show() answers on the main looper: with a valid token, the user's JSON made from the uid
// (idstr, name, gender, profile_image_url, verified, verified_reason); without one, a
// WeiboException whose message is an error JSON.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {

    private final Oauth2AccessToken token;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
        this.token = token;
    }

    public void show(final long uid, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || !token.isSessionValid()) {
                    listener.onWeiboException(new WeiboException(error("invalid access token", "/users/show")));
                    return;
                }
                JSONObject user = new JSONObject();
                try {
                    user.put("idstr", String.valueOf(uid));
                    user.put("name", "weibo_" + uid);
                    user.put("gender", uid % 2 == 0 ? "m" : "f");
                    user.put("profile_image_url", "https://weibo.standin.invalid/" + uid + "/50/avatar.jpg");
                    user.put("verified", false);
                    user.put("verified_reason", "");
                } catch (JSONException e) {
                    listener.onWeiboException(new WeiboException(e.getMessage()));
                    return;
                }
                listener.onComplete(user.toString());
            }
        });
    }

    static String error(String message, String request) {
        JSONObject json = new JSONObject();
        try {
            json.put("error", message);
            json.put("request", request);
        } catch (JSONException e) {
            return message;
        }
        return json.toString();
    }
}
