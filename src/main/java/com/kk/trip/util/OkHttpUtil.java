/*
 * Declares a callback that reports bytes read against total length, plus whether reading is done.
 */
package com.kk.trip.util;

public class OkHttpUtil {

    public interface ProgressResponseListener {
        void onResponseProgress(long bytesRead, long contentLength, boolean done);
    }

}
