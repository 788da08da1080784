// Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect): there is no QQ app here.
// getUserInfo() answers on the main looper: with a valid token, a profile made from the openid
// (nickname, gender, two picture URLs); without one, an error.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!token.isSessionValid()) {
                    listener.onError(new UiError(-1, "no valid token", null));
                    return;
                }
                String openId = token.getOpenId();
                String picture = "https://qq.standin.invalid/" + token.getAppId() + "/" + openId;
                JSONObject json = new JSONObject();
                try {
                    json.put("ret", 0);
                    json.put("nickname", "qq_" + openId.substring(Math.max(0, openId.length() - 6)));
                    json.put("gender", (openId.hashCode() & 1) == 0 ? "男" : "女");
                    json.put("figureurl_qq_1", picture + "/40");
                    json.put("figureurl_qq_2", picture + "/100");
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                    return;
                }
                listener.onComplete(json);
            }
        });
    }
}
