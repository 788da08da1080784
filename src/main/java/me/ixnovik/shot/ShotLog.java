package me.ixnovik.shot;

import android.util.Log;

/**
 * Log lines tagged with the simple name of the class that owns them.
 */
public final class ShotLog {
    private final String tag;

    public ShotLog(Class<?> cls) {
        tag = cls.getSimpleName();
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }
}
