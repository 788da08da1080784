/*
 * Runs the story screens with Robolectric against a local server that each test starts with
 * CmdTap, and uses a second raw socket in some tests as another user who writes data. Each test
 * first calls start(), which stores an account, builds MainActivity and fills the shared fields
 * main and writable. The helpers then open a profile, its stories tab and a story: each screen's
 * intent is checked by next() and built by screen(). All waiting goes through until() and pass(),
 * which sleep in real time and then let the main looper catch up. tearDown uses the same fields to
 * log out and stop the tap.
 */
package com.kk.trip.aui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.kk.trip.R;
import com.kk.trip.TestEnv;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.base.BaseFragmentCtrl;
import com.kk.trip.base.MyApplication;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.bean.VideoInfo;
import com.kk.trip.service.ServiceWritable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs on stories (view, favourite, delete, edit, add videos, create) from the profiles'
 * stories tabs against the replacement server, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryJobsTest {

    /**
     * Relative to the test run's working directory; pickCover copies this image into the camera's
     * output file.
     */
    private static final String COVER = "stubs/com/kk/trip/stub/server/media/avatar.png";

    /**
     * Robolectric's application, used for string resources and, through its shadow, for the latest
     * popup window.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start() for every test; the profile helpers click through it.
     */
    private MainActivity main;
    /**
     * Assigned inside start()'s wait condition, so it stays null if the service never came up,
     * which tearDown checks.
     */
    private ServiceWritable writable;

    @After
    public void tearDown() throws Exception {
        // Skipped when start() never got the service or no account logged in, as in the test that
        // starts with userId 0.
        if (writable != null && writable.isAccountLogined()) {
            writable.logout();
        }
        CmdTap.stop();
        // Clears OrmLite's static helper so the next test's activities do not get this test's
        // helper.
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void viewStory() throws Exception {
        // Logged in as user 2, who only views user 1's stories here.
        start(2, "13800000002");
        int newer;
        // The raw connection acts as user 1; try-with-resources closes it once the story and its
        // videos exist.
        try (Socket other = CmdTap.phone("13800000001")) {
            newer = newStory(other, "西湖之外");
            // 21 videos: the first page shows 20 cards (asserted below), so the 21st only appears
            // after loadMore.
            for (int i = 0; i < 21; i++) {
                CmdTap.frame(other, 501, "{\"title\":\"片段" + i + "\",\"location\":\"西湖\",\"city\":\"杭州市\","
                        + "\"type\":7,\"url\":\"clip.mp4\",\"cover\":\"cover1.png\",\"storyId\":" + newer + "}");
            }
        }
        // User 1 then has two stories: the one in the sample data and the new one.
        BaseFragmentActivity profile = storiesTab(profileOf(1, "小鹿"), 2);
        // Index 0 is the newest ("西湖之外"); index 1 is the older "杭州三日".
        BaseFragmentActivity story = openStory(profile, 0);
        assertEquals("西湖之外", text(story, R.id.tv_text));
        assertEquals("小鹿", text(story, R.id.name));
        // Another user's story hides the edit button.
        assertEquals(View.GONE, story.findViewById(R.id.tv_edit).getVisibility());
        assertEquals(20, cards(story));
        loadMore(rv(story));
        assertTrue(until(() -> cards(story) == 21, 10000));

        // like two cards, favourite one, and the comment tool opens the video's page
        for (int i = 0; i < 2; i++) {
            // Card i sits at adapter position i + 2, after the header rows.
            View card = row(rv(story), i + 2);
            card.findViewById(R.id.ll_tool_up).performClick();
            assertEquals("1", ((TextView) card.findViewById(R.id.tv_up)).getText().toString());
        }
        View card = row(rv(story), 2);
        card.findViewById(R.id.ll_tool_favorite).performClick();
        assertEquals(app.getString(R.string.favorited), ((TextView) card.findViewById(R.id.tv_favorite)).getText().toString());
        // Polls until the tap counts two frames with code 206 and one with code 210 whose body has
        // "type":0.
        assertTrue(until(() -> CmdTap.count(206) == 2 && CmdTap.sent(210, "\"type\":0"), 10000));
        card.findViewById(R.id.ll_tool_comment).performClick();
        Intent video = shadowOf(story).getNextStartedActivity();
        assertEquals(VideoInfoActivity.class.getName(), video.getComponent().getClassName());
        // The 206 frame must carry the id of the video whose page was opened.
        assertTrue(CmdTap.sent(206, "\"videoId\":" + ((VideoInfo) video.getSerializableExtra("101")).getVideoId()));

        // back, and the other story, with its one video
        story.onBackPressed();
        assertTrue(story.isFinishing());
        BaseFragmentActivity first = openStory(profile, 1);
        assertEquals("杭州三日", text(first, R.id.tv_text));
        assertEquals("西湖边的三天", text(first, R.id.tv_detail));
        assertEquals(1, cards(first));
    }

    @Test
    public void favouriteStory() throws Exception {
        start(2, "13800000002");
        try (Socket other = CmdTap.phone("13800000001")) {
            newStory(other, "西湖之外");
        }
        BaseFragmentActivity profile = storiesTab(profileOf(1, "小鹿"), 2);
        // Label arrays for the story menu; only their first entry is compared with tv_1.
        String[] fav = app.getResources().getStringArray(R.array.chooisefavorite);
        String[] unfav = app.getResources().getStringArray(R.array.chooiseunfavorite);
        // Each pass favourites and then unfavourites one story, so the counts for codes 210 and
        // 211 each reach n = 1, then 2.
        for (int i = 0; i < 2; i++) {
            BaseFragmentActivity story = openStory(profile, i);
            PopupWindow menu = menu(story);
            assertEquals(fav[0], text(menu, R.id.tv_1));
            menu.getContentView().findViewById(R.id.tv_1).performClick();
            // the server keeps it: opened again, the story offers to unfavourite
            int n = i + 1;
            assertTrue(until(() -> CmdTap.count(210) == n, 10000));
            assertTrue(CmdTap.sent(210, "\"type\":1"));
            story.finish();
            BaseFragmentActivity again = openStory(profile, i);
            menu = menu(again);
            assertEquals(unfav[0], text(menu, R.id.tv_1));
            menu.getContentView().findViewById(R.id.tv_1).performClick();
            assertTrue(until(() -> CmdTap.count(211) == n, 10000));
            again.finish();
            // A third opening shows the favourite label again, so the unfavourite was kept by the
            // server.
            assertEquals(fav[0], text(menu(openStory(profile, i)), R.id.tv_1));
        }
    }

    @Test
    public void deleteOwnStory() throws Exception {
        start(1, "13800000001");
        // A second own story, so the stories tab shows 2 rows before the deletes.
        main.getServiceHelper().storyNew("第二集", media("cover2.png"), "又一集");
        BaseFragmentActivity page = storiesTab(ownProfile(), 2);
        String[] delete = app.getResources().getStringArray(R.array.chooisedelete);
        // left is the number of stories that remain after this pass: 1, then 0. The code-612 count
        // expected is 2 - left, that is 1, then 2.
        for (int left = 1; left >= 0; left--) {
            BaseFragmentActivity story = openStory(page, 0);
            assertEquals(View.VISIBLE, story.findViewById(R.id.tv_edit).getVisibility());
            PopupWindow menu = menu(story);
            assertEquals(delete[0], text(menu, R.id.tv_1));
            menu.getContentView().findViewById(R.id.tv_1).performClick();
            // Only the first pass goes through the cancel path.
            if (left == 1) {
                // asked and cancelled, nothing is sent
                latestPop().getContentView().findViewById(R.id.tv_cancel).performClick();
                assertFalse(story.isFinishing());
                // Opens the menu again and taps delete again, so the confirm below answers a fresh
                // question.
                menu(story).getContentView().findViewById(R.id.tv_1).performClick();
            }
            latestPop().getContentView().findViewById(R.id.tv_ok).performClick();
            assertTrue(story.isFinishing());
            int sent = 2 - left;
            assertTrue(until(() -> CmdTap.count(612) == sent, 10000));
            // on one's page, it is gone
            page = storiesTab(ownProfile(), left);
        }
    }

    @Test
    public void editOwnStory() throws Exception {
        start(1, "13800000001");
        // The own page has only the sample story "杭州三日".
        BaseFragmentActivity story = openStory(storiesTab(ownProfile(), 1), 0);
        // the name and description alone, after a refused empty name
        story.findViewById(R.id.tv_edit).performClick();
        // Lets the edit form show before its fields are read.
        pass(300);
        assertEquals("杭州三日", text(story, R.id.et_title));
        // An empty title is refused with the title_null toast, and the story screen stays.
        type(story, R.id.et_title, "");
        story.findViewById(R.id.action_next).performClick();
        assertEquals(app.getString(R.string.title_null), ShadowToast.getTextOfLatestToast());
        type(story, R.id.et_title, "杭州四日");
        type(story, R.id.et_detail, "多住了一天");
        story.findViewById(R.id.action_next).performClick();
        // Waits for the story view to come back with the new description; shows() also handles the
        // view being absent meanwhile.
        assertTrue(until(() -> shows(story, R.id.tv_detail, "多住了一天"), 10000));
        assertEquals("杭州四日", text(story, R.id.tv_text));

        // then a new cover, uploaded before the edit is sent
        assertTrue(until(() -> MyApplication.upTokenImage != null, 5000));
        story.findViewById(R.id.tv_edit).performClick();
        pass(300);
        pickCover(story);
        type(story, R.id.et_title, "杭州五日");
        story.findViewById(R.id.action_next).performClick();
        assertTrue(until(() -> shows(story, R.id.tv_text, "杭州五日"), 10000));
        // CmdTap.sent is given both the new name and "portrait_" for code 611.
        assertTrue(CmdTap.sent(611, "\"name\":\"杭州五日\"", "portrait_"));
        // The sending dialog is closed once the edit is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addVideosToStory() throws Exception {
        start(2, "13800000002");
        // User 2's new story starts with no videos, as the next assert checks.
        main.getServiceHelper().storyNew("海边", media("cover2.png"), "两段海");
        BaseFragmentActivity story = openStory(storiesTab(ownProfile(), 1), 0);
        assertEquals(0, cards(story));
        story.findViewById(R.id.tv_addstory).performClick();
        // one's own two videos can be added, and not the other user's
        assertTrue(until(() -> CmdTap.count(613) == 1 && rv(story).getAdapter().getItemCount() == 4, 10000));
        // nothing chosen, nothing is sent
        story.findViewById(R.id.action_next).performClick();
        // With nothing chosen, no code-614 frame is sent.
        assertEquals(0, CmdTap.count(614));
        // Rows 1 and 2 are the two selectable videos; tapping iv1 shows the iv_img_bg mark.
        for (int pos = 1; pos <= 2; pos++) {
            View item = row(rv(story), pos);
            item.findViewById(R.id.iv1).performClick();
            assertEquals(View.VISIBLE, item.findViewById(R.id.iv_img_bg).getVisibility());
        }
        story.findViewById(R.id.action_next).performClick();
        // back on the story, reloaded with both
        assertTrue(until(() -> shown(story).findViewById(R.id.tv_addstory) != null && cards(story) == 2, 10000));
        // The chosen ids are sent as one comma-joined string, in the order asserted here.
        assertTrue(CmdTap.sent(614, "\"videoidArr\":\"3,2\""));
    }

    @Test
    public void createStory() throws Exception {
        start(1, "13800000001");
        BaseFragmentActivity profile = storiesTab(ownProfile(), 1);
        String[] names = {"西溪湿地", "千岛湖"};
        // Two creations; only the first also checks that a missing cover and a missing name are
        // refused.
        for (int i = 0; i < 2; i++) {
            BaseFragmentActivity form = newStoryForm(profile);
            if (i == 0) {
                // no cover, then no name: refused
                form.findViewById(R.id.action_next).performClick();
                assertEquals(app.getString(R.string.check_cover), ShadowToast.getTextOfLatestToast());
                assertTrue(until(() -> MyApplication.upTokenImage != null, 5000));
                pickCover(form);
                type(form, R.id.et_detail, "芦苇与水");
                // Cover and description but no title: the title_null toast.
                form.findViewById(R.id.action_next).performClick();
                assertEquals(app.getString(R.string.title_null), ShadowToast.getTextOfLatestToast());
            } else {
                pickCover(form);
                type(form, R.id.et_detail, "一千个岛");
            }
            type(form, R.id.et_title, names[i]);
            form.findViewById(R.id.action_next).performClick();
            // A successful send finishes the form; up to 20 s is allowed, because the cover upload
            // comes first.
            assertTrue(until(form::isFinishing, 20000));
            assertTrue(CmdTap.sent(610, "\"name\":\"" + names[i] + "\"", "portrait_"));
        }
        // on one's page, both are there
        assertEquals("千岛湖", text(openStory(storiesTab(ownProfile(), 3), 0), R.id.tv_text));
    }

    @Test
    public void coverUploadFailureClosesTheSendingDialog() throws Exception {
        start(1, "13800000001");
        BaseFragmentActivity profile = storiesTab(ownProfile(), 1);
        // The create form is opened first and stays alive while the edit screen opens on the same
        // profile.
        BaseFragmentActivity form = newStoryForm(profile);
        BaseFragmentActivity story = openStory(profile, 0);
        story.findViewById(R.id.tv_edit).performClick();
        pass(300);
        assertTrue(until(() -> MyApplication.upTokenImage != null, 5000));
        // The same failing steps run on both the create form and the edit form.
        for (BaseFragmentActivity act : new BaseFragmentActivity[]{form, story}) {
            pickCover(act);
            type(act, R.id.et_title, "新名字");
            type(act, R.id.et_detail, "新内容");
            // no upload token: the upload fails
            MyApplication.upTokenImage = null;
            act.findViewById(R.id.action_next).performClick();
            pass(300);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(act.isFinishing());
        }
        // Neither a create (610) nor an edit (611) frame may reach the server.
        assertEquals(0, CmdTap.count(610) + CmdTap.count(611));
    }

    @Test
    public void loggedOutViewerIsSentToLogIn() throws Exception {
        // userId 0 stores no account, and start() then waits only for the service.
        start(0, null);
        BaseFragmentActivity story = openStory(storiesTab(profileOf(1, "小鹿"), 1), 0);
        // A logged-out viewer gets no add-videos button.
        assertEquals(View.GONE, story.findViewById(R.id.tv_addstory).getVisibility());
        menu(story).getContentView().findViewById(R.id.tv_1).performClick();
        assertEquals(LoginWaitActivity.class.getName(),
                shadowOf(story).getNextStartedActivity().getComponent().getClassName());
        row(rv(story), 2).findViewById(R.id.ll_tool_up).performClick();
        assertEquals(LoginWaitActivity.class.getName(),
                shadowOf(story).getNextStartedActivity().getComponent().getClassName());
        pass(300);
        // The taps above must not have sent a code-210 or code-206 frame.
        assertEquals(0, CmdTap.count(210) + CmdTap.count(206));
    }

    // ---- helpers ----

    /**
     * As TestEnv.idleUntil, but real time passes first with the looper still, then the looper
     * catches up: the app's reply handlers change the shown lists on the socket thread before
     * they post the redraw, so replies had better land while no layout runs.
     */
    private static boolean until(TestEnv.Condition condition, long timeoutMs) {
        // The loop is do-while, so the condition is checked at least once even with a zero
        // timeout; the last result is returned.
        long end = System.currentTimeMillis() + timeoutMs;
        boolean holds;
        do {
            pass(40);
            holds = condition.holds();
        } while (!holds && System.currentTimeMillis() < end);
        return holds;
    }

    /**
     * Sleeps for real, then advances the main looper by the measured time (at least ms), so app
     * timers due in that span run.
     */
    private static void pass(long ms) {
        long start = System.currentTimeMillis();
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Turns an interrupt into a test failure instead of a silent return.
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - start));
    }

    /** The stored account (none for userId 0) logs in hidden as MainActivity starts. */
    private void start(int userId, String phone) throws Exception {
        // With 0, no account is stored.
        if (userId != 0) {
            TestEnv.store(userId, phone);
        }
        // an upload token from an earlier test's server would be refused by this one
        MyApplication.upTokenImage = null;
        CmdTap.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The assignment inside the condition keeps writable for the tests and tearDown; a login
        // is only required when userId is not 0.
        assertTrue(until(() -> (writable = main.getServiceWritable()) != null
                && (userId == 0 || writable.isAccountLogined()), 10000));
    }

    /** Another user's profile, opened as the author rows open it. */
    private BaseFragmentActivity profileOf(int userId, String petname) {
        // Only the id and petname are set, as the author rows pass them.
        UserInfo u = new UserInfo();
        u.setUserId(userId);
        u.setPetname(petname);
        Action.toUserInfo(main, u);
        return screen(next(main, 3));
    }

    /** One's own profile from the Mine tab. */
    private BaseFragmentActivity ownProfile() {
        // Opens the Mine tab; the pause lets it lay out before its header is tapped.
        main.findViewById(R.id.r5).performClick();
        pass(300);
        main.findViewById(R.id.mineinfo_ll_top).performClick();
        return screen(next(main, 3));
    }

    private BaseFragmentActivity storiesTab(BaseFragmentActivity profile, int stories) {
        // the videos tab shows first (every user here has videos)
        assertTrue(until(() -> rv(profile).getAdapter().getItemCount() > 3, 10000));
        // r2 switches the profile from videos to stories.
        profile.findViewById(R.id.r2).performClick();
        // rows of view types 2 (story) and 3 ("new") once the stories are in
        assertTrue(until(() -> rv(profile).getAdapter().getItemViewType(2) >= 2 && storyRows(profile) == stories, 10000));
        return profile;
    }

    /** Story rows on a profile's tab, less the header, the list's own rows and, on one's own page
     *  (no follow button), the "new" row. */
    private static int storyRows(BaseFragmentActivity profile) {
        // For example, another user's page with 5 items has 5 - 3 = 2 stories, and one's own page
        // with 5 items has 5 - 3 - 1 = 1.
        return rv(profile).getAdapter().getItemCount() - 3
                - (profile.findViewById(R.id.tv_add).getVisibility() == View.GONE ? 1 : 0);
    }

    private BaseFragmentActivity openStory(BaseFragmentActivity profile, int index) {
        // Story index i sits at adapter position i + 2.
        row(rv(profile), index + 2).findViewById(R.id.iv1).performClick();
        BaseFragmentActivity story = screen(next(profile, 12));
        // Waits for a code-608 frame, a non-empty title and a time that no longer reads "null"
        // before the story is used.
        assertTrue(until(() -> CmdTap.count(608) > 0 && text(story, R.id.tv_text).length() > 0
                && !"null".equals(text(story, R.id.time)), 10000));
        pass(300);
        return story;
    }

    private BaseFragmentActivity newStoryForm(BaseFragmentActivity profile) {
        // The "new" row follows the story rows: with 1 story it sits at position 1 + 2 = 3.
        row(rv(profile), storyRows(profile) + 2).findViewById(R.id.ll_add).performClick();
        return screen(next(profile, 13));
    }

    /** Cards under the shown story's header, less the list's own rows. */
    private static int cards(BaseFragmentActivity story) {
        // For example, 23 items give 20 cards.
        return ((RecyclerView) shown(story).findViewById(R.id.rv)).getAdapter().getItemCount() - 3;
    }

    /** The story screen's fragment now shown (a closed form stays added underneath it). */
    private static View shown(BaseFragmentActivity story) {
        // The fragment in fl_content is a BaseFragmentCtrl, and the view read here is that of its
        // current child.
        return ((BaseFragmentCtrl) story.getFragmentManager().findFragmentById(R.id.fl_content)).currFragment.getView();
    }

    private PopupWindow menu(BaseFragmentActivity story) {
        // On a story screen, action_next opens the story's menu popup.
        story.findViewById(R.id.action_next).performClick();
        return latestPop();
    }

    private PopupWindow latestPop() {
        return shadowOf(app).getLatestPopupWindow();
    }

    /** The camera's shot and then the crop, both written in place, as the cover. */
    private void pickCover(BaseFragmentActivity act) throws Exception {
        // tv_upload opens a chooser popup, and its first item starts the camera for a result.
        act.findViewById(R.id.tv_upload).performClick();
        latestPop().getContentView().findViewById(R.id.tv_1).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(act).getNextStartedActivityForResult();
        // The camera intent's EXTRA_OUTPUT names the file; Files.copy fails if that file already
        // exists.
        Path shot = Paths.get(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.createDirectories(shot.getParent());
        Files.copy(Paths.get(COVER), shot);
        // The first result answers the camera; the app then starts the crop, whose intent is taken
        // and answered below.
        shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    /** A new story of the user logged in on the raw connection; returns its id. */
    private static int newStory(Socket other, String name) throws Exception {
        // The reply's response object holds the new storyId.
        String reply = CmdTap.frame(other, 610, "{\"name\":\"" + name + "\",\"cover\":\"" + media("cover2.png") + "\",\"content\":\"湖边\"}");
        return new JSONObject(reply).getJSONObject("response").getInt("storyId");
    }

    /** A file the replacement server serves. */
    private static String media(String name) {
        return "http://127.0.0.1:" + System.getProperty("trip.server").split(":")[2] + "/" + name;
    }

    private static BaseFragmentActivity screen(Intent intent) {
        // Every screen is the one BaseFragmentActivity class; the intent decides its content.
        BaseFragmentActivity act = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        TestEnv.awaitList(act, 3, 2000);
        assertTrue(until(() -> act.getServiceHelper() != null, 5000));
        pass(300);
        return act;
    }

    private static Intent next(Activity act, int type) {
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] i = new Intent[1];
        assertTrue(until(() -> (i[0] = shadowOf(act).getNextStartedActivity()) != null, 5000));
        // A missing extra reads as 0, which matches none of the types passed here.
        assertEquals(type, i[0].getIntExtra("46456", 0));
        return i[0];
    }

    private static RecyclerView rv(Activity act) {
        return (RecyclerView) act.findViewById(R.id.rv);
    }

    /** The list's row at pos, brought on screen. */
    private static View row(RecyclerView rv, int pos) {
        // The pause lets the list lay out, because findViewHolderForAdapterPosition gives null for
        // a row that is not bound.
        rv.scrollToPosition(pos);
        pass(100);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The list scrolled to its end and stopped, as a user's fling ends. */
    private static void loadMore(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        pass(100);
        // Called directly after the jump to the last item, so the list's idle-state handling runs
        // without a real fling.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    private static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    /** Whether the view with this id is there and shows the text (the story comes back after a form). */
    private static boolean shows(Activity act, int id, String text) {
        // The id is absent while a form replaces the story view.
        return act.findViewById(id) != null && text.equals(text(act, id));
    }

    private static String text(Activity act, int id) {
        // Fails with a cast error if the id is not a TextView.
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static String text(PopupWindow pop, int id) {
        return ((TextView) pop.getContentView().findViewById(id)).getText().toString();
    }
}
