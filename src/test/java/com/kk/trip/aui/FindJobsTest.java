package com.kk.trip.aui;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.kk.trip.R;
import com.kk.trip.TestEnv;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.modle.bean.ActivityInfo;
import com.kk.trip.modle.bean.LocationInfo;
import com.kk.trip.webview.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 10's jobs on the Find tab (banners, places, search, activity and place pages, the map)
 * from MainActivity against the replacement server, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FindJobsTest {

    @After
    public void tearDown() throws Exception {
        CmdTap.stop();
        OpenHelperManager.setHelper(null);
    }

    @Test
    public void banners() throws Exception {
        FragmentFind find = findTab();
        assertTrue(TestEnv.idleUntil(() -> find.topView.getChildCount() > 0, 10000));
        // a tap on the first banner opens the in-app activity page
        tap(find.topView, 100, 100);
        Intent page = next(find, 11);
        assertEquals(1, ((ActivityInfo) page.getSerializableExtra("101")).getActivityId());
        // a swipe shows the second, a web page
        tap(find.topView, 300, 100);
        tap(find.topView, 100, 100);
        Intent web = shadowOf(find.getActivity()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity shown = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        assertTrue(shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/guide.html"));
        assertEquals("旅行指南", ((TextView) shown.findViewById(R.id.action_title)).getText().toString());
        // a tap reported past the banners opens nothing
        find.onClick(5);
        assertNull(shadowOf(find.getActivity()).getNextStartedActivity());
    }

    @Test
    public void places() throws Exception {
        FragmentFind find = findTab();
        addVideos(21, null);
        find.rv.setRefreshing(true);
        assertTrue(TestEnv.idleUntil(() -> find.mAdapter.getItemCount() == 20, 10000));
        assertEquals(2, ((GridLayoutManager) find.rv.getLayoutManager()).getSpanCount());
        loadMore(find.rv);
        assertTrue(TestEnv.idleUntil(() -> find.mAdapter.getItemCount() == 24, 10000));
        assertEquals("西湖", find.locationLists.get(23).getName());
        find.rv.scrollToPosition(2);
        TestEnv.idleFor(100);
        View first = find.rv.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(find.locationLists.get(0).getName(), ((TextView) first.findViewById(R.id.tv_text)).getText().toString());
        first.findViewById(R.id.iv1).performClick();
        assertEquals(find.locationLists.get(0).getName(),
                ((LocationInfo) next(find, 10).getSerializableExtra("101")).getLocation());
    }

    // ---- helpers ----

    private MainActivity main;

    /** MainActivity as the start opens it, then the Find tab, with its first page and banners. */
    private FragmentFind findTab() throws Exception {
        CmdTap.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestEnv.idleUntil(() -> main.getServiceHelper() != null, 10000));
        main.findViewById(R.id.r2).performClick();
        FragmentFind find = main.fragmentFind;
        assertTrue(TestEnv.idleUntil(() -> find.mAdapter.getItemCount() > 0 && CmdTap.count(301) > 0, 10000));
        return find;
    }

    /** n new videos by another phone: at n places of their own, or all at the place given. */
    private static void addVideos(int n, String place) throws Exception {
        try (Socket other = CmdTap.phone("13800000002")) {
            for (int i = 0; i < n; i++) {
                String where = place != null ? place : "地点" + i;
                CmdTap.frame(other, 501, "{\"title\":\"旅拍" + i + "\",\"location\":\"" + where
                        + "\",\"city\":\"城市\",\"latitude\":30.1,\"longitude\":120.2,\"type\":0,"
                        + "\"url\":\"clip.mp4\",\"cover\":\"cover1.png\",\"activityId\":1}");
            }
        }
    }

    /** The list scrolled to its end and stopped, as a user's fling ends. */
    private static void loadMore(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        TestEnv.idleFor(100);
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** A finger down at x and up at endX (a tap when equal, else a swipe). */
    private static void tap(View v, float x, float endX) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, endX, 50, 0));
        TestEnv.idleFor(100);
    }

    private static Intent next(android.app.Fragment f, int type) {
        Intent i = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(BaseFragmentActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(type, i.getIntExtra("46456", 0));
        return i;
    }
}
