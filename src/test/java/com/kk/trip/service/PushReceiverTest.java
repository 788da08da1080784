/*
 * Checks the push receiver under Robolectric. Initializing the PushManager must leave a client id
 * in PushReceiver.cliendId. A payload broadcast while the app's process is cached must post one
 * notification, and tapping it must open WelcomeActivity with the parsed ApsBean.
 */
package com.kk.trip.service;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.kk.trip.aui.WelcomeActivity;
import com.kk.trip.modle.bean.ApsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clientIdIsKeptAfterPushStarts() {
        // The main looper is idled so work posted by initialize runs before the check.
        PushManager.getInstance().initialize(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PushReceiver.cliendId.isEmpty());
    }

    @Test
    public void payloadInBackgroundNotifiesTowardsItsVideo() {
        // Registers the app's own process as cached, so the app is not in the foreground when the
        // payload arrives.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        // The action name is built from the app's package name; action 10001 and the payload as
        // bytes travel as extras.
        Intent push = new Intent("com.igexin.sdk.action." + app.getPackageName()).setPackage(app.getPackageName());
        push.putExtra("action", 10001);
        push.putExtra("payload", "{\"aps\":{\"type\":1,\"videoId\":42,\"petname\":\"Ann\",\"alert\":\"a new video\"}}".getBytes());
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        // The title is the petname from the payload, and the ApsBean rides in the content intent
        // under the key "101" with the payload's type and videoId.
        assertEquals("Ann", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent target = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), target.getComponent().getClassName());
        ApsBean aps = (ApsBean) target.getSerializableExtra("101");
        assertEquals(1, aps.getType());
        assertEquals(42, aps.getVideoId());
    }
}
