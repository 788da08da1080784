/*
 * Drives the Find tab of MainActivity through Robolectric against the replacement server, with
 * CmdTap between the app and the server recording each request the app sends. Most tests start
 * with findTab. Raw connections act as a second phone: they add videos, users and 206 requests
 * before the screen reloads. Screens the app would open are read from the started intents and then
 * built by hand. Waits always go through TestEnv.idleUntil or idleFor, because replies arrive on
 * socket threads and only reach the app when the main looper is idled.
 */
package com.kk.trip.aui;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.TestEnv;
import com.kk.trip.aui.search.FragmentSearchLocation;
import com.kk.trip.aui.search.FragmentSearchUser;
import com.kk.trip.aui.search.FragmentSearchVideo;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.db.SearchDao;
import com.kk.trip.modle.bean.ActivityInfo;
import com.kk.trip.modle.bean.Location;
import com.kk.trip.modle.bean.LocationInfo;
import com.kk.trip.modle.bean.SearchHistory;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.bean.VideoInfo;
import com.kk.trip.webview.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.ixnovik.shot.ui.RecorderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs on the Find tab (banners, places, search, activity and place pages, the map)
 * from MainActivity against the replacement server, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void tearDown() throws Exception {
        // Closes the tap's listening socket, stops the server and clears "trip.server", so the
        // next test's CmdTap.start gets fresh ports and fresh data.
        CmdTap.stop();
        // Drops the ORMLite helper that OpenHelperManager keeps statically, so the next test's
        // application does not reuse this test's database helper.
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void banners() throws Exception {
        FragmentFind find = findTab();
        // The banner view has no children until the server's reply has been handled on the main
        // looper.
        assertTrue(TestEnv.idleUntil(() -> find.topView.getChildCount() > 0, 10000));
        // the line, the pictures, the dots, the line
        assertEquals(2, ((ViewGroup) find.topView.getChildAt(1)).getChildCount());
        // a tap on the first banner opens the in-app activity page
        tap(find.topView, 100, 100);
        // Banner 1 is an in-app page: a BaseFragmentActivity intent of type 11 carrying the
        // ActivityInfo under "101".
        Intent page = next(find, 11);
        assertEquals(1, ((ActivityInfo) page.getSerializableExtra("101")).getActivityId());
        // a swipe shows the second, a web page
        tap(find.topView, 300, 100);
        // The touch at 300 lifted at 100 is a leftward swipe that brings the second banner into
        // view; the tap after it hits that banner.
        tap(find.topView, 100, 100);
        Intent web = shadowOf(find.getActivity()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity shown = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertTrue(shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/guide.html"));
        assertEquals("旅行指南", ((TextView) shown.findViewById(R.id.action_title)).getText().toString());
        // a tap reported past the banners opens nothing
        find.onClick(5);
        // No intent is queued, so index 5 was ignored rather than read out of range.
        assertNull(shadowOf(find.getActivity()).getNextStartedActivity());
    }

    @Test
    public void places() throws Exception {
        FragmentFind find = findTab();
        // 21 videos, each at its own place, so the places list needs more than one page.
        addVideos(21, null);
        find.rv.setRefreshing(true);
        // A refresh loads page one: 20 places.
        assertTrue(TestEnv.idleUntil(() -> find.mAdapter.getItemCount() == 20, 10000));
        assertEquals(2, ((GridLayoutManager) find.rv.getLayoutManager()).getSpanCount());
        loadMore(find.rv);
        // The second page takes the total from 20 to 24 and ends the data, with 西湖 as the last
        // entry (index 23).
        assertTrue(TestEnv.idleUntil(() -> find.mAdapter.getItemCount() == 24, 10000));
        assertEquals("西湖", find.locationLists.get(23).getName());
        // the last page is reached: the end of the list asks for no more
        int asked = CmdTap.count(302);
        loadMore(find.rv);
        TestEnv.idleFor(300);
        assertEquals(asked, CmdTap.count(302));
        // Adapter position 2 holds locationLists entry 0, because two header rows come before the
        // places.
        find.rv.scrollToPosition(2);
        TestEnv.idleFor(100);
        View first = find.rv.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(find.locationLists.get(0).getName(), ((TextView) first.findViewById(R.id.tv_text)).getText().toString());
        // Tapping the picture opens a type-10 page whose LocationInfo names the same place.
        first.findViewById(R.id.iv1).performClick();
        assertEquals(find.locationLists.get(0).getName(),
                ((LocationInfo) next(find, 10).getSerializableExtra("101")).getLocation());
    }

    @Test
    public void searchHotWordsAndHistory() throws Exception {
        BaseFragmentActivity act = openSearch(findTab());
        ViewGroup hot = (ViewGroup) act.findViewById(R.id.tag_cloud_view);
        assertEquals("西湖", ((TextView) hot.getChildAt(0)).getText().toString());
        // History stays hidden because this device has no saved searches yet.
        assertEquals(View.GONE, act.findViewById(R.id.ll_search_history).getVisibility());
        // a hot word searches, and so does a typed word
        hot.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_2).getVisibility());
        // A tapped hot word fills the result area (ll_2) and the video tab finds one row for 西湖.
        assertTrue(TestEnv.idleUntil(() -> rows(tab(act, FragmentSearchVideo.class)) == 1, 10000));
        EditText input = (EditText) act.findViewById(R.id.shot_action_input);
        input.setText("古镇");
        // a hardware Enter (down and up) searches once
        int searched = CmdTap.count(305);
        // Down and up make one Enter press. Comparing the 305 count before and after (searched +
        // 1) shows that the pair sends exactly one search, not one per event.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(TestEnv.idleUntil(() -> CmdTap.sent(305, "古镇"), 10000));
        // The 300 ms wait gives a duplicate search time to arrive before the count is checked.
        TestEnv.idleFor(300);
        assertEquals(searched + 1, CmdTap.count(305));
        // back to the words: this device's history, newest first
        act.findViewById(R.id.iv_cleaninput).performClick();
        assertEquals(Arrays.asList("古镇", "西湖"), tags(act, R.id.tag_cloud_view_history));
        ((ViewGroup) act.findViewById(R.id.tag_cloud_view_history)).getChildAt(1).performClick();
        act.findViewById(R.id.iv_cleaninput).performClick();
        assertEquals(Arrays.asList("西湖", "古镇"), tags(act, R.id.tag_cloud_view_history));
        // clearing it leaves the music search's history (another type) alone
        new SearchDao(act).add(new SearchHistory(1, "轻音乐"));
        act.findViewById(R.id.cleancache).performClick();
        assertEquals(View.GONE, act.findViewById(R.id.ll_search_history).getVisibility());
        act.findViewById(R.id.iv_cleaninput).performClick();
        assertEquals(View.GONE, act.findViewById(R.id.ll_search_history).getVisibility());
        // The type-1 entry survives the clear.
        assertEquals(Arrays.asList("轻音乐"), new SearchDao(act).getHistory(1));
    }

    @Test
    public void searchVideosPlacesUsers() throws Exception {
        BaseFragmentActivity act = openSearch(findTab());
        // Videos titled 旅拍0 to 旅拍20 at places 旅拍地0 to 旅拍地20 all match the word 旅拍 later, in both
        // the video and place tabs.
        addVideos(21, null);
        try (Socket other = CmdTap.phone("13800000002")) {
            for (int i = 0; i < 21; i++) {
                // Each 104 frame carries a user whose petname is 旅拍客i, so 21 users match the word;
                // that is one more than a page.
                CmdTap.frame(other, 104, "{\"username\":\"wx_" + i + "\",\"petname\":\"旅拍客" + i + "\",\"sex\":1,\"userState\":2}");
            }
        }
        // an empty word is refused
        EditText input = (EditText) act.findViewById(R.id.shot_action_input);
        // A word of only spaces counts as empty: a toast, and no result area.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, act.findViewById(R.id.ll_2).getVisibility());

        input.setText("旅拍");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Parallel arrays, one index per result tab: the tab's radio button, the fragment that
        // holds its list, and the view tapped in a row to open it.
        int[] tabs = {R.id.r1, R.id.r2, R.id.r3};
        Class<?>[] kinds = {FragmentSearchVideo.class, FragmentSearchLocation.class, FragmentSearchUser.class};
        int[] taps = {R.id.iv1, R.id.ll_info, R.id.ll_info};
        for (int i = 0; i < 3; i++) {
            TestEnv.idleFor(100);
            XRecyclerView rv = tab(act, kinds[i]);
            act.findViewById(tabs[i]).performClick();
            // Each tab loads 20 rows and then, after load-more, the 21st.
            assertTrue(TestEnv.idleUntil(() -> rows(rv) == 20, 10000));
            TestEnv.idleFor(100);
            loadMore(rv);
            assertTrue(TestEnv.idleUntil(() -> rows(rv) == 21, 10000));
            TestEnv.idleFor(100);
            // Position 1 is the first row, just past the single header row that rows() subtracts.
            rv.scrollToPosition(1);
            TestEnv.idleFor(100);
            rv.findViewHolderForAdapterPosition(1).itemView.findViewById(taps[i]).performClick();
        }
        // (the screens opened, the last first)
        assertEquals("旅拍客0", ((UserInfo) next(act, 3).getSerializableExtra("101")).getPetname());
        // The place tab lists the newest place first, 旅拍地20, while the user tab starts at 旅拍客0.
        assertEquals("旅拍地20", ((LocationInfo) next(act, 10).getSerializableExtra("101")).getLocation());
        Intent video = shadowOf(act).getNextStartedActivity();
        assertEquals(VideoInfoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("旅拍20", ((VideoInfo) video.getSerializableExtra("101")).getTitle());
        // no follow button in the search's user list
        assertEquals(View.GONE, tab(act, FragmentSearchUser.class).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.iv_add).getVisibility());
    }

    @Test
    public void searchTabsRerunTheWord() throws Exception {
        BaseFragmentActivity act = openSearch(findTab());
        ((ViewGroup) act.findViewById(R.id.tag_cloud_view)).getChildAt(0).performClick();
        TestEnv.idleFor(100);
        XRecyclerView videos = tab(act, FragmentSearchVideo.class);
        XRecyclerView places = tab(act, FragmentSearchLocation.class);
        assertTrue(TestEnv.idleUntil(() -> rows(videos) == 1, 10000));
        // another tab searches the same word
        act.findViewById(R.id.r2).performClick();
        // The place search uses cmd 306; the condition waits for both the row and the recorded
        // request.
        assertTrue(TestEnv.idleUntil(() -> rows(places) == 1 && CmdTap.sent(306, "西湖"), 10000));
        // a new word searches on the tab shown; none of it is found there
        EditText input = (EditText) act.findViewById(R.id.shot_action_input);
        input.setText("海边");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No place matches 海边, so the list drops to zero rows.
        assertTrue(TestEnv.idleUntil(() -> CmdTap.sent(306, "海边") && rows(places) == 0, 10000));
        TestEnv.idleFor(100);
        // The empty-result text sits next to the list in the same parent, and it shows when no
        // place matches.
        assertEquals(View.VISIBLE, ((View) places.getParent()).findViewById(R.id.tv_text).getVisibility());
        // Still one 305 request: the new word has not yet re-run the hidden video tab.
        assertEquals(1, CmdTap.count(305));
        // back on the videos, the new word
        act.findViewById(R.id.r1).performClick();
        // Showing the video tab again sends 305 with the new word.
        assertTrue(TestEnv.idleUntil(() -> CmdTap.sent(305, "海边"), 10000));
        TestEnv.idleFor(200);
        videos.scrollToPosition(1);
        TestEnv.idleFor(100);
        // 海边清晨 is the match for 海边 among the videos.
        assertEquals("海边清晨", ((TextView) videos.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void activityPageAndJoin() throws Exception {
        FragmentFind find = findTab();
        addVideos(21, null);
        // A 206 frame about video 2 from a second user is what later puts video 2 first on the
        // hottest order.
        try (Socket other = CmdTap.phone("13800000001")) {
            CmdTap.frame(other, 206, "{\"videoId\":2}");
        }
        assertTrue(TestEnv.idleUntil(() -> find.topView.getChildCount() > 0, 10000));
        tap(find.topView, 100, 100);
        // Three rows belong to the page itself; awaitList waits for the list to grow past them.
        BaseFragmentActivity act = build(next(find, 11), 3);
        FragmentActivity page = (FragmentActivity) act.getFragmentManager().findFragmentById(R.id.fl_content);
        String joined = String.format(act.getString(R.string.totaljoin), 2);
        // R.string.totaljoin formatted with 2 is the joined total shown once the page's reply is
        // in.
        assertTrue(TestEnv.idleUntil(() -> joined.equals(text(act, R.id.tv_addtotal)), 10000));
        assertEquals(20, page.videoLists.size());
        assertEquals("夏日旅行", text(act, R.id.tv_activity_name));
        assertEquals("拍下你的夏天", text(act, R.id.tv_detail));
        // The first tab is newest first, so the last upload, 旅拍20, leads.
        assertEquals("旅拍20", page.videoLists.get(0).getVideoInfo().getTitle());
        loadMore(page.rv);
        // Load-more takes the activity's videos from 20 to 23.
        assertTrue(TestEnv.idleUntil(() -> page.videoLists.size() == 23, 10000));
        // the hottest first on the second tab
        page.rv.scrollToPosition(0);
        TestEnv.idleFor(100);
        act.findViewById(R.id.r2).performClick();
        assertTrue(TestEnv.idleUntil(() -> page.videoLists.size() == 20
                && page.videoLists.get(0).getVideoInfo().getVideoId() == 2, 10000));
        // The hottest order is requested as cmd 307 with type 1, starting again at page 1.
        assertTrue(CmdTap.sent(307, "\"type\":1", "\"currentPage\":1"));

        // join: the camera or the album, for this activity
        int[] ways = {R.id.ll_1, R.id.ll_2};
        // When i is 0, tv_join and then ll_1 are clicked, expecting token 1; when i is 1, tojoin
        // and then ll_2 are clicked, expecting token 2. Both start RecorderActivity for result
        // 102.
        for (int i = 0; i < 2; i++) {
            act.findViewById(i == 0 ? R.id.tv_join : R.id.tojoin).performClick();
            shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(ways[i]).performClick();
            ShadowActivity.IntentForResult shot = shadowOf(act).getNextStartedActivityForResult();
            assertEquals(RecorderActivity.class.getName(), shot.intent.getComponent().getClassName());
            assertEquals(102, shot.requestCode);
            Object token = shot.intent.getSerializableExtra("shot_token");
            // The token's fields are private, so field() reads them by reflection.
            assertEquals(i + 1, field(token, "token"));
            assertEquals(1, field(token, "activityId"));
        }
    }

    @Test
    public void placePageAndMap() throws Exception {
        FragmentFind find = findTab();
        // All 21 new videos are at 西湖, so its page needs two pages of videos.
        addVideos(21, "西湖");
        try (Socket other = CmdTap.phone("13800000002")) {
            // The 206 frame on video 1 makes it the first video on the place's most-liked order,
            // which westLake checks.
            CmdTap.frame(other, 206, "{\"videoId\":1}");
        }
        find.rv.setRefreshing(true);
        assertTrue(TestEnv.idleUntil(() -> "西湖".equals(find.locationLists.get(0).getName()), 10000));
        for (String[] at : new String[][]{{"西湖", "杭州市"}, {"乌镇", "嘉兴市"}}) {
            String place = at[0];
            int pos = 0;
            // Finds the place's index in the list. Adapter positions are 2 higher because of the
            // header rows.
            while (!place.equals(find.locationLists.get(pos).getName())) {
                pos++;
            }
            find.rv.scrollToPosition(pos + 2);
            TestEnv.idleFor(100);
            find.rv.findViewHolderForAdapterPosition(pos + 2).itemView.findViewById(R.id.iv1).performClick();
            BaseFragmentActivity act = build(next(find, 10), 3);
            FragmentLocation page = (FragmentLocation) act.getFragmentManager().findFragmentById(R.id.fl_content);
            // The city text is the last thing the reply fills: 杭州市 for 西湖, 嘉兴市 for 乌镇.
            assertTrue(TestEnv.idleUntil(() -> at[1].equals(text(act, R.id.tv_city)), 10000));
            assertEquals(place, text(act, R.id.tv_name));
            if (place.equals("西湖")) {
                westLake(act, page);
            }
            MapView map = (MapView) act.findViewById(R.id.map);
            // The small map is centred on the place, to within 0.001 degrees of latitude.
            assertEquals(page.locationInfo.getLatitude(), map.getMap().getCameraPosition().target.latitude, 0.001);

            // Tapping the map opens the full map with a Location carrying the same name and
            // coordinates.
            act.findViewById(R.id.map_top).performClick();
            Intent full = shadowOf(act).getNextStartedActivity();
            Location l = (Location) full.getSerializableExtra("101");
            assertEquals(place, l.getLocation());
            assertEquals(page.locationInfo.getLongitude(), l.getLongitude(), 0);
            MapActivity shown = Robolectric.buildActivity(MapActivity.class, full).setup().get();
            assertEquals(place, text(shown, R.id.action_title));
            assertEquals(l.getLatitude(), ((MapView) shown.findViewById(R.id.map)).getMap().getCameraPosition().target.latitude, 0.001);
        }
    }

    /** West Lake's page: the most liked first, the newest on the other order, two pages. */
    private void westLake(BaseFragmentActivity act, FragmentLocation page) {
        // The most-liked order comes first, so video 1 leads.
        assertEquals(1, page.videoLists.get(0).getVideoInfo().getVideoId());
        assertEquals(20, page.videoLists.size());
        loadMore(page.rv);
        // The second page brings the place's videos from 20 to 22.
        assertTrue(TestEnv.idleUntil(() -> page.videoLists.size() == 22, 10000));
        page.rv.scrollToPosition(0);
        TestEnv.idleFor(100);
        // the order already chosen sends nothing
        int sent = CmdTap.count(609);
        act.findViewById(R.id.tv_type).performClick();
        popup().findViewById(R.id.ll_1).performClick();
        TestEnv.idleFor(300);
        assertEquals(sent, CmdTap.count(609));
        act.findViewById(R.id.tv_type).performClick();
        // The tick (iv_1) marks the order in use when the popup opens again.
        assertEquals(View.VISIBLE, popup().findViewById(R.id.iv_1).getVisibility());
        popup().findViewById(R.id.ll_2).performClick();
        // Switching to newest reloads page one with 旅拍20 first and relabels tv_type.
        assertTrue(TestEnv.idleUntil(() -> page.videoLists.size() == 20
                && "旅拍20".equals(page.videoLists.get(0).getVideoInfo().getTitle()), 10000));
        assertEquals(act.getString(R.string.new_location), text(act, R.id.tv_type));
    }

    // ---- helpers ----

    private MainActivity main;

    /** MainActivity as the start opens it, then the Find tab, with its first page and banners. */
    private FragmentFind findTab() throws Exception {
        // The tap and server start first, so the activity's service connects through the tap.
        CmdTap.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // (after the start's own version check: logged out, requests go one at a time)
        assertTrue(TestEnv.idleUntil(() -> main.getServiceHelper() != null && CmdTap.count(620) > 0, 10000));
        // r2 is the Find tab; the wait below needs both its first rows and its 301 request.
        main.findViewById(R.id.r2).performClick();
        FragmentFind find = main.fragmentFind;
        assertTrue(TestEnv.idleUntil(() -> find.mAdapter.getItemCount() > 0 && CmdTap.count(301) > 0, 10000));
        return find;
    }

    /** The search screen as the search bar opens it, with its hot words. */
    private static BaseFragmentActivity openSearch(FragmentFind find) {
        // The search bar is a header row of the places list, so it is found inside rv.
        find.rv.findViewById(R.id.search_bar).performClick();
        // The search screen is type 9, and none of its list rows belong to the screen itself.
        BaseFragmentActivity act = build(next(find, 9), 0);
        // Three hot words come back from the sample data.
        assertTrue(TestEnv.idleUntil(() -> ((ViewGroup) act.findViewById(R.id.tag_cloud_view)).getChildCount() == 3, 10000));
        return act;
    }

    private static BaseFragmentActivity build(Intent intent, int ownRows) {
        BaseFragmentActivity act = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        // awaitList returns without failing on an empty list after 2 s. The wait below then makes
        // sure the fragment was at least added.
        TestEnv.awaitList(act, ownRows, 2000);
        assertTrue(TestEnv.idleUntil(() -> act.getFragmentManager().findFragmentById(R.id.fl_content) != null, 5000));
        return act;
    }

    /** The list of one result tab of the search. */
    private static XRecyclerView tab(BaseFragmentActivity act, Class<?> kind) {
        // Searches all fragments in the manager; AssertionError names the class when none matches.
        for (android.app.Fragment f : act.getFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return (XRecyclerView) f.getView().findViewById(R.id.rv);
            }
        }
        throw new AssertionError(kind);
    }

    /** Rows of a list without its header rows and its footer. */
    private static int rows(XRecyclerView rv) {
        // Subtracts one header row and the footer, so 22 items count as 20 rows. It gives 0 before
        // an adapter is set, so conditions can poll it early.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount() - 2;
    }

    private static List<String> tags(BaseFragmentActivity act, int id) {
        ViewGroup cloud = (ViewGroup) act.findViewById(id);
        List<String> tags = new ArrayList<String>();
        for (int i = 0; i < cloud.getChildCount(); i++) {
            tags.add(((TextView) cloud.getChildAt(i)).getText().toString());
        }
        return tags;
    }

    private static View popup() {
        // The most recently shown popup is the one just opened by the preceding click.
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField only looks at the object's own class, not at its superclasses.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** n new videos by another phone: at n places of their own, or all at the place given. */
    private static void addVideos(int n, String place) throws Exception {
        // Uploads come from a raw connection logged in as 13800000002, not from the app, and the
        // socket is closed afterwards.
        try (Socket other = CmdTap.phone("13800000002")) {
            for (int i = 0; i < n; i++) {
                String where = place != null ? place : "旅拍地" + i;
                // Puts at least 2 ms between uploads so their times differ, which makes the
                // newest-first order, 旅拍20 before 旅拍19, come out the same on every run.
                Thread.sleep(2);
                // Each 501 upload belongs to activity 1 and city 杭州市, and is titled 旅拍i.
                CmdTap.frame(other, 501, "{\"title\":\"旅拍" + i + "\",\"location\":\"" + where
                        + "\",\"city\":\"杭州市\",\"latitude\":30.1,\"longitude\":120.2,\"type\":0,"
                        + "\"url\":\"clip.mp4\",\"cover\":\"cover1.png\",\"activityId\":1}");
            }
        }
    }

    /** The list scrolled to its end and stopped, as a user's fling ends. */
    private static void loadMore(RecyclerView rv) {
        // The 100 ms idle lets the list lay out at its end before the idle state is reported,
        // which is when the list checks whether to ask for more.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        TestEnv.idleFor(100);
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** A finger down at x and up at endX (a tap when equal, else a swipe). */
    private static void tap(View v, float x, float endX) {
        long t = SystemClock.uptimeMillis();
        // Both events are at y 50 and 50 ms apart. Equal x values make a tap; a different endX
        // makes a swipe.
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, endX, 50, 0));
        // The idle runs the click or page change that the touch handling posts.
        TestEnv.idleFor(100);
    }

    private static Intent next(android.app.Fragment f, int type) {
        return next(f.getActivity(), type);
    }

    private static Intent next(android.app.Activity act, int type) {
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(BaseFragmentActivity.class.getName(), i.getComponent().getClassName());
        // The screen type travels as the int extra "46456"; a missing extra reads as 0 and fails
        // the check.
        assertEquals(type, i.getIntExtra("46456", 0));
        return i;
    }
}
