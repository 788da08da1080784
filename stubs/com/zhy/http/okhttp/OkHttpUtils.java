// Stand-in for okhttputils (com.zhy.http.okhttp.OkHttpUtils): builds a GET request and hands it
// to okhttp3; the callback's results are delivered on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    private static OkHttpClient client;
    private static Handler mainHandler;

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * This builder takes only a url and always makes a GET; the library's builder also takes
         * headers, params, a tag and an id.
         */
        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).get().build());
        }
    }

    public static class RequestCall {
        private final Request request;
        /**
         * The id given to every callback is always 0 here, since nothing can set it.
         */
        private final int id = 0;

        RequestCall(Request request) {
            this.request = request;
        }

        public <T> void execute(final Callback<T> callback) {
            getClient().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    sendError(call, e, callback);
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            sendError(call, new IOException("HTTP " + response.code()), callback);
                            return;
                        }
                        final T result = callback.parseNetworkResponse(response, id);
                        getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, id);
                            }
                        });
                    } catch (Exception e) {
                        sendError(call, e, callback);
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private void sendError(final Call call, final Exception e, final Callback<?> callback) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e, id);
                }
            });
        }
    }

    /** Runs r on the main thread (used by callbacks to report progress). */
    public static void runOnMain(Runnable r) {
        getMainHandler().post(r);
    }
}
