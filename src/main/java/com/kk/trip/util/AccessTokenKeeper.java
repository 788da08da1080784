package com.kk.trip.util;

import android.content.Context;

import com.kk.trip.share.SinaShare;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo token. It is stored where SinaShare keeps it, so SinaShare.readAccessToken
 * reads it back.
 */
public class AccessTokenKeeper {

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        SinaShare.writeAccessToken(context, token);
    }
}
