/*
 * Fixed app settings read at compile time: an intent extra key, a hint about restarting a stream
 * after an orientation change, and feature, debug, orientation and encoding values.
 */
package com.kk.trip.config;

public class Config {
    public final static String EXTRA_KEY_STREAM_JSON = "stream_json_str";

    public final static String HINT_ENCODING_ORIENTATION_CHANGED = "Encoding orientation had been changed. Stop streaming first and restart streaming will take effect";

    public final static boolean FILTER_ENABLED = false;

    public static final int SCREEN_ORIENTATION = 1;

    public static final int ENCODING_LEVEL = 1;

    public final static boolean DEBUG_MODE = false;
}
