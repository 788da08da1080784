/*
 * Drives the video detail activity under Robolectric against the test server started through
 * TestEnv, checking what the page shows, which screens its taps start and what reaches the server.
 * Pages are built by open/openC: each hands over a VideoInfo holding only an id, then idles until
 * the server's reply has filled and drawn the title. startAs first stores an account and waits for
 * the hidden login, so later requests run as that user. Server state is read back by reflection in
 * server(), under the server object's lock. tearDown logs out through the last page's service,
 * stops the server and clears ORMLite's helper, so no test inherits another's login, server or
 * database helper.
 */
package com.kk.trip.aui;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.TestEnv;
import com.kk.trip.adapter.VideoCommentAdapter;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.modle.bean.CommentInfo;
import com.kk.trip.modle.bean.Location;
import com.kk.trip.modle.bean.LocationInfo;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.bean.VideoInfo;
import com.kk.trip.service.ServiceWritable;
import com.kk.trip.stub.server.TripServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs on the video page (VideoInfoActivity, its comments, more, full-screen play and
 * the ways out) against the replacement server, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoInfoTest {

    /** How long a reply may take (ms): the socket threads run beside a busy build. */
    private static final long WAIT = 30000;

    /**
     * The Robolectric application, whose shadow records the activities and popups started outside
     * an activity, such as the share targets and every confirm pop.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Overwritten by each openC call, so tearDown logs out through whichever page opened last; it
     * stays null when a test opens no page.
     */
    private ServiceWritable writable;

    /**
     * Logout runs before TestEnv.stop while the server can still answer; setHelper(null) clears
     * ORMLite's static helper, which would otherwise outlive this test's application.
     */
    @After
    public void tearDown() {
        if (writable != null && writable.isAccountLogined()) {
            writable.logout();
        }
        TestEnv.stop();
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void openVideo() throws Exception {
        // Logged in as user 2, so video 1 is someone else's video.
        startAs(2, "13800000002");
        VideoInfoActivity act = open(1);
        // Seven comments are posted so the page holds more than it lists: the adapter caps at five
        // rows, newest first, which here are c7 down to c3.
        for (int i = 1; i <= 7; i++) {
            act.getServiceHelper().toComm(1, "c" + i);
        }
        // The comments were posted after the page loaded, so only a refresh brings them in.
        act.rv.setRefreshing(true);
        assertTrue(TestEnv.idleUntil(() -> act.mAdapter.getItemCount() == 5, WAIT));
        assertEquals("小鹿", text(act, R.id.name));
        assertEquals("西湖日落", text(act, R.id.title));
        assertEquals("西湖", text(act, R.id.address_name));
        assertEquals("杭州市", text(act, R.id.address_detail));
        assertEquals("7", text(act, R.id.tv_comment));
        assertEquals(View.VISIBLE, act.findViewById(R.id.iv_v_logo).getVisibility());
        // Row 4 is the fifth and last row, c3; its see-all link shows the total, 7, not the 5 rows
        // shown.
        View last = row(act.mAdapter, act.rv, 4);
        assertEquals("c3", ((TextView) last.findViewById(R.id.comment)).getText().toString());
        assertEquals(act.getString(R.string.see_all_comm) + "(7)",
                ((TextView) last.findViewById(R.id.tv_more)).getText().toString());
        // See-all starts the comment list with 7 under "46456", the video id 1 under "101" and
        // nothing under "102".
        last.findViewById(R.id.tv_more).performClick();
        Intent all = shadowOf(act).getNextStartedActivity();
        assertEquals(7, all.getIntExtra("46456", 0));
        assertEquals(1, all.getIntExtra("101", 0));
        assertNull(all.getStringExtra("102"));

        // Video 3 has no comments: the count label falls back to the plain comment string, and the
        // logo is hidden.
        VideoInfoActivity other = open(3);
        assertEquals("古镇小巷", text(other, R.id.title));
        assertEquals(act.getString(R.string.comment), text(other, R.id.tv_comment));
        assertEquals(View.GONE, other.findViewById(R.id.iv_v_logo).getVisibility());
        assertEquals(0, other.mAdapter.getItemCount());

        // no video handed over: the page closes
        ActivityController<VideoInfoActivity> none = Robolectric.buildActivity(VideoInfoActivity.class).create();
        assertTrue(none.get().isFinishing());
        none.destroy();
        // Lets pending work from the destroyed page run before tearDown.
        TestEnv.idleFor(300);
    }

    @Test
    public void likeAndFavourite() throws Exception {
        // No account is stored, so nobody logs in: like and favourite must both start
        // LoginWaitActivity and leave the like label as it was.
        TestEnv.start();
        VideoInfoActivity out = open(1);
        out.findViewById(R.id.ll_tool_up).performClick();
        assertEquals(LoginWaitActivity.class.getName(),
                shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        out.findViewById(R.id.ll_tool_favorite).performClick();
        assertEquals(LoginWaitActivity.class.getName(),
                shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        assertEquals(out.getString(R.string.up), text(out, R.id.tv_up));
        TestEnv.stop();

        startAs(2, "13800000002");
        // Video 1 is another user's and video 3 the account's own; both toggle the same way.
        for (int id : new int[]{1, 3}) {
            VideoInfoActivity act = open(id);
            act.findViewById(R.id.ll_tool_up).performClick();
            act.findViewById(R.id.ll_tool_favorite).performClick();
            assertEquals("1", text(act, R.id.tv_up));
            assertEquals(act.getString(R.string.favorited), text(act, R.id.tv_favorite));

            // A fresh page reads its state from the server, so this shows that the like and
            // favourite reached the server and were not only drawn locally.
            VideoInfoActivity again = open(id);
            assertEquals("1", text(again, R.id.tv_up));
            assertEquals(act.getString(R.string.favorited), text(again, R.id.tv_favorite));
            // A second tap undoes each one; the third page then finds both flags at 0 on the
            // server's copy.
            again.findViewById(R.id.ll_tool_up).performClick();
            again.findViewById(R.id.ll_tool_favorite).performClick();
            assertEquals(act.getString(R.string.up), text(again, R.id.tv_up));

            VideoInfoActivity third = open(id);
            assertEquals(0, third.mVideoInfo.getIsLike());
            assertEquals(0, third.mVideoInfo.getIsFavorite());
            assertEquals(act.getString(R.string.favorite), text(third, R.id.tv_favorite));
        }
    }

    @Test
    public void readAndPostComments() throws Exception {
        startAs(2, "13800000002");
        // The controller is kept so the video page can be paused while the list covers it and
        // resumed afterwards.
        ActivityController<VideoInfoActivity> c = openC(1);
        VideoInfoActivity video = c.get();
        // Nineteen comments, then two more posted, make 21; the checks below imply 20 per page, so
        // the reload keeps 20 rows and loadMore appends the one left.
        for (int i = 1; i <= 19; i++) {
            video.getServiceHelper().toComm(1, "c" + i);
        }
        // The comment button opens the list with the same "46456" value, 7, that the see-all link
        // uses.
        video.findViewById(R.id.ll_tool_comment).performClick();
        Intent intent = shadowOf(video).getNextStartedActivity();
        assertEquals(7, intent.getIntExtra("46456", 0));
        // Pausing mirrors a real page hidden behind the list; it is resumed once the list
        // finishes.
        c.pause();
        FragmentCommList f = comments(intent);
        // Waits for the drawn rows as well as the data, since the row taps below need a row view.
        assertTrue(TestEnv.idleUntil(() -> f.videoLists.size() == 19 && rows(f.rv).size() > 0, WAIT));
        EditText input = f.ekBar.getEtChat();

        // an empty comment is refused by the screen, and stays in the input
        input.setText("   ");
        f.ekBar.ibSend().performClick();
        TestEnv.idleFor(500);
        assertEquals("   ", input.getText().toString());
        assertEquals(19, f.videoLists.size());

        // A real comment clears the input at once, before the reply; the list then reloads to 20
        // entries on one page, with the new one first.
        input.setText("你好");
        f.ekBar.ibSend().performClick();
        assertEquals("", input.getText().toString());
        assertTrue(TestEnv.idleUntil(() -> f.videoLists.size() == 20 && f.totalpage == 1, WAIT));
        assertEquals("你好", f.videoLists.get(0).getContent());

        // tapping a comment makes its author the reply target
        rows(f.rv).get(0).findViewById(R.id.ll_info).performClick();
        assertEquals("@ 阿山:", input.getHint().toString());
        input.setText("再见");
        // The reply goes out with the target prefixed to its text; at 21 comments the list spans
        // two pages, and the reloaded first page still holds 20.
        f.ekBar.ibSend().performClick();
        assertTrue(TestEnv.idleUntil(() -> f.totalpage == 2 && "@ 阿山:再见".equals(f.videoLists.get(0).getContent()), WAIT));
        assertEquals("@ 阿山:再见", f.videoLists.get(0).getContent());
        assertEquals(20, f.videoLists.size());

        // the second page is appended
        f.loadListener.onLoadMore();
        assertTrue(TestEnv.idleUntil(() -> f.videoLists.size() == 21, WAIT));
        // c1, the oldest comment, is the only one past the first 20.
        assertEquals("c1", f.videoLists.get(20).getContent());

        // back on the video page, its count grew
        f.getActivity().finish();
        // The count then reads 21: 19 seeded plus two posted.
        c.resume();
        video.rv.setRefreshing(true);
        assertTrue(TestEnv.idleUntil(() -> "21".equals(text(video, R.id.tv_comment)), WAIT));
    }

    @Test
    public void moreShareDeleteReport() throws Exception {
        startAs(2, "13800000002");
        VideoInfoActivity act = open(1);
        // Video 1 is not the account's, so the more pop offers the report action.
        PopupWindow more = more(act);
        assertEquals(act.getString(R.string.tofeed), text(more, R.id.tv_more));
        // ll_wx and ll_pyq start WXEntryActivity from the application context, which is why the
        // application's shadow is asked.
        for (int id : new int[]{R.id.ll_wx, R.id.ll_pyq}) {
            more.getContentView().findViewById(id).performClick();
            TestEnv.idleFor(200);
            assertEquals("com.kk.trip.wxapi.WXEntryActivity",
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // The other share targets are only tapped; the test checks that they don't throw, not what
        // they start.
        for (int id : new int[]{R.id.ll_qq, R.id.ll_qzone, R.id.ll_wb, R.id.ll_meipai}) {
            more.getContentView().findViewById(id).performClick();
        }
        TestEnv.idleFor(300);

        // the report asked and cancelled sends nothing; confirmed, it reaches the server
        more.getContentView().findViewById(R.id.ll_more).performClick();
        // The confirm pop is the newest popup. The count of 1 checked below shows that this
        // cancelled report sent nothing.
        latestPop().getContentView().findViewById(R.id.tv_cancel).performClick();
        // A fresh more pop is opened for the confirmed report.
        more(act).getContentView().findViewById(R.id.ll_more).performClick();
        latestPop().getContentView().findViewById(R.id.tv_ok).performClick();
        assertTrue(TestEnv.idleUntil(() -> ((List<?>) server("reports")).size() == 1, WAIT));
        // A report leaves the page open, unlike a delete.
        assertFalse(act.isFinishing());

        // one's own videos are deleted, and the page closes
        for (int id : new int[]{2, 3}) {
            VideoInfoActivity own = open(id);
            PopupWindow mine = more(own);
            assertEquals(own.getString(R.string.delete), text(mine, R.id.tv_more));
            mine.getContentView().findViewById(R.id.ll_more).performClick();
            latestPop().getContentView().findViewById(R.id.tv_ok).performClick();
            // The page finishes as soon as the delete is confirmed, while the video's removal from
            // the server's videos map is awaited on its own.
            assertTrue(own.isFinishing());
            assertTrue(TestEnv.idleUntil(() -> !((Map<?, ?>) server("videos")).containsKey(id), WAIT));
        }
        // The deletes sent no report: the list still holds one entry.
        assertEquals(1, ((List<?>) server("reports")).size());
    }

    @Test
    public void fullScreenPlay() throws Exception {
        // No login: full-screen play needs no account.
        TestEnv.start();
        for (int id : new int[]{1, 2}) {
            VideoInfoActivity act = open(id);
            // Full screen starts a page with 14 under "46456" and the video's url and cover under
            // "101" and "102".
            act.findViewById(R.id.mediacontroller_full).performClick();
            Intent intent = shadowOf(act).getNextStartedActivity();
            assertEquals(14, intent.getIntExtra("46456", 0));
            assertEquals(act.mVideoInfo.getUrl(), intent.getStringExtra("101"));
            assertEquals(act.mVideoInfo.getCover(), intent.getStringExtra("102"));
            // The intent is replayed into a real BaseFragmentActivity: it shows a video_view and
            // finishes when R.id.view is tapped.
            ActivityController<BaseFragmentActivity> c = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup();
            assertTrue(TestEnv.idleUntil(() -> c.get().findViewById(R.id.view) != null, WAIT));
            assertNotNull(c.get().findViewById(R.id.video_view));
            c.get().findViewById(R.id.view).performClick();
            assertTrue(c.get().isFinishing());
            // Each player page goes through pause, stop and destroy before the next one is built.
            c.pause().stop().destroy();
        }

        // a video without its address closes at once
        Intent blank = new Intent(app, BaseFragmentActivity.class).putExtra("46456", 14);
        ActivityController<BaseFragmentActivity> c = Robolectric.buildActivity(BaseFragmentActivity.class, blank).setup();
        // Finishing is awaited rather than checked straight after setup.
        assertTrue(TestEnv.idleUntil(() -> c.get().isFinishing(), WAIT));
        c.pause().stop().destroy();
    }

    @Test
    public void authorPlaceAndMap() throws Exception {
        // No login: the profile, place and map all open without an account.
        TestEnv.start();
        for (int id : new int[]{1, 2}) {
            VideoInfoActivity act = open(id);
            // The avatar and the name both start 3 under "46456", with a UserInfo under "101" that
            // carries the video's user id and name.
            for (int view : new int[]{R.id.iv_icon, R.id.name}) {
                act.findViewById(view).performClick();
                Intent profile = shadowOf(act).getNextStartedActivity();
                assertEquals(3, profile.getIntExtra("46456", 0));
                UserInfo author = (UserInfo) profile.getSerializableExtra("101");
                assertEquals(act.mVideoInfo.getUserId(), author.getUserId());
                assertEquals(act.mVideoInfo.getPetname(), author.getPetname());
            }

            // The address row starts 10 under "46456", with a LocationInfo whose location text
            // matches the video's.
            act.findViewById(R.id.ll_address).performClick();
            Intent place = shadowOf(act).getNextStartedActivity();
            assertEquals(10, place.getIntExtra("46456", 0));
            assertEquals(act.mVideoInfo.getLocation(), ((LocationInfo) place.getSerializableExtra("101")).getLocation());

            // The map carries a Location with exactly the video's coordinates (delta 0), and
            // MapActivity titles itself with the video's location text.
            act.findViewById(R.id.map_top).performClick();
            Intent map = shadowOf(act).getNextStartedActivity();
            Location l = (Location) map.getSerializableExtra("101");
            assertEquals(act.mVideoInfo.getLatitude(), l.getLatitude(), 0);
            assertEquals(act.mVideoInfo.getLongitude(), l.getLongitude(), 0);
            MapActivity shown = Robolectric.buildActivity(MapActivity.class, map).setup().get();
            assertEquals(act.mVideoInfo.getLocation(), text(shown, R.id.action_title));
        }

        // no place handed over: the map closes
        assertTrue(Robolectric.buildActivity(MapActivity.class).create().get().isFinishing());
    }

    @Test
    public void authorIsTheAccountOfTheSameName() throws Exception {
        // logged out nobody is the author: "more" offers the report
        TestEnv.start();
        // Even video 2, which the other tests treat as account 2's own, offers the report when no
        // one is logged in.
        VideoInfoActivity out = open(2);
        assertEquals(out.getString(R.string.tofeed), text(more(out), R.id.tv_more));
        TestEnv.stop();

        // As user 1, video 1 is the account's own (delete) and video 2 is someone else's (report);
        // out is still used, but only for its strings.
        startAs(1, "13800000001");
        assertEquals(out.getString(R.string.delete), text(more(open(1)), R.id.tv_more));
        assertEquals(out.getString(R.string.tofeed), text(more(open(2)), R.id.tv_more));
    }

    @Test
    public void replyTarget() throws Exception {
        startAs(2, "13800000002");
        // The account posts one comment through a throwaway page, so the next page lists it as row
        // 0.
        open(1).getServiceHelper().toComm(1, "first");
        // a comment tapped on the video page opens the list with its author as the target
        VideoInfoActivity video = open(1);
        // Tapping that row starts the list with 7 under "46456", and the list's hint names the
        // comment's author as the reply target.
        row(video.mAdapter, video.rv, 0).findViewById(R.id.ll_info).performClick();
        Intent intent = shadowOf(video).getNextStartedActivity();
        assertEquals(7, intent.getIntExtra("46456", 0));
        FragmentCommList f = comments(intent);
        assertTrue(TestEnv.idleUntil(() -> f.videoLists.size() == 1 && rows(f.rv).size() == 1, WAIT));
        EditText input = f.ekBar.getEtChat();
        assertEquals("@ 阿山:", input.getHint().toString());

        // tapping that comment in the list and tapping it again drops the target
        rows(f.rv).get(0).findViewById(R.id.ll_info).performClick();
        // The first tap in the list keeps the same target, so the hint is unchanged.
        assertEquals("@ 阿山:", input.getHint().toString());
        rows(f.rv).get(0).findViewById(R.id.ll_info).performClick();
        assertEquals(f.getString(R.string.hint_input), input.getHint().toString());
        // With no target, the content goes out as typed, without the "@ name:" prefix.
        input.setText("plain");
        f.ekBar.ibSend().performClick();
        assertTrue(TestEnv.idleUntil(() -> f.videoLists.size() == 2, WAIT));
        assertEquals("plain", f.videoLists.get(0).getContent());
    }

    @Test
    public void seeAllShowsTheVideosCount() {
        // No server is involved; a page created without a video finishes, but it still serves as
        // the adapter's context.
        VideoInfoActivity act = Robolectric.buildActivity(VideoInfoActivity.class).create().get();
        VideoCommentAdapter adapter = new VideoCommentAdapter(act, new ArrayList<CommentInfo>(), null);
        RecyclerView parent = new RecyclerView(app);
        parent.setLayoutManager(new LinearLayoutManager(app));
        // Three comments with a total of 23 give three rows; only the last row has tv_more, and it
        // reads (23) because the count comes from the total passed in.
        adapter.setList(comments(3), 23);
        assertEquals(3, adapter.getItemCount());
        assertNull(row(adapter, parent, 1).findViewById(R.id.tv_more));
        assertEquals(app.getString(R.string.see_all_comm) + "(23)",
                ((TextView) row(adapter, parent, 2).findViewById(R.id.tv_more)).getText().toString());
        // Eight comments are cut to five rows, and the fifth carries the link with the total, 8.
        adapter.setList(comments(8), 8);
        assertEquals(5, adapter.getItemCount());
        assertEquals(app.getString(R.string.see_all_comm) + "(8)",
                ((TextView) row(adapter, parent, 4).findViewById(R.id.tv_more)).getText().toString());
    }

    // ---- helpers ----

    /** Stores the account (hidden login when NetService starts), starts the server and waits for the login. */
    private void startAs(int userId, String phone) throws Exception {
        TestEnv.store(userId, phone);
        TestEnv.start();
        // Video 1 is opened only to reach ServiceWritable; the wait covers the hidden login.
        writable = open(1).getServiceWritable();
        assertTrue(TestEnv.idleUntil(() -> writable.isAccountLogined(), WAIT));
    }

    /** Opens a video the way the lists do (a VideoInfo under "101") and waits for its 607 detail. */
    private VideoInfoActivity open(int videoId) {
        return openC(videoId).get();
    }

    /**
     * A VideoInfo holding only the id is enough, since the page asks the server for the rest;
     * setup() runs the activity through create, start and resume.
     */
    private ActivityController<VideoInfoActivity> openC(int videoId) {
        VideoInfo v = new VideoInfo();
        v.setVideoId(videoId);
        Intent intent = new Intent(app, VideoInfoActivity.class).putExtra("101", v);
        ActivityController<VideoInfoActivity> c = Robolectric.buildActivity(VideoInfoActivity.class, intent).setup();
        // the reply's video is shown (it is stored on the socket thread, then drawn on the main one)
        assertTrue(TestEnv.idleUntil(() -> c.get().mVideoInfo.getTitle() != null
                && c.get().mVideoInfo.getTitle().equals(text(c.get(), R.id.title)), WAIT));
        // Lets tearDown log out through the latest page.
        writable = c.get().getServiceWritable();
        return c;
    }

    /**
     * Replays a started intent into BaseFragmentActivity and waits until fl_content holds the
     * comment list with its input bar built; the cast fails if the intent opened some other
     * fragment.
     */
    private FragmentCommList comments(Intent intent) {
        BaseFragmentActivity act = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        assertTrue(TestEnv.idleUntil(() -> act.getFragmentManager().findFragmentById(R.id.fl_content) != null
                && ((FragmentCommList) act.getFragmentManager().findFragmentById(R.id.fl_content)).ekBar != null, WAIT));
        return (FragmentCommList) act.getFragmentManager().findFragmentById(R.id.fl_content);
    }

    /**
     * The more button's popup is the newest one recorded by the application's shadow.
     */
    private PopupWindow more(VideoInfoActivity act) {
        act.findViewById(R.id.ll_tool_more).performClick();
        return latestPop();
    }

    /**
     * Popups are recorded per application, so this returns whichever popup was shown last
     * anywhere, confirm pops included.
     */
    private PopupWindow latestPop() {
        return shadowOf(app).getLatestPopupWindow();
    }

    /**
     * Both text helpers throw if the id is missing from that view tree or is not a TextView.
     */
    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static String text(PopupWindow pop, int id) {
        return ((TextView) pop.getContentView().findViewById(id)).getText().toString();
    }

    /** The rows of a comment list on screen, in order. */
    private static List<View> rows(XRecyclerView rv) {
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Skips children without ll_info, such as the list's refresh header or load-more
            // footer.
            if (rv.getChildAt(i).findViewById(R.id.ll_info) != null) {
                rows.add(rv.getChildAt(i));
            }
        }
        return rows;
    }

    /** Row pos of the adapter, built and bound as the list does. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View row(RecyclerView.Adapter adapter, ViewGroup parent, int pos) {
        // The view type is asked first because rows differ: only the last row carries tv_more. The
        // row is built and bound against a parent that is never laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    /**
     * n comments on video 1, named p0, p1 and so on and reading c0, c1 and so on, in list order.
     */
    private static List<CommentInfo> comments(int n) {
        List<CommentInfo> list = new ArrayList<CommentInfo>();
        for (int i = 0; i < n; i++) {
            CommentInfo c = new CommentInfo();
            c.setVideoId(1);
            c.setPetname("p" + i);
            c.setContent("c" + i);
            list.add(c);
        }
        return list;
    }

    /** A field of the running replacement server (what it keeps), read to see what reached it. */
    private static Object server(String name) {
        try {
            // running is a static field, read with get(null), that holds the server instance
            // currently serving.
            Field running = TripServer.class.getDeclaredField("running");
            running.setAccessible(true);
            Field f = TripServer.class.getDeclaredField(name);
            f.setAccessible(true);
            Object server = running.get(null);
            // Locks the server object while the field is read; the caller then reads the returned
            // collection outside that lock.
            synchronized (server) {
                return f.get(server);
            }
        } catch (ReflectiveOperationException e) {
            // A wrong field name fails the test rather than erroring it.
            throw new AssertionError(e);
        }
    }
}
