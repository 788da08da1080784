/*
 * Drives MainActivity's Home tab under Robolectric against the TripServer that CmdTap starts. It
 * covers the full-screen feed's paging and pull-to-refresh, the like, favourite, comment, share
 * and report buttons, the screens its taps open, and the list mode with its Recommend or Following
 * choice. Each test first seeds server state through CmdTap.phone and CmdTap.frame, a second
 * connection acting as another phone. It then builds MainActivity with feed() and drives views
 * through helpers that scroll, dispatch touch events and wait with TestEnv.idleUntil. start() must
 * run before any activity is built, and results are checked on screen and through CmdTap.sent and
 * CmdTap.count, matched by command number and JSON fragments.
 */
package com.kk.trip.aui;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.TestEnv;
import com.kk.trip.aui.index.FragmentIndex;
import com.kk.trip.aui.index.FragmentIndexFull;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.modle.bean.LocationInfo;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.bean.VideoInfo;
import com.kk.trip.service.ServiceWritable;
import com.kk.trip.stub.server.TripServer;
import com.kk.trip.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs on the Home tab (the full-screen feed and the list) from MainActivity against
 * the replacement server, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The application context, used for string resources and for the shadow that records popup
     * windows and started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so listRecommendOrFollowing can pause and resume MainActivity around a login on another
     * screen.
     */
    private ActivityController<MainActivity> mainC;
    private MainActivity main;
    /**
     * Taken from MainActivity once its service is bound; tearDown and the login waits read the
     * session through it.
     */
    private ServiceWritable writable;

    @After
    public void tearDown() throws Exception {
        // writable is still null if a test failed before feed() reached the bound service, and
        // only a logged-in session needs logging out.
        if (writable != null && writable.isAccountLogined()) {
            writable.logout();
        }
        CmdTap.stop();
        // Clearing OrmLite's shared helper keeps the next test from reusing this test's database
        // helper.
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void feedFullScreen() throws Exception {
        // With the three videos the server already holds, 19 more make 22, so page 1 ends at
        // position 19 and page 2 holds two.
        addVideos(19);
        RecyclerView rv = feed();
        // page 1 of 2 (22 videos, 20 a page), newest first; the visible one plays
        assertTrue(CmdTap.sent(201, "\"currentPage\":1", "\"pageSize\":20"));
        assertEquals(20, rv.getAdapter().getItemCount());
        // The 19 added videos fill positions 0 to 18 in reverse order of adding, so 旅拍18 leads and
        // the older server videos start at 19.
        assertEquals("旅拍18", text(rv.getChildAt(0), R.id.title));
        // the last item of the page: it plays, and page 2 is appended
        View last = item(rv, 19);
        // Position 19 is video 3, the newest of the three older videos; page 2 then brings video 2
        // at 20 and video 1 at 21.
        assertEquals("古镇小巷", text(last, R.id.title));
        assertTrue(TestEnv.idleUntil(() -> playing(last) && rv.getAdapter().getItemCount() == 22, 10000));
        assertEquals("海边清晨", text(item(rv, 20), R.id.title));
        // pulled down at the top it reloads page 1 in place of the two
        item(rv, 0);
        pull();
        // Three page requests in all: the first page, page 2 and the reload, which leaves 20 items
        // because it replaces rather than appends.
        assertTrue(TestEnv.idleUntil(() -> rv.getAdapter().getItemCount() == 20 && CmdTap.count(201) == 3, 10000));
        assertTrue(TestEnv.idleUntil(() -> playing(rv.getChildAt(0)), 10000));
    }

    @Test
    public void likeAndUnlike() throws Exception {
        logInAs(1, "13800000001");
        // another user liked 西湖日落 (video 1) before
        try (Socket other = CmdTap.phone("13800000002")) {
            // Video 1 thus starts with one like that is not user 1's, which the unlike step below
            // must leave in place.
            CmdTap.frame(other, 206, "{\"videoId\":1}");
        }
        RecyclerView rv = feed();
        assertTrue(TestEnv.idleUntil(() -> writable.isAccountLogined(), 10000));
        // Reloading after the login is confirmed fetches page 1 again under user 1's session.
        reload(rv);
        String label = app.getString(R.string.up);
        // Each row is position, count shown before, after liking and after unliking; zero shows
        // the R.string.up label, so video 3 at position 0 goes label, 1, label and video 1 at
        // position 2 goes 1, 2, 1.
        String[][] steps = {{"0", label, "1", label}, {"2", "1", "2", "1"}};
        for (String[] s : steps) {
            View v = item(rv, Integer.parseInt(s[0]));
            assertEquals(s[1], text(v, R.id.tv_up));
            v.findViewById(R.id.ll_tool_up).performClick();
            // The count and the checked icon change on the click itself, with no reply awaited.
            assertEquals(s[2], text(v, R.id.tv_up));
            assertEquals(R.drawable.btn_upw_checked, icon(v, R.id.iv_up));
        }
        // the server kept both: the next load shows them; unliked, the counts go back
        reload(rv);
        for (String[] s : steps) {
            View v = item(rv, Integer.parseInt(s[0]));
            assertEquals(s[2], text(v, R.id.tv_up));
            v.findViewById(R.id.ll_tool_up).performClick();
            assertEquals(s[3], text(v, R.id.tv_up));
            assertEquals(R.drawable.btn_upw, icon(v, R.id.iv_up));
        }
        // Like and unlike requests go out in the background, so both are awaited before the reload
        // that checks their effect.
        assertTrue(TestEnv.idleUntil(() -> CmdTap.sent(206, "\"videoId\":3") && CmdTap.sent(207, "\"videoId\":1"), 5000));
        reload(rv);
        // Video 3 is back to zero likes and video 1 to the other phone's single like.
        assertEquals(label, text(item(rv, 0), R.id.tv_up));
        assertEquals("1", text(item(rv, 2), R.id.tv_up));
    }

    @Test
    public void favouriteAndUnfavourite() throws Exception {
        logInAs(1, "13800000001");
        RecyclerView rv = feed();
        assertTrue(TestEnv.idleUntil(() -> writable.isAccountLogined(), 10000));
        // Positions 0 and 1 hold videos 3 and 2, which the two 210 requests below name as
        // videoStoryId with type 0.
        for (int pos = 0; pos < 2; pos++) {
            item(rv, pos).findViewById(R.id.ll_tool_favorite).performClick();
        }
        assertTrue(TestEnv.idleUntil(() -> CmdTap.sent(210, "\"videoStoryId\":3", "\"type\":0")
                && CmdTap.sent(210, "\"videoStoryId\":2", "\"type\":0"), 10000));
        reload(rv);
        // After the reload both show as favourited; clicking each again switches the label back at
        // once and sends a 211 request.
        for (int pos = 0; pos < 2; pos++) {
            View v = item(rv, pos);
            assertEquals(app.getString(R.string.favorited), text(v, R.id.tv_favorite));
            assertEquals(R.drawable.btn_favoritew_checked, icon(v, R.id.iv_favorite));
            v.findViewById(R.id.ll_tool_favorite).performClick();
            assertEquals(app.getString(R.string.favorite), text(v, R.id.tv_favorite));
        }
        // Two 211 requests, one per video, must reach the server before the reload shows video 3
        // unfavourited.
        assertTrue(TestEnv.idleUntil(() -> CmdTap.count(211) == 2, 10000));
        reload(rv);
        assertEquals(app.getString(R.string.favorite), text(item(rv, 0), R.id.tv_favorite));
    }

    @Test
    public void openComments() throws Exception {
        start();
        // The comment on video 3 is posted before the feed loads, so its count already reads 1
        // when shown.
        try (Socket other = CmdTap.phone("13800000002")) {
            CmdTap.frame(other, 208, "{\"videoId\":3,\"content\":\"好看\"}");
        }
        RecyclerView rv = feed();
        // Each case is feed position, video id and expected comment count; zero shows the
        // R.string.comment label instead of "0".
        int[][] cases = {{0, 3, 1}, {1, 2, 0}};
        for (int[] c : cases) {
            View v = item(rv, c[0]);
            assertEquals(c[2] > 0 ? "1" : app.getString(R.string.comment), text(v, R.id.tv_comment));
            v.findViewById(R.id.ll_tool_comment).performClick();
            // getNextStartedActivity removes the intent it returns, so each case reads the one its
            // own click started.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(7, intent.getIntExtra("46456", 0));
            assertEquals(c[1], intent.getIntExtra("101", 0));
            // The comment screen is built from that same intent; its FragmentCommList asks for the
            // comments of c[1] with a 203 request and lists as many as the server holds.
            BaseFragmentActivity act = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
            assertTrue(TestEnv.idleUntil(() -> CmdTap.sent(203, "\"videoId\":" + c[1]), 10000));
            FragmentCommList list = (FragmentCommList) act.getFragmentManager().findFragmentById(R.id.fl_content);
            assertTrue(TestEnv.idleUntil(() -> list.videoLists.size() == c[2], 10000));
        }
    }

    @Test
    public void moreShareAndReport() throws Exception {
        logInAs(1, "13800000001");
        RecyclerView rv = feed();
        assertTrue(TestEnv.idleUntil(() -> writable.isAccountLogined(), 10000));
        // Each pair is feed position and the video id at it.
        for (int[] c : new int[][]{{0, 3}, {1, 2}}) {
            View v = item(rv, c[0]);
            v.findViewById(R.id.ll_tool_more).performClick();
            // The report's confirm popup later becomes the latest popup, so this one is kept in a
            // local.
            PopupWindow more = shadowOf(app).getLatestPopupWindow();
            assertEquals(app.getString(R.string.tofeed), ((TextView) more.getContentView().findViewById(R.id.tv_more)).getText().toString());
            // shared to WeChat: WeChat answers the app
            more.getContentView().findViewById(R.id.ll_wx).performClick();
            // The WeChat entry is started in the background; peek leaves the intent queued so the
            // next line can read and remove it.
            assertTrue(TestEnv.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
            assertEquals(WXEntryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // reported: the video's own id reaches the server
            more.getContentView().findViewById(R.id.ll_more).performClick();
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ok).performClick();
            // The report carries the video id, 3 and then 2, not the feed position.
            assertTrue(TestEnv.idleUntil(() -> CmdTap.sent(618, "\"reportId\":" + c[1]), 10000));
        }
    }

    @Test
    public void authorDetailAndPlace() throws Exception {
        RecyclerView rv = feed();
        // Each case is position, video id, author's user id, author's nickname and place; with no
        // login, position 0 is video 3 by 阿山 in 乌镇 and position 2 is video 1 by 小鹿 in 西湖.
        String[][] cases = {{"0", "3", "2", "阿山", "乌镇"}, {"2", "1", "1", "小鹿", "西湖"}};
        for (String[] c : cases) {
            View v = item(rv, Integer.parseInt(c[0]));
            for (int id : new int[]{R.id.iv_icon, R.id.name}) {
                v.findViewById(id).performClick();
                // Each read removes the intent, so the order of clicks fixes which intent each
                // assertion sees; avatar and name both open the profile.
                Intent profile = shadowOf(main).getNextStartedActivity();
                assertEquals(3, profile.getIntExtra("46456", 0));
                UserInfo author = (UserInfo) profile.getSerializableExtra("101");
                assertEquals(Integer.parseInt(c[2]), author.getUserId());
                assertEquals(c[3], author.getPetname());
            }
            v.findViewById(R.id.title).performClick();
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals(VideoInfoActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(Integer.parseInt(c[1]), ((VideoInfo) detail.getSerializableExtra("101")).getVideoId());
            v.findViewById(R.id.tv_location).performClick();
            Intent place = shadowOf(main).getNextStartedActivity();
            assertEquals(10, place.getIntExtra("46456", 0));
            assertEquals(c[4], ((LocationInfo) place.getSerializableExtra("101")).getLocation());
        }
    }

    @Test
    public void listRecommendOrFollowing() throws Exception {
        // 小鹿 (13800000001) follows 阿山, who has two of the three videos
        start();
        try (Socket other = CmdTap.phone("13800000001")) {
            CmdTap.frame(other, 204, "{\"userId\":2}");
        }
        RecyclerView full = feed();
        // The first item's full-screen control switches the Home tab to list mode, which shows all
        // three videos under Recommend.
        item(full, 0).findViewById(R.id.mediacontroller_full).performClick();
        FragmentIndex list = list(3);
        assertEquals(app.getString(R.string.recommend), text(list.view, R.id.action_title));

        // Following while logged out asks for login and keeps Recommend
        pick(list, R.id.ll_2);
        // The tap opens LoginWaitActivity without sending a 202 request or changing the title.
        assertEquals(LoginWaitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.recommend), text(list.view, R.id.action_title));
        assertEquals(0, CmdTap.count(202));
        // MainActivity is paused while the login screen is in front and resumed after, as when the
        // user returns from it.
        mainC.pause();
        logIn("13800000001");
        mainC.resume();

        pick(list, R.id.ll_2);
        // With user 1 logged in, Following sends one 202 request and lists the two videos of 阿山.
        assertTrue(TestEnv.idleUntil(() -> rows(list) == 2 && CmdTap.count(202) == 1, 10000));
        assertEquals(app.getString(R.string.ces), text(list.view, R.id.action_title));
        // back to full screen and again to the list: still Following; refreshed there too
        list.view.findViewById(R.id.action_up).performClick();
        // action_up puts a new FragmentIndexFull in place, so current() is read afresh and its
        // view may not exist at once.
        assertTrue(TestEnv.idleUntil(() -> current() instanceof FragmentIndexFull && current().view != null, 5000));
        RecyclerView again = (RecyclerView) current().view.findViewById(R.id.rv);
        // The full screen keeps Following: two items, the first already laid out.
        assertTrue(TestEnv.idleUntil(() -> again.getAdapter().getItemCount() == 2 && again.getChildCount() > 0, 10000));
        pull();
        // The pull here sends a second 202 request rather than a 201 page request.
        assertTrue(TestEnv.idleUntil(() -> CmdTap.count(202) == 2, 10000));
        assertTrue(TestEnv.idleUntil(() -> again.getAdapter().getItemCount() == 2 && playing(again.getChildAt(0)), 10000));
        assertEquals("by 阿山", text(again.getChildAt(0), R.id.name));
        item(again, 0).findViewById(R.id.mediacontroller_full).performClick();
        // Back in list mode with two rows: the choice carried over both switches.
        FragmentIndex following = list(2);
        assertEquals(app.getString(R.string.ces), text(following.view, R.id.action_title));

        pick(following, R.id.ll_1);
        // Recommend brings back all three rows.
        assertTrue(TestEnv.idleUntil(() -> rows(following) == 3, 10000));
        assertEquals(app.getString(R.string.recommend), text(following.view, R.id.action_title));
    }

    @Test
    public void listPagesReplaceAppendAndStop() throws Exception {
        addVideos(19);
        item(feed(), 0).findViewById(R.id.mediacontroller_full).performClick();
        // The list's first page shows 20 of the 22 videos.
        FragmentIndex list = list(20);
        XRecyclerView rv = (XRecyclerView) list.view.findViewById(R.id.rv);
        // load more appends page 2, the last one
        loadMore(rv);
        assertTrue(TestEnv.idleUntil(() -> rows(list) == 22, 10000));
        // The last data row sits just before the load-more footer, at count - 2, and is video 1,
        // the oldest.
        assertEquals("西湖日落", text(item(rv, rv.getAdapter().getItemCount() - 2), R.id.tv_text));
        // past the last page nothing more is asked
        loadMore(rv);
        // 500 ms gives a page 3 request time to appear before the check that none was sent.
        TestEnv.idleFor(500);
        assertFalse(CmdTap.sent(201, "\"currentPage\":3"));
        // a refresh replaces the list with page 1
        rv.setRefreshing(true);
        assertTrue(TestEnv.idleUntil(() -> rows(list) == 20, 10000));
    }

    // ---- helpers ----

    /** MainActivity as the start opens it, on its Home tab: the full-screen feed, its first video playing. */
    private RecyclerView feed() throws Exception {
        // start() comes first so the server and the media setup exist before MainActivity binds
        // its service.
        start();
        mainC = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainC.get();
        // getServiceHelper stays null until the service connection arrives, so writable is read
        // only after it.
        assertTrue(TestEnv.idleUntil(() -> main.getServiceHelper() != null, 5000));
        writable = main.getServiceWritable();
        // Right after launch the fragment in fl_content is the full-screen feed; its rv is looked
        // up before the type check below.
        RecyclerView rv = (RecyclerView) current().view.findViewById(R.id.rv);
        assertTrue(current() instanceof FragmentIndexFull);
        // Up to 20 s for the first item to be laid out and playing, the longest wait here since it
        // covers the first page load.
        assertTrue(TestEnv.idleUntil(() -> rv.getChildCount() > 0 && playing(rv.getChildAt(0)), 20000));
        return rv;
    }

    /** This account stored, then the server: NetService logs it in when it starts. */
    private void logInAs(int userId, String phone) throws Exception {
        TestEnv.store(userId, phone);
        start();
    }

    /**
     * JUnit builds a new instance for each test, so this flag limits start() to once per test.
     */
    private boolean started;

    /** The server (once a test) and the phone's player: each video prepares at once and draws its first frame 1 ms in. */
    private void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        CmdTap.start();
        // Each video lasts 5000 ms and prepares with no delay.
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(5000, 0);
        // Info event 3 is MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START.
        media.scheduleInfoAtOffset(1, 3, 0);
        // Every data source gets this same MediaInfo.
        ShadowMediaPlayer.setMediaInfoProvider(source -> media);
    }

    private BaseFragment current() {
        // In full screen this is FragmentIndexFull, in list mode FragmentIndex.
        return (BaseFragment) main.fragmentIndex.getChildFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** The list mode once it shows n rows. */
    private FragmentIndex list(int n) {
        // Waits until list mode is shown, its view exists and it holds n data rows.
        assertTrue(TestEnv.idleUntil(() -> current() instanceof FragmentIndex && current().view != null
                && rows((FragmentIndex) current()) == n, 10000));
        return (FragmentIndex) current();
    }

    private static int rows(FragmentIndex list) {
        // Besides the data the adapter holds a refresh header and a load-more footer, so 22 items
        // mean 20 videos.
        return ((RecyclerView) list.view.findViewById(R.id.rv)).getAdapter().getItemCount() - 2;
    }

    /** The title's choice: Recommend (ll_1) or Following (ll_2). */
    private void pick(FragmentIndex list, int choice) {
        list.view.findViewById(R.id.action_title).performClick();
        // The popup the title tap opened is the latest one; the chosen row is clicked in it.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
    }

    /** The feed scrolled to pos, as a swipe settles on it. */
    private static View item(RecyclerView rv, int pos) {
        // The idle lets layout and posted work run; findViewHolderForAdapterPosition returns null,
        // and this helper throws, if pos is not laid out.
        rv.scrollToPosition(pos);
        TestEnv.idleFor(300);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The feed pulled down and let go. */
    private void pull() {
        // The root view of the current Home fragment receives the drag.
        View swipe = current().view;
        long t = SystemClock.uptimeMillis();
        // A 300 px downward drag at x = 100: down at y 100, moves to 140 and 400, up at 400.
        float[] ys = {100, 140, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // All events share downTime t; eventTime steps by 10 ms per event.
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
        }
    }

    /** Pulled to refresh at the top; waits for the new first page to play. */
    private void reload(RecyclerView rv) {
        // The 201 count before the pull lets the wait tell the reload's request from earlier ones.
        int before = CmdTap.count(201);
        item(rv, 0);
        pull();
        // The reload is done once page 1 is fetched again and its first item plays.
        assertTrue(TestEnv.idleUntil(() -> CmdTap.count(201) > before && playing(rv.getChildAt(0)), 10000));
    }

    private static void loadMore(RecyclerView rv) {
        // The last adapter position is the load-more footer.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        TestEnv.idleFor(100);
        // XRecyclerView checks for loading more when the scroll state turns idle; scrollToPosition
        // reports no state change, so the call is made directly.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Logs in on the login screen the app opened, with the SMS code. */
    private void logIn(String phone) {
        // A new LoginWaitActivity is built, since Robolectric records the started one only as an
        // intent.
        LoginWaitActivity login = Robolectric.buildActivity(LoginWaitActivity.class).setup().get();
        assertTrue(TestEnv.idleUntil(() -> login.getServiceHelper() != null, 5000));
        ((TextView) login.findViewById(R.id.input_username)).setText(phone);
        login.findViewById(R.id.btn_getcode).performClick();
        // codeFor stays null until the server has issued a code for the phone.
        assertTrue(TestEnv.idleUntil(() -> TripServer.codeFor(phone) != null, 10000));
        ((TextView) login.findViewById(R.id.input_code)).setText(TripServer.codeFor(phone));
        login.findViewById(R.id.btn_reg).performClick();
        // Both the login screen closing and MainActivity's session turning logged in are awaited.
        assertTrue(TestEnv.idleUntil(() -> login.isFinishing() && writable.isAccountLogined(), 10000));
    }

    /** Whether the item's video plays and shows (its first frame drawn). */
    private static boolean playing(View item) {
        // A null item, as getChildAt gives past the last child, counts as not playing.
        View video = item == null ? null : item.findViewById(R.id.video_view);
        return video != null && ((me.ixnovik.shot.ui.MyTextureVideoView) video).isPlaying() && video.getAlpha() == 1;
    }

    /** n new videos by another phone (阿山), 2 ms apart, titled 旅拍0.. */
    private void addVideos(int n) throws Exception {
        start();
        try (Socket other = CmdTap.phone("13800000002")) {
            for (int i = 0; i < n; i++) {
                // The 2 ms pause gives each upload a later time than the one before, so their
                // newest-first order is fixed.
                Thread.sleep(2);
                // Command 501 uploads one video with a numbered title and location; url and cover
                // are the same for all.
                CmdTap.frame(other, 501, "{\"title\":\"旅拍" + i + "\",\"location\":\"地点" + i
                        + "\",\"city\":\"城市\",\"latitude\":30.1,\"longitude\":120.2,\"type\":1,"
                        + "\"url\":\"clip.mp4\",\"cover\":\"cover1.png\",\"activityId\":1}");
            }
        }
    }

    private static int icon(View v, int id) {
        // The shadow keeps the drawable's resource id, compared with R.drawable ids.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
