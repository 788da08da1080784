package com.kk.trip.aui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.kk.trip.R;
import com.kk.trip.TestEnv;
import com.kk.trip.modle.bean.ApsBean;
import com.kk.trip.util.SharedHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import me.ixnovik.shot.ui.RecorderActivity;
import me.ixnovik.shot.ui.ShotResult;
import me.ixnovik.shot.ui.ShotToken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs from the app's start against the replacement server: the splash, the first-run
 * tips, the update prompt, the exit and the tabs; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @After
    public void tearDown() {
        TestEnv.stop();
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void splashShowsTheChannelThenTheGuideOnceThenMain() throws Exception {
        TestEnv.start();
        ApsBean aps = new ApsBean();
        aps.setVideoId(7);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(launch).putExtra("101", aps)).setup().get();
        ImageView logo = (ImageView) welcome.findViewById(R.id.iv_chanle);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(R.drawable.flash_logo_xiaomi_1, shadowOf(logo.getDrawable()).getCreatedFromResId());
        // the back key is ignored on the splash, and nothing opens before two seconds
        welcome.onBackPressed();
        clock(1500);
        assertFalse(welcome.isFinishing());
        assertNull(shadowOf(app()).peekNextStartedActivity());
        // the first start: the guide, whose start button stores the version and opens Main
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, started(GuideActivity.class)).setup().get();
        assertTrue(welcome.isFinishing());
        guide.findViewById(R.id.btn_start).performClick();
        assertEquals(7, ((ApsBean) next(MainActivity.class).getSerializableExtra("101")).getVideoId());
        // a later start goes straight to Main
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        assertNull(started(MainActivity.class).getSerializableExtra("101"));
    }

    @Test
    public void firstRunTipsShowOnceEach() throws Exception {
        TestEnv.start();
        main();
        for (int page : new int[]{R.drawable.page_main_1, R.drawable.page_main_2, R.drawable.page_main_3}) {
            ImageView tip = (ImageView) popup().getContentView().findViewById(R.id.iv_pic);
            assertEquals(page, shadowOf(tip.getDrawable()).getCreatedFromResId());
            tip.performClick();
        }
        assertFalse(popup().isShowing());
        PopupWindow last = popup();
        main();
        assertSame(last, popup());
    }

    @Test
    public void newerVersionPromptsWithAThreeDaySnooze() throws Exception {
        server("101", 0);
        View prompt = prompt(main());
        assertEquals("1.0", ((TextView) prompt.findViewById(R.id.tv_msg)).getText().toString());
        prompt.findViewById(R.id.tv_cancel).performClick();
        assertFalse(popup().isShowing());
        // the next start within three days stays quiet
        MainActivity main = main();
        afterCheck(main);
        assertNull(main.popUpdate);
        // three days on it asks again, and "update now" opens the download link
        SharedHelper.saveWait(main, 101, System.currentTimeMillis() - 3 * 24 * 3600 * 1000L - 1000);
        prompt(main()).findViewById(R.id.tv_ok).performClick();
        Intent view = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/", view.getDataString());
    }

    @Test
    public void forcedUpdateOnlyForANewerVersion() throws Exception {
        server("101", 1);
        View prompt = prompt(main());
        assertEquals(View.GONE, prompt.findViewById(R.id.tv_cancel).getVisibility());
        prompt.findViewById(R.id.tv_ok).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
        assertTrue(popup().isShowing());
        // the server's version is this build's (the manifest's versionCode)
        server("100", 1);
        MainActivity main = main();
        afterCheck(main);
        assertNull(main.popUpdate);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        TestEnv.start();
        MainActivity main = main();
        main.onBackPressed();
        assertEquals(main.getString(R.string.doubleclick),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.l_toast_msg)).getText().toString());
        // a second press after two seconds only starts over
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWhileAnUploadRunsAsksFirst() throws Exception {
        TestEnv.start();
        MainActivity main = main();
        RecorderActivity rec = Robolectric.buildActivity(RecorderActivity.class,
                new Intent().putExtra("shot_token", new ShotToken(2))).setup().get();
        main.getServiceWritable().publishVideo(new ShotResult(rec, "upload"));
        main.onBackPressed();
        View ask = popup().getContentView();
        assertEquals(main.getString(R.string.msg_has_handling_tasks),
                ((TextView) ask.findViewById(R.id.tv_msg)).getText().toString());
        ask.findViewById(R.id.tv_cancel).performClick();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        popup().getContentView().findViewById(R.id.tv_ok).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabsSwitchAndLoginTabsAskForLogin() throws Exception {
        TestEnv.start();
        MainActivity main = main();
        assertSame(main.fragmentIndex, main.currFragment);
        main.findViewById(R.id.r2).performClick();
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(TestEnv.idleUntil(() -> !main.fragmentFind.locationLists.isEmpty(), 20000));
        main.findViewById(R.id.r3).performClick();
        assertTrue(popup().isShowing());
        assertTrue(popup().getContentView().findViewById(R.id.ll_1).isShown());
        // logged out, Notice and Mine open the login and the Find tab stays
        for (int tab : new int[]{R.id.r4, R.id.r5}) {
            main.findViewById(tab).performClick();
            next(LoginWaitActivity.class);
            assertEquals(1, main.viewPager.getCurrentItem());
            assertEquals(R.id.r2, main.checkId);
        }
        main.findViewById(R.id.r1).performClick();
        assertEquals(0, main.viewPager.getCurrentItem());
        assertSame(main.fragmentIndex, main.currFragment);
    }

    // ---- helpers ----

    /** MainActivity as the splash or the guide opens it, bound, with its first 300 ms passed. */
    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestEnv.idleUntil(() -> main.getServiceHelper() != null, 20000));
        clock(300);
        return main;
    }

    /** The update check (two seconds after binding) and the server's answer: the prompt. */
    private static View prompt(MainActivity main) {
        clock(2500);
        assertTrue(TestEnv.idleUntil(() -> main.popUpdate != null, 20000));
        assertTrue(popup().isShowing());
        return popup().getContentView();
    }

    /** The update check, then Find: its first page comes back after the check's answer. */
    private static void afterCheck(MainActivity main) {
        clock(2500);
        main.findViewById(R.id.r2).performClick();
        assertTrue(TestEnv.idleUntil(() -> !main.fragmentFind.locationLists.isEmpty(), 20000));
    }

    /** Starts the server with the sample data but another version (and install flag). */
    private static void server(String version, int install) throws Exception {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(TestEnv.SAMPLE_DATA)),
                StandardCharsets.UTF_8));
        data.getJSONObject("version").fluentPut("version", version).put("install", install);
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
        TestEnv.start(file.getPath());
    }

    /** Moves the main looper's clock on by ms (the app's own timers). */
    private static void clock(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the app's clock run in 100 ms steps until it starts an activity (within 5 s): that one. */
    private static Intent started(Class<?> kind) {
        for (int i = 0; i < 50 && shadowOf(app()).peekNextStartedActivity() == null; i++) {
            clock(100);
        }
        return next(kind);
    }

    /** The activity the app started next, checked for its class. */
    private static Intent next(Class<?> kind) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(kind.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static PopupWindow popup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
