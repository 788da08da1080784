// Stand-in for the Weibo SDK (com.sina.weibo.sdk): there is no Weibo app or service here.
// update() and uploadUrlText() answer on the main looper: with a valid token and a text, the
// posted status as JSON (id, text, and the picture URL when one is given); else a WeiboException.
package com.sina.weibo.sdk.openapi.legacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI {

    private static long count;

    private final Oauth2AccessToken token;

    public StatusesAPI(Context context, String appKey, Oauth2AccessToken token) {
        this.token = token;
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        post(content, null, listener);
    }

    public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon,
            RequestListener listener) {
        post(status, imageUrl, listener);
    }

    private void post(final String text, final String imageUrl, final RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || !token.isSessionValid()) {
                    listener.onWeiboException(new WeiboException("{\"error\":\"invalid access token\"}"));
                    return;
                }
                if (TextUtils.isEmpty(text)) {
                    listener.onWeiboException(new WeiboException("{\"error\":\"the status has no text\"}"));
                    return;
                }
                JSONObject status = new JSONObject();
                try {
                    status.put("id", ++count);
                    status.put("text", text);
                    if (imageUrl != null) {
                        status.put("original_pic", imageUrl);
                    }
                } catch (JSONException e) {
                    listener.onWeiboException(new WeiboException(e.getMessage()));
                    return;
                }
                listener.onComplete(status.toString());
            }
        });
    }
}
