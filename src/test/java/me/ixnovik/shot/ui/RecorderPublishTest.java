/*
 * Runs the recorder's publish stage against the TestEnv server with a stored account. imported()
 * brings an activity with one picture to the point where the service is logged in and a video
 * upload token is held. The tests then publish and follow the upload holder's cover, video and
 * task states, retry after a failed cover, and clear music search history. The last test reopens
 * drafts written straight into the caogao table, reached from MainActivity. Each test stops
 * TestEnv and drops the ORMLite helper afterwards.
 */
package me.ixnovik.shot.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.kk.trip.R;
import com.kk.trip.TestEnv;
import com.kk.trip.aui.MainActivity;
import com.kk.trip.base.MyApplication;
import com.kk.trip.db.CaogaoDao;
import com.kk.trip.db.DBHelper;
import com.kk.trip.db.SearchDao;
import com.kk.trip.modle.bean.CaogaoAddress;
import com.kk.trip.modle.bean.SearchHistory;
import com.kk.trip.service.VideoUploadHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static me.ixnovik.shot.ui.RecorderShotTest.click;
import static me.ixnovik.shot.ui.RecorderShotTest.file;
import static me.ixnovik.shot.ui.RecorderShotTest.open;
import static me.ixnovik.shot.ui.RecorderShotTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recorder's second half (publish and upload, music search history, drafts), with
 * the engine's shadows and the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderPublishTest {

    @Before
    public void setUp() throws Exception {
        // an account from an earlier login, which NetService logs in with
        TestEnv.store(1, "13800000001");
        // tokens of an earlier server are no good: 503 brings this one's
        MyApplication.upTokenVedio = null;
        MyApplication.upTokenImage = null;
        TestEnv.start();
    }

    @After
    public void tearDown() {
        TestEnv.stop();
        // Drops ORMLite's shared helper so the next test does not reuse this test's database
        // helper.
        OpenHelperManager.setHelper(null);
    }

    /** The recorder with one imported picture, logged in and with the upload tokens. */
    static RecorderActivity imported() throws Exception {
        RecorderActivity act = open(2);
        ArrayList<MediaHolder> picks = new ArrayList<>();
        picks.add(new MediaHolder(file("p.jpg"), 3000, 480, 854, null, 0, 1));
        act.toImport(picks, 1);
        // Three waits in order: the page's action_next, the service bound and logged in with the
        // stored account (up to 15 s), and the video upload token fetched (up to 10 s).
        assertTrue(until(() -> act.findViewById(R.id.action_next) != null, 10000));
        assertTrue(until(() -> act.getServiceWritable() != null && act.getServiceWritable().isAccountLogined(), 15000));
        assertTrue(until(() -> MyApplication.upTokenVedio != null, 10000));
        return act;
    }

    @Test
    public void publishChecksTheTitleThenUploadsAndStores() throws Exception {
        RecorderActivity act = imported();
        click(act, R.id.action_next);
        assertTrue(until(() -> act.getmCurrFragment() instanceof FragmentPublish, 10000));
        // Moving to the publish page has written both the video and its cover file.
        assertTrue(new File(act.mVideoContext.getVideoPath()).length() > 0);
        assertTrue(new File(act.mVideoContext.getCoverPath()).length() > 0);

        // an empty title is refused
        click(act, R.id.shot_release_btn);
        assertFalse(act.isFinishing());
        ((EditText) act.findViewById(R.id.shot_desc_input)).setText("海边");
        // The holder list is taken before release and read after it, expecting the new upload at
        // its end.
        List<VideoUploadHolder> rows = act.getServiceWritable().getVideoUploadHolderList();
        click(act, R.id.shot_release_btn);
        // Publishing finishes the activity with RESULT_OK while the upload goes on in the service:
        // the task state must reach 3 within 15 s, with cover and video states at 3 and a video id
        // issued.
        assertTrue(act.isFinishing());
        assertEquals(Activity_RESULT_OK, shadowOf(act).getResultCode());
        VideoUploadHolder h = rows.get(rows.size() - 1);
        assertTrue(until(() -> h.getTaskstate() == 3, 15000));
        assertEquals(3, h.getCoverstate());
        assertEquals(3, h.getVideostate());
        assertTrue(h.getVideoId() > 0);
        assertEquals("海边", h.getShot().getTitle());
    }

    /**
     * The value of Activity.RESULT_OK.
     */
    static final int Activity_RESULT_OK = -1;

    @Test
    public void aFailedCoverStopsTheChainAndARetryFinishesIt() throws Exception {
        RecorderActivity act = imported();
        // the video is there, its cover is not yet
        File video = new File(act.mVideoContext.getVideoPath());
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 1});
        }
        String cover = act.mVideoContext.setCoverPath();
        // publishVideo takes the title "t" through ShotResult, and the newest holder at the list's
        // end is the one followed.
        act.getServiceWritable().publishVideo(new ShotResult(act, "t"));
        List<VideoUploadHolder> rows = act.getServiceWritable().getVideoUploadHolderList();
        VideoUploadHolder h = rows.get(rows.size() - 1);
        assertTrue(until(() -> h.getCoverstate() == 4, 5000));
        // the video waits for the cover, the 501 for both
        assertEquals(0, h.getVideostate());
        assertEquals(0, h.getVideoId());

        // Once the cover file exists, reupload with the holder's session runs the chain again up
        // to task state 3.
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{1, 2});
        }
        act.getServiceWritable().reupload(h.getSession());
        assertTrue(until(() -> h.getTaskstate() == 3, 15000));
        assertEquals(3, h.getCoverstate());
        assertEquals(3, h.getVideostate());
        assertTrue(h.getVideoId() > 0);
    }

    @Test
    public void clearingMusicHistoryKeepsTheVideoSearches() throws Exception {
        SearchDao dao = new SearchDao(RuntimeEnvironment.getApplication());
        // History type 0 keeps the video searches and type 1 the music searches; only type 1 is
        // cleared below.
        dao.add(new SearchHistory(0, "海边"));
        dao.add(new SearchHistory(1, "夏天"));
        RecorderActivity act = imported();
        act.jumpMusicSearch();
        RecorderShotTest.idle(300);
        // The history panel is shown while music history exists and hidden once cleancache empties
        // it.
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_search_history).getVisibility());
        click(act, R.id.cleancache);
        assertEquals(View.GONE, act.findViewById(R.id.ll_search_history).getVisibility());
        assertTrue(dao.getHistory(1).isEmpty());
        assertEquals(Collections.singletonList("海边"), dao.getHistory(0));
    }

    /**
     * Writes a draft row straight into the caogao table: the media list, inside a CaogaoAddress,
     * is Java-serialized into the address column, with time 3000, the current date and an empty
     * cover.
     */
    static void draft(List<MediaHolder> media) throws Exception {
        CaogaoAddress address = new CaogaoAddress();
        address.setAddress(media);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(address);
        OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DBHelper.class).getWritableDatabase()
                .execSQL("INSERT INTO caogao (time, date, cover, address) VALUES (?, ?, ?, ?)",
                        new Object[]{3000, System.currentTimeMillis(), "", bytes.toByteArray()});
    }

    @Test
    public void draftsFromMineReopenOrDropALostOne() throws Exception {
        List<MediaHolder> lost = new ArrayList<>();
        // The first draft's only file does not exist; the second has one real picture and one path
        // that does not exist.
        lost.add(new MediaHolder("/nowhere/a.mp4", 3000, 480, 854, null, 0, 0));
        draft(lost);
        List<MediaHolder> kept = new ArrayList<>();
        kept.add(new MediaHolder(file("p.jpg"), 3000, 480, 854, null, 0, 1));
        kept.add(new MediaHolder("/nowhere/b.jpg", 3000, 480, 854, null, 0, 1));
        draft(kept);

        // MainActivity must be logged in before r5 and then ll_caogao are clicked; the intent it
        // started for a result then builds the RecorderActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(until(() -> main.getServiceWritable() != null && main.getServiceWritable().isAccountLogined(), 10000));
        main.findViewById(R.id.r5).performClick();
        RecorderShotTest.idle(300);
        main.findViewById(R.id.ll_caogao).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        RecorderActivity act = Robolectric.buildActivity(RecorderActivity.class, started).setup().get();
        assertTrue(until(() -> act.getmCurrFragment() instanceof FragmentCaogao, 5000));
        RecyclerView rv = (RecyclerView) act.findViewById(R.id.id_recyclerview_horizontal);
        // Waits for the second row, so both drafts are laid out.
        assertTrue(until(() -> rv.findViewHolderForAdapterPosition(1) != null, 5000));

        // the newest first; the older one lost all its files: it is dropped
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_cover).performClick();
        // The dropped draft leaves one row, both in the database and in the adapter.
        assertEquals(1, new CaogaoDao(act).getCaogao().size());
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(until(() -> rv.findViewHolderForAdapterPosition(0) != null, 5000));
        // the other opens with the files still there
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_cover).performClick();
        // Only the picture that still exists is loaded, and the total time is 3000.
        assertTrue(until(() -> act.getmCurrFragment() instanceof FragmentEffect, 10000));
        assertEquals(1, act.mMediaHolders.size());
        assertEquals(3000, act.mVideoContext.totalTime);
    }
}
