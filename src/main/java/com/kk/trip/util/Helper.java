/*
 * Static checks: test mode always reports off, and is4_3_0 is true on API level 18 or later.
 */
package com.kk.trip.util;

import android.os.Build;

public final class Helper {

    private Helper(){}

    public static boolean isTestMode(){
        return false;
    }

    public static boolean is4_3_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
