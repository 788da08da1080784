// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): a plain no-op, as no
// analytics service is part of this build; page, event and social reports are dropped.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.social.UMPlatformData;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onSocialEvent(Context context, UMPlatformData data) {
    }
}
