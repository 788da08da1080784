/*
 * Checks small UI rules the screens rely on: the two-button confirm pop, the story list's extra
 * trailing row, the name span's profile intent and the full-width picture's height. Each test gets
 * its own WebViewActivity, set up on about:blank, as the host activity.
 */
package com.kk.trip.pop;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.kk.trip.R;
import com.kk.trip.adapter.VideoStoryListAdapter;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.modle.bean.StoryInfo;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.util.MySpan;
import com.kk.trip.view.MyFullImageView;
import com.kk.trip.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of the pops, adapters, spans and views that the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UiRulesTest {

    private BaseActivity activity;

    @Before
    public void setUp() {
        // WebViewActivity serves only as a BaseActivity host, with a url handed over under "101".
        activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("101", "about:blank")).setup().get();
    }

    @Test
    public void confirmPopTellsOkFromCancel() {
        final List<String> said = new ArrayList<String>();
        PopDialog.ConfirmListener listener = new PopDialog.ConfirmListener() {
            @Override
            public void confirmSubmit() {
                said.add("ok");
            }

            @Override
            public void confirmCancel() {
                said.add("cancel");
            }
        };
        // Each pop is built fresh and cancel is tapped first, so the order [cancel, ok] shows that
        // each button reaches its own listener method.
        new PopConfirmDouble(activity, "Delete?", listener).layout.findViewById(R.id.tv_cancel).performClick();
        new PopConfirmDouble(activity, "Delete?", listener).layout.findViewById(R.id.tv_ok).performClick();
        assertEquals(Arrays.asList("cancel", "ok"), said);
    }

    @Test
    public void storyListOnTheFirstPageEndsWithTheNewStoryRow() {
        VideoStoryListAdapter adapter = new VideoStoryListAdapter(activity,
                Arrays.asList(new StoryInfo(), new StoryInfo()), null, 0);
        // With type 1 and two stories, the count is 3: rows 0 and 1 hold the stories (view type 2
        // at row 1), and row 2 is the extra row of view type 3.
        adapter.setType(1);
        assertEquals(3, adapter.getItemCount());
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals(3, adapter.getItemViewType(2));
    }

    @Test
    public void tappedNameOpensThatUsersProfile() {
        UserInfo ann = new UserInfo();
        ann.setPetname("Ann");
        // A null view is enough: the click uses the UserInfo passed in and starts
        // BaseFragmentActivity with 3 under "46456" and that user under "101".
        new MySpan(activity, "@Ann", 0, ann).onClick((View) null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("46456", 0));
        assertEquals("Ann", ((UserInfo) next.getSerializableExtra("101")).getPetname());
    }

    @Test
    public void fullWidthPictureTakesANewRatioAfterLayout() {
        // Built with a 750 by 500 ratio, the picture's height follows the screen width: a width of
        // 1080 would give round(1080 / 750 * 500) = 720.
        MyFullImageView picture = new MyFullImageView(activity, 750, 500);
        activity.setContentView(picture);
        // The height is known only after layout, so the main looper is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(Math.round(width / 750f * 500), picture.getHeight());
        // The new 16:9 ratio at a width of 1080 would give round(1080 / 16 * 9) = round(607.5) =
        // 608.
        picture.setHeight(16, 9);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Math.round(width / 16f * 9), picture.getHeight());
    }
}
