/*
 * Drives the notice tab, the notice lists, the Mine tab, the settings pages and push handling
 * through Robolectric against the CmdTap server. Most tests call start, which stores an account,
 * starts the server, builds MainActivity and waits for its background login; the other user's
 * actions are sent as frames over a second connection opened with CmdTap.phone. The main, writable
 * and settingsIntent fields carry state from the helpers to the tests and to tearDown, which logs
 * out, stops the server and clears the ORMLite helper so that each test begins with a new one.
 * Screens opened by a tap are not started on their own, so tests read the started intent and build
 * the next activity from it.
 */
package com.kk.trip.aui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.kk.trip.R;
import com.kk.trip.TestEnv;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.db.AccoundDao;
import com.kk.trip.modle.bean.ActivityInfo;
import com.kk.trip.modle.bean.ApsBean;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.bean.VideoInfo;
import com.kk.trip.service.PushReceiver;
import com.kk.trip.service.ServiceWritable;
import com.kk.trip.util.SharedHelper;
import com.kk.trip.util.Util;
import com.kk.trip.webview.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs: the Notice tab, the notice lists, the Mine tab, the settings and push, from
 * MainActivity (or the splash) against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class MineNoticeTest {

    /**
     * Set by start; tests use it to pause and resume MainActivity or to hand it a new intent, so
     * they must call start first.
     */
    ActivityController<MainActivity> main;
    /**
     * Captured once the login succeeds; tearDown logs out through it, so a test that has already
     * logged out sets it to null.
     */
    ServiceWritable writable;

    @After
    public void tearDown() throws Exception {
        // no account left behind to log in again against the next test's server
        if (writable != null) {
            // The logout runs before CmdTap.stop, while the server is still up.
            writable.logout();
        }
        CmdTap.stop();
        // Clearing OpenHelperManager's shared helper makes the next test's database access open a
        // new helper instead of reusing this one.
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void unreadCounts() throws Exception {
        MainActivity act = start(1, "13800000001");
        // try-with-resources closes the second user's connection at the end of the block.
        try (Socket other = CmdTap.phone("13800000002")) {
            // One 204 frame leads to the "1" on tv_conn, and the three 208 frames lead to the "3"
            // on tv_comm.
            CmdTap.frame(other, 204, "{\"userId\":1}");
            for (int i = 0; i < 3; i++) {
                CmdTap.frame(other, 208, "{\"videoId\":1,\"content\":\"好看\"}");
            }
            act.findViewById(R.id.r4).performClick();
            // The badges are looked up under the parent of ll_conn, which holds all three
            // counters.
            View tab = (View) act.findViewById(R.id.ll_conn).getParent();
            // The counts arrive asynchronously, so idleUntil keeps running the looper until the
            // text matches or 10000 ms pass.
            assertTrue(TestEnv.idleUntil(() -> "3".equals(text(tab, R.id.tv_comm)), 10000));
            assertEquals("1", text(tab, R.id.tv_conn));
            // no likes: that badge stays hidden
            assertEquals(View.GONE, tab.findViewById(R.id.tv_up).getVisibility());

            // One more 206 frame and one more 208 frame: tv_up goes from hidden to "1" and tv_comm
            // from 3 to 4.
            CmdTap.frame(other, 206, "{\"videoId\":1}");
            CmdTap.frame(other, 208, "{\"videoId\":1,\"content\":\"再来\"}");
            // the tab reloads when the app comes back
            main.pause().resume();
            assertTrue(TestEnv.idleUntil(() -> "4".equals(text(tab, R.id.tv_comm)), 10000));
            assertEquals("1", text(tab, R.id.tv_up));
        }
    }

    @Test
    public void noticeLists() throws Exception {
        MainActivity act = start(1, "13800000001");
        try (Socket other = CmdTap.phone("13800000002")) {
            CmdTap.frame(other, 204, "{\"userId\":1}");
            // 25 comments give a first page of 20 rows plus the header and footer, which is 22
            // items; after the next page loads there are 25 plus 2, which is 27.
            for (int i = 0; i < 25; i++) {
                CmdTap.frame(other, 208, "{\"videoId\":1,\"content\":\"第" + i + "条\"}");
            }
        }
        act.findViewById(R.id.r4).performClick();
        act.findViewById(R.id.ll_comm).performClick();
        BaseFragmentActivity list = open(act, 8, 403);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv);
        // a refresh header and a footer around 20 rows, then the next page at the end
        assertTrue(TestEnv.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 22, 10000));
        TestEnv.idleFor(100);
        assertEquals(list.getString(R.string.commme), text(list.getWindow().getDecorView(), R.id.action_title));
        // Position 21 is the footer. The idle scroll state is fired by hand because the scroll
        // alone does not trigger loading the next page.
        rv.scrollToPosition(21);
        TestEnv.idleFor(100);
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() == 27, 10000));
        TestEnv.idleFor(100);

        rv.scrollToPosition(0);
        TestEnv.idleFor(100);
        // Position 1 is the first data row after the header. It shows the comment with index 24,
        // the last one sent, so the newest comment comes first.
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        TextView name = (TextView) row.findViewById(R.id.name);
        assertEquals("阿山 评论了你的视频", name.getText().toString());
        assertEquals("第24条", text(row, R.id.content));
        // the name and the picture open the profile
        ((Spanned) name.getText()).getSpans(0, name.length(), ClickableSpan.class)[0].onClick(name);
        // userId 2 is the sender, the second phone number's account.
        assertEquals(2, ((UserInfo) next(list, 3).getSerializableExtra("101")).getUserId());
        row.findViewById(R.id.iv_icon).performClick();
        assertEquals(2, ((UserInfo) next(list, 3).getSerializableExtra("101")).getUserId());
        // the cover opens the video, the row its comments
        row.findViewById(R.id.pic).performClick();
        Intent video = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoInfoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(1, ((VideoInfo) video.getSerializableExtra("101")).getVideoId());
        row.findViewById(R.id.ll_info).performClick();
        Intent comments = next(list, 7);
        assertEquals(1, comments.getIntExtra("101", 0));
        assertEquals("阿山", comments.getStringExtra("102"));

        // the follows list has no cover, and its row opens nothing
        act.findViewById(R.id.ll_conn).performClick();
        BaseFragmentActivity follows = open(act, 8, 402);
        RecyclerView rv2 = (RecyclerView) follows.findViewById(R.id.rv);
        // One follow plus the header and footer gives 3 items.
        assertTrue(TestEnv.idleUntil(() -> rv2.getAdapter() != null && rv2.getAdapter().getItemCount() == 3, 10000));
        TestEnv.idleFor(100);
        View row2 = rv2.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.GONE, row2.findViewById(R.id.pic).getVisibility());
        row2.findViewById(R.id.ll_info).performClick();
        assertNull(shadowOf(follows).getNextStartedActivity());
    }

    @Test
    public void mineCard() throws Exception {
        // Logged in as user 2 while user 1 sends the 204 frame, so the card shows one fan in
        // tv_fan and zero in tv_ce.
        MainActivity act = start(2, "13800000002");
        try (Socket other = CmdTap.phone("13800000001")) {
            CmdTap.frame(other, 204, "{\"userId\":2}");
        }
        act.findViewById(R.id.r5).performClick();
        assertTrue(TestEnv.idleUntil(() -> "阿山".equals(text(act.getWindow().getDecorView(), R.id.mineinfo_tv_name)), 10000));
        View card = act.findViewById(R.id.mineinfo_ll_top);
        assertTrue(TestEnv.idleUntil(() -> "山海之间".equals(text(card, R.id.mineinfo_tv_sign)), 10000));
        assertTrue(TestEnv.idleUntil(() -> "1".equals(((TextView) act.findViewById(R.id.tv_fan)).getText().toString()), 10000));
        assertEquals("0", ((TextView) act.findViewById(R.id.tv_ce)).getText().toString());
        // not a VIP: no mark
        assertEquals(View.GONE, card.findViewById(R.id.iv_v_logo).getVisibility());

        View big = act.findViewById(R.id.mineinfo_iv_icon_big);
        // Tapping the small icon shows the large one, and tapping the large one hides it again.
        act.findViewById(R.id.mineinfo_iv_icon).performClick();
        assertEquals(View.VISIBLE, big.getVisibility());
        big.performClick();
        assertEquals(View.GONE, big.getVisibility());

        card.performClick();
        assertEquals(2, ((UserInfo) next(act, 3).getSerializableExtra("101")).getUserId());
        act.findViewById(R.id.ll_ce).performClick();
        // The follows and fans lists open the same type 6 page and differ only in the code in
        // extra "101" (604 or 605); extra "102" carries the card owner's id.
        Intent follows = next(act, 6);
        assertEquals(604, follows.getIntExtra("101", 0));
        assertEquals(2, follows.getIntExtra("102", 0));
        act.findViewById(R.id.ll_fan).performClick();
        assertEquals(605, next(act, 6).getIntExtra("101", 0));
        act.findViewById(R.id.ll_fav).performClick();
        next(act, 4);
        act.findViewById(R.id.ll_help).performClick();
        Intent help = shadowOf(act).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("101").startsWith("http"));
    }

    @Test
    public void settingsPages() throws Exception {
        BaseFragmentActivity set = settings();
        // notifications: sent (621) and stored
        set.findViewById(R.id.ll_msgnotify).performClick();
        TestEnv.idleFor(100);
        CheckBox conn = (CheckBox) set.findViewById(R.id.check_conn);
        assertTrue(conn.isChecked());
        // Unchecking check_conn sends one 621 frame with "state":1 and "type":0 and stores the
        // flag as false.
        conn.performClick();
        assertTrue(TestEnv.idleUntil(() -> CmdTap.sent(621, "\"state\":1", "\"type\":0"), 10000));
        assertFalse(SharedHelper.getFlagTrue(app(), R.id.check_conn));
        back(set);
        // playback: stored only
        set.findViewById(R.id.ll_play).performClick();
        TestEnv.idleFor(100);
        set.findViewById(R.id.check_gprs).performClick();
        assertTrue(SharedHelper.getFlag(app(), R.id.check_gprs));
        back(set);
        // The count is still 1 after the playback toggle, which shows that playback settings are
        // only stored and never sent.
        assertEquals(1, CmdTap.count(621));
        // feedback: an empty text is refused, then it is sent and the list comes back
        set.findViewById(R.id.ll_feed).performClick();
        TestEnv.idleFor(100);
        // Submitting with no text gives only the toast; the 619 check further down shows that
        // nothing went out before the text was filled in.
        set.findViewById(R.id.action_next).performClick();
        assertEquals(set.getString(R.string.msg_feedback_is_null), ShadowToast.getTextOfLatestToast());
        ((EditText) set.findViewById(R.id.feedback_content)).setText("地图再大些");
        ((EditText) set.findViewById(R.id.feedback_contact)).setText("13800000001");
        set.findViewById(R.id.action_next).performClick();
        // After the send, the container shows the settings list again, one page deep.
        assertTrue(TestEnv.idleUntil(() -> set.findViewById(R.id.ll_msgnotify) != null, 10000));
        assertTrue(CmdTap.sent(619, "地图再大些", "13800000001"));
        assertEquals(1, pages(set));
        // about: the version name
        set.findViewById(R.id.ll_aboutus).performClick();
        TestEnv.idleFor(100);
        assertEquals(String.format(set.getString(R.string.version), "1.0.0"),
                text(set.getWindow().getDecorView(), R.id.tv_version));
        back(set);
    }

    @Test
    public void settingsRateCacheLogout() throws Exception {
        File cached = new File(app().getCacheDir(), "pic.png");
        // A 2048-byte file makes the cache size render in KB; after cleaning, the label reads "0
        // B" and the file is deleted asynchronously.
        Files.write(cached.toPath(), new byte[2048]);
        BaseFragmentActivity set = settings();
        assertTrue(TestEnv.idleUntil(() -> text(set.getWindow().getDecorView(), R.id.tv_cache).endsWith("KB"), 5000));
        set.findViewById(R.id.ll_commus).performClick();
        assertEquals("market://details?id=com.kk.trip", shadowOf(set).getNextStartedActivity().getDataString());

        set.findViewById(R.id.ll_cleancache).performClick();
        confirm();
        assertEquals("0 B", text(set.getWindow().getDecorView(), R.id.tv_cache));
        assertTrue(TestEnv.idleUntil(() -> !cached.exists(), 5000));

        set.findViewById(R.id.btn_loginout).performClick();
        confirm();
        // The logout confirmation sends 106, marks the stored account unavailable, and finishes
        // settings with RESULT_OK.
        assertTrue(TestEnv.idleUntil(() -> CmdTap.sent(106), 10000));
        assertFalse(new AccoundDao(app()).getUserInfo().isAvailableAccount());
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // MainActivity starts again, logged out
        MainActivity act = main.get();
        // Feeding RESULT_OK back with the intent that opened settings makes MainActivity start
        // itself again and finish.
        shadowOf(act).receiveResult(settingsIntent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
        // The logout has already happened, so tearDown must not log out again.
        writable = null;
    }

    @Test
    public void pushReportAndOpen() throws Exception {
        // There is no start call here; the account is stored and the server started by hand so
        // that the splash, not MainActivity, runs first.
        store(1, "13800000001");
        SharedHelper.saveVersionCode(app(), Util.getVerCode(app()));
        CmdTap.start();
        // frames every 16 ms of the looper's clock, as TestEnv.start sets them: the splash's endless
        // logo animations then let the clock jumps below end
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // setup runs the splash through its first resume.
        ActivityController<WelcomeActivity> sc = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity splash = sc.get();
        // the push stand-in's client id reaches the server after the login
        assertTrue(TestEnv.idleUntil(() -> !PushReceiver.cliendId.isEmpty(), 5000));
        // the splash moves on after 2 s (the looper's clock moved on step by step, as time passes)
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda store the intent it found, so it can be checked once
        // the wait ends.
        assertTrue(TestEnv.idleUntil(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null, 10000));
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        writable = splash.getServiceWritable();
        // gone, and its endless logo animations with it
        sc.pause().stop().destroy();
        // The client id reaches the server in a 617 frame; this wait allows up to 15000 ms.
        assertTrue(TestEnv.idleUntil(() -> CmdTap.sent(617, PushReceiver.cliendId), 15000));

        // in the background: a payload that is not one posts nothing, a video payload posts one
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
        p.processName = app().getPackageName();
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // The shadow process list holds only this package, at background importance.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
        ShadowNotificationManager nm = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        // A payload with no aps object posts nothing, while one with an aps object of type 1 posts
        // one notification whose text is the alert.
        payload("{\"hello\":1}");
        assertEquals(0, nm.size());
        payload("{\"aps\":{\"type\":1,\"videoId\":3,\"petname\":\"阿山\",\"alert\":\"新视频\"}}");
        assertEquals(1, nm.size());
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("新视频", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // opening it: the splash, MainActivity, then the video
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        ActivityController<WelcomeActivity> wc = Robolectric.buildActivity(WelcomeActivity.class, open).setup();
        assertTrue(TestEnv.idleUntil(() -> (started[0] = shadowOf(wc.get()).getNextStartedActivity()) != null, 10000));
        wc.pause().stop().destroy();
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        // The MainActivity built from the splash's intent opens VideoInfoActivity with videoId 3
        // taken from the payload.
        MainActivity act = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();
        assertTrue(TestEnv.idleUntil(() -> (started[0] = shadowOf(act).getNextStartedActivity()) != null, 10000));
        assertEquals(VideoInfoActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(3, ((VideoInfo) started[0].getSerializableExtra("101")).getVideoId());
    }

    // ---- the rules these jobs rest on ----

    @Test
    public void badgeCap() throws Exception {
        MainActivity act = start(1, "13800000001");
        try (Socket other = CmdTap.phone("13800000002")) {
            // 99 comments show "99"; the 100th shows "99+", so the badge text is capped at two
            // digits.
            for (int i = 0; i < 99; i++) {
                CmdTap.frame(other, 208, "{\"videoId\":1,\"content\":\"" + i + "\"}");
            }
            act.findViewById(R.id.r4).performClick();
            View tab = (View) act.findViewById(R.id.ll_conn).getParent();
            assertTrue(TestEnv.idleUntil(() -> "99".equals(text(tab, R.id.tv_comm)), 10000));
            CmdTap.frame(other, 208, "{\"videoId\":1,\"content\":\"100\"}");
            main.pause().resume();
            assertTrue(TestEnv.idleUntil(() -> "99+".equals(text(tab, R.id.tv_comm)), 10000));
        }
    }

    @Test
    public void switchFlagStored() throws Exception {
        BaseFragmentActivity set = settings();
        set.findViewById(R.id.ll_msgnotify).performClick();
        TestEnv.idleFor(100);
        // unset, a notification switch is on
        assertTrue(((CheckBox) set.findViewById(R.id.check_conn)).isChecked());
        set.findViewById(R.id.check_up).performClick();
        assertTrue(TestEnv.idleUntil(() -> CmdTap.sent(621, "\"state\":1", "\"type\":1"), 10000));
        back(set);
        // read back from the flag on the next visit, and not sent again
        set.findViewById(R.id.ll_msgnotify).performClick();
        // The longer idle gives the page time to read the stored flags back into the checkboxes.
        TestEnv.idleFor(300);
        assertFalse(((CheckBox) set.findViewById(R.id.check_up)).isChecked());
        assertTrue(((CheckBox) set.findViewById(R.id.check_comm)).isChecked());
        assertEquals(1, CmdTap.count(621));
        back(set);
        // playback: on Wi-Fi on, on mobile data off, until switched
        set.findViewById(R.id.ll_play).performClick();
        TestEnv.idleFor(100);
        // With no flags stored, the Wi-Fi switch starts on and the mobile data switch starts off.
        assertTrue(((CheckBox) set.findViewById(R.id.check_wifi)).isChecked());
        assertFalse(((CheckBox) set.findViewById(R.id.check_gprs)).isChecked());
    }

    @Test
    public void pushTypes() throws Exception {
        MainActivity act = start(1, "13800000001");
        // Each ApsBean is handed over through extra "101" of a new intent. Type 2 opens a type 11
        // page with an ActivityInfo carrying the actId, and type 3 opens WebViewActivity with the
        // url in "101" and the name in "102".
        ApsBean activity = new ApsBean();
        activity.setType(2);
        activity.setActId(7);
        main.newIntent(new Intent(act, MainActivity.class).putExtra("101", activity));
        Intent i = next(act, 11);
        assertEquals(7, ((ActivityInfo) i.getSerializableExtra("101")).getActivityId());

        ApsBean web = new ApsBean();
        web.setType(3);
        web.setUrl("http://127.0.0.1/a.html");
        web.setName("活动");
        main.newIntent(new Intent(act, MainActivity.class).putExtra("101", web));
        i = shadowOf(act).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a.html", i.getStringExtra("101"));
        assertEquals("活动", i.getStringExtra("102"));

        // another type goes nowhere
        ApsBean other = new ApsBean();
        other.setType(4);
        main.newIntent(new Intent(act, MainActivity.class).putExtra("101", other));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    // ---- helpers ----

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Set by settings; settingsRateCacheLogout passes it back to receiveResult as the intent whose
     * result arrives.
     */
    Intent settingsIntent;

    /** Settings opened from Mine, for a result. */
    BaseFragmentActivity settings() throws Exception {
        MainActivity act = start(1, "13800000001");
        act.findViewById(R.id.r5).performClick();
        TestEnv.idleFor(100);
        act.findViewById(R.id.ll_set).performClick();
        // Settings is opened for a result with request code 101 and page type 2 in extra "46456".
        ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(101, r.requestCode);
        assertEquals(2, r.intent.getIntExtra("46456", 0));
        settingsIntent = r.intent;
        BaseFragmentActivity set = Robolectric.buildActivity(BaseFragmentActivity.class, r.intent).setup().get();
        // Waits for ll_msgnotify, which is there once the settings list has been added.
        assertTrue(TestEnv.idleUntil(() -> set.findViewById(R.id.ll_msgnotify) != null, 5000));
        return set;
    }

    /** A sub-page's back arrow: the list again, alone in its container. */
    static void back(BaseFragmentActivity set) {
        // Clicks action_up, then checks that the settings list is back and is the only page.
        set.findViewById(R.id.action_up).performClick();
        TestEnv.idleFor(100);
        assertTrue(set.findViewById(R.id.ll_msgnotify) != null);
        assertEquals(1, pages(set));
    }

    /** How many pages the settings container holds. */
    static int pages(BaseFragmentActivity set) {
        ViewGroup outer = (ViewGroup) set.findViewById(R.id.fl_content);
        // Pages are stacked inside the first child of fl_content, so its child count is the depth;
        // 1 means the list alone.
        return ((ViewGroup) outer.getChildAt(0)).getChildCount();
    }

    static void confirm() {
        // Clicks tv_ok in the most recently shown popup window, which is the confirmation the
        // previous tap opened.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ok).performClick();
        TestEnv.idleFor(100);
    }

    static void payload(String json) {
        // The broadcast action is built from the package name and limited to this package, so the
        // app's push receiver gets it; extra action 10001 and the UTF-8 payload bytes are what
        // that receiver reads.
        Intent i = new Intent("com.igexin.sdk.action." + app().getPackageName()).setPackage(app().getPackageName());
        i.putExtra("action", 10001);
        i.putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
        app().sendBroadcast(i);
        TestEnv.idleFor(100);
    }

    /** Stores the account, starts the server and MainActivity, waits for the hidden login. */
    MainActivity start(int userId, String username) throws Exception {
        // The account must be stored and the server running before MainActivity is built, because
        // its background login starts during setup.
        store(userId, username);
        CmdTap.start();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity act = main.get();
        // Waits for the service to bind and report a logged-in account.
        assertTrue(TestEnv.idleUntil(() -> act.getServiceWritable() != null
                && act.getServiceWritable().isAccountLogined(), 10000));
        writable = act.getServiceWritable();
        // The extra 300 ms let the work after login settle before the test taps anything.
        TestEnv.idleFor(300);
        return act;
    }

    static void store(int userId, String username) {
        // as other tests do: under the host the application context is not yet there in onCreate
        Util.init(app());
        TestEnv.store(userId, username);
    }

    /** The next screen started: BaseFragmentActivity of that type. */
    static Intent next(Activity act, int type) {
        // Checks that the next started screen is a BaseFragmentActivity and that its page type, in
        // extra "46456", is the expected one.
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(BaseFragmentActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(type, i.getIntExtra("46456", 0));
        return i;
    }

    static BaseFragmentActivity open(Activity from, int type, int code) {
        Intent i = next(from, type);
        // The list code in extra "101" tells which notice list the page loads.
        assertEquals(code, i.getIntExtra("101", 0));
        BaseFragmentActivity a = Robolectric.buildActivity(BaseFragmentActivity.class, i).setup().get();
        // the page is added once the service binds
        assertTrue(TestEnv.idleUntil(() -> a.findViewById(R.id.rv) != null, 5000));
        return a;
    }

    static String text(View root, int id) {
        TextView tv = (TextView) root.findViewById(id);
        // Returns null when the view is missing, so conditions such as "3".equals(text(...)) stay
        // false instead of throwing while the screen is still loading.
        return tv == null ? null : tv.getText().toString();
    }
}
