// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): there is no IM service here.
// getService(AuthService.class) gives a login whose callback is answered on the main looper:
// onSuccess with the same LoginInfo when it has an account and a token, else onFailed.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {

    private static final AuthService AUTH = new AuthService() {
        @Override
        public InvocationFuture<LoginInfo> login(final LoginInfo info) {
            return new InvocationFuture<LoginInfo>() {
                @Override
                public void setCallback(final RequestCallback<LoginInfo> callback) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (info != null && !TextUtils.isEmpty(info.getAccount())
                                    && !TextUtils.isEmpty(info.getToken())) {
                                callback.onSuccess(info);
                            } else {
                                callback.onFailed(-1);
                            }
                        }
                    });
                }
            };
        }
    };

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(AUTH);
    }
}
