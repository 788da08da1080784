package com.kk.trip.aui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.kk.trip.R;
import com.kk.trip.TestEnv;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.base.MyApplication;
import com.kk.trip.db.AccoundDao;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.bean.VideoInfo;
import com.kk.trip.service.ServiceWritable;
import com.kk.trip.stub.server.TripServer;
import com.kk.trip.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import me.ixnovik.shot.VideoRecorder;
import me.ixnovik.shot.ui.RecorderActivity;
import me.ixnovik.shot.ui.ShotActivity;
import me.ixnovik.shot.ui.ShotResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs: user pages, follows and fans, editing one's own profile, favourites and upload
 * tracking, from MainActivity against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private static final long WAIT = 20000;
    private static final String AVATAR = "stubs/com/kk/trip/stub/server/media/avatar.png";

    private MainActivity main;
    private ServiceWritable writable;

    @After
    public void tearDown() throws Exception {
        if (writable != null) {
            writable.logout();
        }
        CmdTap.stop();
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void userPage() throws Exception {
        start(() -> {
            try (Socket shan = CmdTap.phone("13800000002")) {
                for (int i = 1; i <= 22; i++) {
                    CmdTap.frame(shan, 501, "{\"title\":\"山" + i + "\",\"url\":\"clip.mp4\",\"cover\":\"cover3.png\",\"type\":" + (i % 2 * 7) + "}");
                }
            }
        });
        BaseFragmentActivity page = profileOf(2);
        RecyclerView rv = (RecyclerView) page.findViewById(R.id.rv);
        // 24 videos: the first page of 20, then the rest at the end of the list
        assertTrue(TestEnv.idleUntil(() -> "阿山".equals(text(page, R.id.mineinfo_tv_name)), WAIT));
        assertEquals(20, rows(rv));
        assertEquals("山海之间", text(page, R.id.mineinfo_tv_sign));
        assertEquals(View.GONE, page.findViewById(R.id.ll_v).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_add).getVisibility());
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        TestEnv.idleFor(100);
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(TestEnv.idleUntil(() -> rows(rv) == 24, WAIT));
        // a row's cover opens the video
        rv.scrollToPosition(2);
        TestEnv.idleFor(100);
        View first = rv.findViewHolderForAdapterPosition(2).itemView;
        first.findViewById(R.id.iv1).performClick();
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(((TextView) first.findViewById(R.id.tv_text)).getText().toString(),
                ((VideoInfo) video.getSerializableExtra("101")).getTitle());

        // the stories tab: none, so the empty image (another's page offers no "create story")
        rv.scrollToPosition(0);
        TestEnv.idleFor(100);
        page.findViewById(R.id.r2).performClick();
        assertTrue(TestEnv.idleUntil(() -> page.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE, WAIT));
        assertEquals(0, rows(rv));

        // one's own page: the badge, one video, and the stories tab with a story and "create story"
        BaseFragmentActivity own = profileOf(1);
        RecyclerView ownRv = (RecyclerView) own.findViewById(R.id.rv);
        assertTrue(TestEnv.idleUntil(() -> own.findViewById(R.id.ll_v).getVisibility() == View.VISIBLE, WAIT));
        assertEquals(1, rows(ownRv));
        assertEquals(View.GONE, own.findViewById(R.id.tv_add).getVisibility());
        own.findViewById(R.id.r2).performClick();
        assertTrue(TestEnv.idleUntil(() -> rows(ownRv) == 2 && own.findViewById(R.id.iv_empty).getVisibility() == View.GONE, WAIT));
        ownRv.scrollToPosition(3);
        TestEnv.idleFor(100);
        ownRv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ll_add).performClick();
        assertEquals(13, shadowOf(own).getNextStartedActivity().getIntExtra("46456", 0));
    }

    @Test
    public void followAndUnfollow() throws Exception {
        start(() -> newUser("13900000003", "小石"));
        BaseFragmentActivity page = profileOf(2);
        assertTrue(TestEnv.idleUntil(() -> String.valueOf(text(page, R.id.tv_fan)).endsWith(" 0"), WAIT));
        assertEquals(page.getString(R.string.ces), text(page, R.id.tv_add));
        page.findViewById(R.id.tv_add).performClick();
        assertEquals(page.getString(R.string.ced), text(page, R.id.tv_add));
        // the stories tab's reload brings the new count
        page.findViewById(R.id.r2).performClick();
        assertTrue(TestEnv.idleUntil(() -> String.valueOf(text(page, R.id.tv_fan)).endsWith(" 1"), WAIT));
        BaseFragmentActivity third = profileOf(stoneId);
        assertTrue(TestEnv.idleUntil(() -> "小石".equals(text(third, R.id.mineinfo_tv_name)), WAIT));
        third.findViewById(R.id.tv_add).performClick();
        assertTrue(TestEnv.idleUntil(() -> CmdTap.count(204) == 2, 5000));
        // the followed user gets a notice
        try (Socket shan = CmdTap.phone("13800000002")) {
            assertTrue(CmdTap.frame(shan, 401, "{}").contains("\"follows\":1"));
        }

        // from the follows list: unfollow the first
        RecyclerView rv = list(R.id.ll_ce, 604, 2);
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
        row.findViewById(R.id.iv_add).performClick();
        assertTrue(TestEnv.idleUntil(() -> CmdTap.count(205) == 1, 5000));
        RecyclerView again = list(R.id.ll_ce, 604, 1);
        assertFalse(name.equals(((TextView) again.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name)).getText().toString()));
    }

    @Test
    public void followsAndFans() throws Exception {
        start(() -> {
            try (Socket stone = newUser("13900000003", "小石")) {
                CmdTap.frame(stone, 204, "{\"userId\":2}");
                CmdTap.frame(stone, 204, "{\"userId\":1}");
            }
            try (Socket shan = CmdTap.phone("13800000002")) {
                CmdTap.frame(shan, 204, "{\"userId\":1}");
            }
        });
        // from Mine: two fans, no follows (the empty image)
        list(R.id.ll_fan, 605, 2);
        assertEquals(main.getString(R.string.fans), text(shown, R.id.action_title));
        list(R.id.ll_ce, 604, 0);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.iv_empty).getVisibility());

        // from a page: 阿山's fans (小石), and whom 阿山 follows (oneself: no follow button there)
        BaseFragmentActivity page = profileOf(2);
        assertTrue(TestEnv.idleUntil(() -> String.valueOf(text(page, R.id.tv_fan)).endsWith(" 1"), WAIT));
        page.findViewById(R.id.tv_fan).performClick();
        View row = rows(screen(page, 6), 605, 1).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("小石", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_add).getVisibility());
        // a row opens that user's page
        row.findViewById(R.id.ll_info).performClick();
        assertEquals(stoneId, ((UserInfo) shadowOf(shown).getNextStartedActivity().getSerializableExtra("101")).getUserId());
        page.findViewById(R.id.tv_ce).performClick();
        row = rows(screen(page, 6), 604, 1).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("小鹿", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.iv_add).getVisibility());
    }

    @Test
    public void changePicture() throws Exception {
        // an upload token from an earlier test's server would be refused by this one
        MyApplication.upTokenImage = null;
        start(() -> {
        });
        BaseFragmentActivity own = ownPage();
        assertTrue(TestEnv.idleUntil(() -> MyApplication.upTokenImage != null, 5000));
        String before = own.getAccount().getPic();

        // the camera is cancelled: nothing is sent
        ShadowActivity.IntentForResult camera = pick(own, R.id.tv_1);
        shadowOf(own).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        TestEnv.idleFor(300);
        assertEquals(0, CmdTap.count(603));

        // the camera's shot, then the crop, both written in place
        camera = pick(own, R.id.tv_1);
        write(camera.intent);
        shadowOf(own).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(own).receiveResult(nextForResult(own).intent, Activity.RESULT_OK, null);
        assertTrue(TestEnv.idleUntil(() -> !before.equals(own.getAccount().getPic()), WAIT));
        String first = own.getAccount().getPic();
        assertEquals(1, CmdTap.count(603));

        // the album's picture, then the crop
        ShadowActivity.IntentForResult album = pick(own, R.id.tv_2);
        Path picked = Files.createTempFile("picked", ".png");
        Files.copy(Paths.get(AVATAR), picked, StandardCopyOption.REPLACE_EXISTING);
        shadowOf(own).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked.toFile())));
        ShadowActivity.IntentForResult crop = nextForResult(own);
        write(crop.intent);
        shadowOf(own).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertTrue(TestEnv.idleUntil(() -> !first.equals(own.getAccount().getPic()), WAIT));
        TestEnv.idleFor(300);
        assertEquals(own.getAccount().getPic(), account().getPic());
        assertEquals(2, CmdTap.count(603));
        // the server keeps it: the next page load shows it too
        try (Socket shan = CmdTap.phone("13800000002")) {
            assertTrue(CmdTap.frame(shan, 602, "{\"userId\":1,\"searchType\":0}").contains(own.getAccount().getPic()));
        }
    }

    @Test
    public void editNameSignatureAndSex() throws Exception {
        start(() -> {
        });
        BaseFragmentActivity own = ownPage();
        ActivityController<BaseFragmentActivity> ownCtl = shownCtl;
        own.findViewById(R.id.mineinfo_ll_top).performClick();
        popup().getContentView().findViewById(R.id.tv_2).performClick();
        BaseFragmentActivity edit = screen(own, 5);
        assertEquals("小鹿", text(edit, R.id.tv_name));

        // nicknames of one letter or of eleven are refused; three are sent, alone
        edit.findViewById(R.id.ll_petname).performClick();
        TestEnv.idleFor(200);
        for (String wrong : new String[]{"鹿", repeat("鹿", 11)}) {
            ShadowToast.reset();
            type(edit, wrong);
            assertEquals(edit.getString(R.string.petname_rule), toast());
        }
        assertEquals(0, CmdTap.count(603));
        type(edit, "小鹿鹿");
        assertTrue(TestEnv.idleUntil(() -> "小鹿鹿".equals(text(edit, R.id.tv_name)), WAIT));
        assertTrue(CmdTap.sent(603, "\"petname\":\"小鹿鹿\"", "\"signature\":\"\"", "\"sex\":0"));

        // a 41-character signature is refused, 40 are sent
        edit.findViewById(R.id.ll_sign).performClick();
        TestEnv.idleFor(200);
        type(edit, repeat("路", 41));
        assertEquals(edit.getString(R.string.sign_rule), toast());
        type(edit, repeat("路", 40));
        assertTrue(TestEnv.idleUntil(() -> repeat("路", 40).equals(text(edit, R.id.tv_sign)), WAIT));
        assertTrue(CmdTap.sent(603, "\"signature\":\"" + repeat("路", 40) + "\"", "\"petname\":\"\""));

        edit.findViewById(R.id.ll_sex).performClick();
        TestEnv.idleFor(200);
        edit.findViewById(R.id.ll_male).performClick();
        edit.findViewById(R.id.action_next).performClick();
        assertTrue(TestEnv.idleUntil(() -> edit.getString(R.string.male).equals(text(edit, R.id.tv_sex)), WAIT));
        assertEquals(3, CmdTap.count(603));
        assertEquals(1, edit.getAccount().getSex());
        // each editor gave way to the overview
        assertEquals(1, edit.getFragmentManager().findFragmentById(R.id.fl_content).getChildFragmentManager().getFragments().size());
        // one's own page shows the new values when it comes back
        ownCtl.pause().resume();
        assertTrue(TestEnv.idleUntil(() -> "小鹿鹿".equals(text(own, R.id.mineinfo_tv_name)), WAIT));

        // a signature that the server never confirms is not taken as saved
        edit.findViewById(R.id.ll_sign).performClick();
        TestEnv.idleFor(200);
        CmdTap.hold = true;
        type(edit, "路");
        TestEnv.idleFor(300);
        assertEquals(repeat("路", 40), edit.getAccount().getSignature());
    }

    @Test
    public void leavingAScreenAtOnce() throws Exception {
        start(() -> {
        });
        main.findViewById(R.id.r5).performClick();
        TestEnv.idleFor(300);
        main.findViewById(R.id.ll_fav).performClick();
        ActivityController<BaseFragmentActivity> ctl =
                Robolectric.buildActivity(BaseFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        TestEnv.idleFor(50);
        // gone before its service work starts: that work is not done on the destroyed screen
        ctl.pause().stop().destroy();
        TestEnv.idleFor(1500);
    }

    @Test
    public void favourites() throws Exception {
        // 阿山 (whose phone favourites videos 1 and 3 before the app logs in as him)
        start(2, "13800000002", () -> {
            try (Socket shan = CmdTap.phone("13800000002")) {
                CmdTap.frame(shan, 210, "{\"videoStoryId\":1,\"type\":0}");
                CmdTap.frame(shan, 210, "{\"videoStoryId\":3,\"type\":0}");
            }
        });
        main.findViewById(R.id.r5).performClick();
        TestEnv.idleFor(300);
        main.findViewById(R.id.ll_fav).performClick();
        BaseFragmentActivity fav = screen(main, 4);
        RecyclerView rv = (RecyclerView) fav.findViewById(R.id.rv);
        assertTrue(TestEnv.idleUntil(() -> rows(rv) == 2, WAIT));
        TestEnv.idleFor(300);
        assertEquals(View.GONE, fav.findViewById(R.id.iv_empty).getVisibility());
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv1).performClick();
        VideoInfo opened = (VideoInfo) shadowOf(fav).getNextStartedActivity().getSerializableExtra("101");
        assertEquals(3, opened.getVideoId());
        // the video keeps its picture
        assertNotNull(opened.getPic());
        // no favourite stories: the empty image
        fav.findViewById(R.id.r2).performClick();
        assertTrue(TestEnv.idleUntil(() -> fav.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE, WAIT));
        assertEquals(0, rows(rv));
    }

    @Test
    public void uploadTracking() throws Exception {
        MyApplication.upTokenImage = null;
        start(() -> {
        });
        assertTrue(TestEnv.idleUntil(() -> MyApplication.upTokenImage != null && MyApplication.upTokenVedio != null, 5000));
        main.findViewById(R.id.r3).performClick();
        popup().getContentView().findViewById(R.id.ll_2).performClick();
        Intent shot = shadowOf(main).getNextStartedActivityForResult().intent;
        RecorderActivity rec = Robolectric.buildActivity(RecorderActivity.class, shot).create().get();
        TestEnv.idleFor(300);
        // two published before the video file is there (they fail), then one after it
        publish(rec, "第一条");
        publish(rec, "第二条");
        assertTrue(TestEnv.idleUntil(() -> statu(0) == 1 && statu(1) == 1, WAIT));
        Path video = Paths.get(new ShotResult(rec, "").getVideoPath());
        Files.createDirectories(video.getParent());
        Files.copy(Paths.get("stubs/com/kk/trip/stub/server/media/clip.mp4"), video, StandardCopyOption.REPLACE_EXISTING);
        publish(rec, "第三条");
        assertTrue(TestEnv.idleUntil(() -> statu(2) == 2, WAIT));

        // the recorder closes: MainActivity opens one's own page with a row for each upload
        shadowOf(main).receiveResult(shot, Activity.RESULT_OK, null);
        TestEnv.idleFor(500);
        BaseFragmentActivity own = screen(main, 3);
        assertTrue(TestEnv.idleUntil(() -> own.findViewById(R.id.fl_share) != null, WAIT));
        RecyclerView rv = (RecyclerView) own.findViewById(R.id.rv);
        ViewGroup rows = (ViewGroup) own.findViewById(R.id.fl_share);
        assertEquals(3, rows.getChildCount());
        View failed = rows.getChildAt(0), dropped = rows.getChildAt(1), done = rows.getChildAt(2);
        assertEquals(own.getString(R.string.uploadfail), ((TextView) failed.findViewById(R.id.tv_statu)).getText().toString());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.upload_fail).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.upload_succ).getVisibility());
        // the finished one is in the list, and shares to WeChat
        assertTrue(TestEnv.idleUntil(() -> rows(rv) == 2, WAIT));
        done.findViewById(R.id.ib_wx).performClick();
        assertEquals(WXEntryActivity.class.getName(), lastStarted());

        // a retry goes through now: the row shows the share panel and the share sheet opens
        failed.findViewById(R.id.ib_reup).performClick();
        assertTrue(TestEnv.idleUntil(() -> failed.findViewById(R.id.upload_succ).getVisibility() == View.VISIBLE, WAIT));
        PopupWindow sheet = popup();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(R.id.ll_pyq).performClick();
        assertEquals(WXEntryActivity.class.getName(), lastStarted());
        sheet.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertTrue(TestEnv.idleUntil(() -> rows(rv) == 3, WAIT));

        // a failed one deleted (after asking), a finished one closed: both rows and uploads go
        dropped.findViewById(R.id.ib_delete).performClick();
        popup().getContentView().findViewById(R.id.tv_ok).performClick();
        done.findViewById(R.id.ib_succ_close).performClick();
        assertEquals(1, rows.getChildCount());
        assertEquals(1, writable.getVideoUploadHolderList().size());
    }

    // ---- helpers ----

    interface Setup {
        void run() throws Exception;
    }

    /** What the recorder's pages leave (a cover, set as its cover page does) and its publish. */
    private void publish(RecorderActivity rec, String title) throws Exception {
        Field recorder = ShotActivity.class.getDeclaredField("mRecorder");
        recorder.setAccessible(true);
        Path cover = Paths.get(((VideoRecorder) recorder.get(rec)).getVideoContext().setCoverPath());
        Files.createDirectories(cover.getParent());
        Files.copy(Paths.get(AVATAR), cover, StandardCopyOption.REPLACE_EXISTING);
        writable.publishVideo(new ShotResult(rec, title));
        // each upload's session is the clock's milliseconds
        Thread.sleep(5);
    }

    private int statu(int i) {
        return writable.getVideoUploadHolderList().get(i).getStatu();
    }

    /** Stores the account (user 1's), starts the server (setup runs against it), then MainActivity. */
    private void start(Setup setup) throws Exception {
        start(1, "13800000001", setup);
    }

    private void start(int userId, String username, Setup setup) throws Exception {
        TestEnv.store(userId, username);
        CmdTap.start(setup::run);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestEnv.idleUntil(() -> main.getServiceWritable() != null
                && main.getServiceWritable().isAccountLogined(), WAIT));
        writable = main.getServiceWritable();
        TestEnv.idleFor(300);
    }

    private int stoneId;

    /** Another phone registers a new user (its id in stoneId) and stays logged in as it. */
    private Socket newUser(String phone, String name) throws Exception {
        Socket other = CmdTap.phone("13800000002");
        CmdTap.frame(other, 101, "{\"username\":\"" + phone + "\"}");
        JSONObject r = new JSONObject(CmdTap.frame(other, 102, "{\"username\":\"" + phone + "\",\"code\":\"" + TripServer.codeFor(phone) + "\"}"));
        stoneId = r.getJSONObject("response").getInt("userId");
        CmdTap.frame(other, 103, "{\"userId\":" + stoneId + ",\"petname\":\"" + name + "\",\"sex\":1,\"pic\":\"\"}");
        return other;
    }

    /** A user's page as Action.toUserInfo opens it. */
    private BaseFragmentActivity profileOf(int userId) {
        UserInfo u = new UserInfo();
        u.setUserId(userId);
        Action.toUserInfo(main, u);
        return screen(main, 3);
    }

    /** One's own page from the Mine tab. */
    private BaseFragmentActivity ownPage() {
        main.findViewById(R.id.r5).performClick();
        TestEnv.idleFor(300);
        main.findViewById(R.id.mineinfo_ll_top).performClick();
        BaseFragmentActivity own = screen(main, 3);
        assertTrue(TestEnv.idleUntil(() -> "小鹿".equals(text(own, R.id.mineinfo_tv_name)), WAIT));
        return own;
    }

    /** The Mine tab's follows or fans list, with n rows. */
    private RecyclerView list(int entry, int code, int n) {
        main.findViewById(R.id.r5).performClick();
        TestEnv.idleFor(300);
        main.findViewById(entry).performClick();
        return rows(screen(main, 6), code, n);
    }

    /** The list screen of that code, once it shows n rows. */
    private static RecyclerView rows(BaseFragmentActivity act, int code, int n) {
        assertEquals(code, act.getIntent().getIntExtra("101", 0));
        RecyclerView rv = (RecyclerView) act.findViewById(R.id.rv);
        assertTrue(TestEnv.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() - 2 == n, WAIT));
        TestEnv.idleFor(300);
        return rv;
    }

    /** The screen last opened, and its controller. */
    private static BaseFragmentActivity shown;
    private static ActivityController<BaseFragmentActivity> shownCtl;

    private static BaseFragmentActivity screen(Activity from, int type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type, i.getIntExtra("46456", 0));
        shownCtl = Robolectric.buildActivity(BaseFragmentActivity.class, i).setup();
        shown = shownCtl.get();
        int ownRows = type == 6 ? 2 : 3;
        TestEnv.awaitList(shown, ownRows, 2000);
        TestEnv.idleFor(300);
        return shown;
    }

    /** Own page: the header's menu, "change picture", then camera (tv_1) or album (tv_2). */
    private static ShadowActivity.IntentForResult pick(BaseFragmentActivity own, int source) {
        own.findViewById(R.id.mineinfo_ll_top).performClick();
        popup().getContentView().findViewById(R.id.tv_1).performClick();
        popup().getContentView().findViewById(source).performClick();
        return nextForResult(own);
    }

    /** What a camera or crop app does: the picture at the intent's EXTRA_OUTPUT. */
    private static void write(Intent intent) throws IOException {
        Path out = Paths.get(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.createDirectories(out.getParent());
        Files.copy(Paths.get(AVATAR), out, StandardCopyOption.REPLACE_EXISTING);
    }

    private static ShadowActivity.IntentForResult nextForResult(Activity act) {
        final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        assertTrue(TestEnv.idleUntil(() -> (next[0] = shadowOf(act).getNextStartedActivityForResult()) != null, WAIT));
        return next[0];
    }

    /** The class of the activity started last (the WeChat stand-in's answer, posted). */
    private static String lastStarted() {
        TestEnv.idleFor(200);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types into the open editor and taps its save button. */
    private static void type(Activity act, String text) {
        ((EditText) act.findViewById(R.id.et_input)).setText(text);
        act.findViewById(R.id.action_next).performClick();
        TestEnv.idleFor(100);
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.l_toast_msg)).getText().toString();
    }

    private static UserInfo account() {
        return new AccoundDao(RuntimeEnvironment.getApplication()).getUserInfo();
    }

    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }

    /** The list's rows, without the refresh header, the page header and the footer. */
    private static int rows(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount() - 3;
    }

    private static String text(Activity act, int id) {
        TextView tv = (TextView) act.findViewById(id);
        return tv == null ? null : tv.getText().toString();
    }
}
