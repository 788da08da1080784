package com.kk.trip.base;

import android.app.Application;

import com.blue.util.mobile.json.JSONUtil;
import com.kk.trip.modle.bean.UpToken;
import com.kk.trip.modle.response.ResUpTokenList;
import com.kk.trip.util.Util;
import com.kk.trip.wxapi.WxWatcher;

/**
 * The application class. It keeps the WeChat login flag and the upload tokens that the 503 reply
 * brings, one per upload type (0 video, 1 chat, 2 image, as Uploader reads them).
 */
public class MyApplication extends Application {
    public static boolean wx_flag = false;

    public static String upTokenVedio;
    public static String upTokenChat;
    public static String upTokenImage;

    private WxWatcher mWxWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        Util.init(this);
    }

    public static void setUpTokens(String json) {
        ResUpTokenList res = JSONUtil.fromJson(json, ResUpTokenList.class);
        if (res == null || res.getTokenList() == null) {
            return;
        }
        for (UpToken upToken : res.getTokenList()) {
            switch (upToken.getType()) {
                case 0:
                    upTokenVedio = upToken.getToken();
                    break;
                case 1:
                    upTokenChat = upToken.getToken();
                    break;
                case 2:
                    upTokenImage = upToken.getToken();
                    break;
            }
        }
    }

    public void setmWxWatcher(WxWatcher mWxWatcher) {
        this.mWxWatcher = mWxWatcher;
    }
}
