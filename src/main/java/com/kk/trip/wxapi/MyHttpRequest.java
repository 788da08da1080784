package com.kk.trip.wxapi;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP for the WeChat sign-in. Call it off the main thread.
 */
public class MyHttpRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Returns the body of a GET; a reply other than 2xx throws.
     */
    public static String doHttpGet(String url) throws Exception {
        Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
