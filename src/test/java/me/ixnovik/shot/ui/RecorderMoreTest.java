/*
 * Carries the recorder past the publish page and covers encoding and gallery saving, nearby places
 * with keyword search and a new place, and attaching to a story. Also covers online music chosen
 * by category, trimmed, downloaded and searched. The on and tap helpers work on the current
 * fragment's own view and wait for that view to exist before any click. Results are read from the
 * activity's fields, the fragments' adapters and the search history table.
 */
package me.ixnovik.shot.ui;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.kk.trip.R;
import com.kk.trip.TestEnv;
import com.kk.trip.base.MyApplication;
import com.kk.trip.db.SearchDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Collections;

import static me.ixnovik.shot.ui.RecorderShotTest.click;
import static me.ixnovik.shot.ui.RecorderShotTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Encode and preview, location and story, reached as RecorderPublishTest reaches the publish page. */
@RunWith(RobolectricTestRunner.class)
public class RecorderMoreTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.store(1, "13800000001");
        // Upload tokens are static and would carry over from an earlier test's server, so they are
        // cleared before TestEnv starts.
        MyApplication.upTokenVedio = null;
        MyApplication.upTokenImage = null;
        TestEnv.start();
    }

    @After
    public void tearDown() {
        TestEnv.stop();
        // Drops ORMLite's shared helper so the next test opens one for its own database.
        OpenHelperManager.setHelper(null);
    }

    static RecorderActivity published() throws Exception {
        RecorderActivity act = RecorderPublishTest.imported();
        click(act, R.id.action_next);
        on(act, FragmentPublish.class);
        return act;
    }

    /**
     * Waits up to 10 s for the current fragment to be of the given class and to have its view,
     * since a lookup before then finds nothing.
     */
    static void on(RecorderActivity act, Class<?> page) throws InterruptedException {
        assertTrue(until(() -> page.isInstance(act.getmCurrFragment()) && act.getmCurrFragment().getView() != null, 10000));
    }

    /**
     * Looks the id up only in the current fragment's view, so a view with the same id on a page
     * underneath is not clicked.
     */
    static void tap(RecorderActivity act, int id) {
        act.getmCurrFragment().getView().findViewById(id).performClick();
    }

    @Test
    public void encodePreviewAndSaveToGallery() throws Exception {
        RecorderActivity act = published();
        // By the publish page the video has been encoded into a non-empty out.mp4.
        assertTrue(new File(act.mVideoContext.getVideoPath()).getName().equals("out.mp4"));
        assertTrue(new File(act.mVideoContext.getVideoPath()).length() > 0);
        tap(act, R.id.shot_release_preview);
        on(act, FragmentPlayer.class);
        tap(act, R.id.view);
        on(act, FragmentPublish.class);
        // action_next on the publish page saves to the gallery: the first content-resolver insert
        // carries the video/mp4 type.
        tap(act, R.id.action_next);
        assertEquals("video/mp4", shadowOf(act.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Video.Media.MIME_TYPE));
    }

    @Test
    public void nearbyPlacesSearchAndANewPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions, an enabled GPS provider and a last-known fix at 30.25, 120.15 give
        // the publish page a position to search near.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.15);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(app.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        RecorderActivity act = published();
        // the nearest of the server's places comes first and becomes the current one
        assertTrue(until(() -> act.getLocationResultBean().size() == 3, 10000));
        assertEquals("西湖", act.mCurrLocationInfo.getLocation());

        tap(act, R.id.tv_addlocation);
        on(act, FragmentLocationSearch.class);
        FragmentLocationSearch search = (FragmentLocationSearch) act.getmCurrFragment();
        EditText input = (EditText) search.getView().findViewById(R.id.shot_action_input);
        // a blank keyword sends nothing: the nearby list stays
        search.onEditorAction(input, EditorInfo.IME_ACTION_SEARCH, null);
        assertEquals(3, search.mAdapter.getItemCount());
        // A keyword search replaces the nearby list with the server's single match, and picking
        // that row makes it the publish page's place.
        input.setText("深圳");
        search.onEditorAction(input, EditorInfo.IME_ACTION_SEARCH, null);
        assertTrue(until(() -> search.mAdapter.getItemCount() == 1, 10000));
        RecyclerView rv = (RecyclerView) search.getView().findViewById(R.id.rv);
        assertTrue(until(() -> rv.findViewById(R.id.ll_info) != null, 5000));
        rv.findViewById(R.id.ll_info).performClick();
        on(act, FragmentPublish.class);
        assertEquals("大梅沙", act.mLocationInfo.getLocation());

        tap(act, R.id.tv_addlocation);
        on(act, FragmentLocationSearch.class);
        // toadd opens the new-place page; the title typed there becomes the place, and the
        // device's latitude is kept with it.
        tap(act, R.id.toadd);
        on(act, FragmentLocationNew.class);
        ((EditText) act.getmCurrFragment().getView().findViewById(R.id.et_title)).setText("小屋");
        tap(act, R.id.action_next);
        on(act, FragmentPublish.class);
        assertEquals("小屋", act.mLocationInfo.getLocation());
        assertEquals(30.25, act.mLocationInfo.getLatitude(), 1e-6);
    }

    @Test
    public void attachToOneOfOnesStories() throws Exception {
        RecorderActivity act = published();
        // add1 lists the user's stories; the first row is the one attached.
        tap(act, R.id.add1);
        on(act, FragmentPublishStory.class);
        RecyclerView rv = (RecyclerView) act.getmCurrFragment().getView().findViewById(R.id.rv);
        assertTrue(until(() -> rv.findViewById(R.id.ll_info) != null, 10000));
        rv.findViewById(R.id.ll_info).performClick();
        on(act, FragmentPublish.class);
        assertEquals("杭州三日", act.mShotEffectInfo.getStoryInfo().getName());
    }

    @Test
    public void musicByCategoryRangeDownloadAndSearch() throws Exception {
        RecorderActivity act = RecorderPublishTest.imported();
        tap(act, R.id.tv_music);
        on(act, FragmentMusicOnline.class);
        FragmentMusicOnline online = (FragmentMusicOnline) act.getmCurrFragment();
        // the first category's tracks, then the second's
        assertTrue(until(() -> online.musicOnlineAdapter.getItemCount() == 2, 10000));
        RecyclerView types = (RecyclerView) online.getView().findViewById(R.id.rv1);
        assertTrue(until(() -> types.getChildCount() == 2, 5000));
        types.getChildAt(1).findViewById(R.id.tv_text).performClick();
        assertTrue(until(() -> online.musicOnlineAdapter.getItemCount() == 1, 10000));
        String link = online.musicList.get(0).getLink();
        // Registers the track's link with ShadowMediaPlayer as 20000 long, so the player can
        // prepare it and the track's offset then reads 20000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(20000, 0));
        RecyclerView tracks = (RecyclerView) online.getView().findViewById(R.id.rv2);
        assertTrue(until(() -> tracks.findViewById(R.id.rl_p) != null, 5000));
        tracks.findViewById(R.id.rl_p).performClick();
        assertTrue(until(() -> online.mMusicOnline.offset == 20000, 5000));
        // the range view moves the cursor: 5 s from second 3
        online.onCursorChanged(3000, 5000, 0, true);
        tap(act, R.id.action_next);
        on(act, FragmentEffect.class);
        // The chosen track is downloaded to a non-empty file and keeps the 3000 start from the
        // range view.
        assertTrue(new File(act.mShotEffectInfo.getMusicOnline().getFilename()).length() > 0);
        assertEquals(3000, act.mShotEffectInfo.getMusicOnline().start);

        tap(act, R.id.tv_music);
        on(act, FragmentMusicOnline.class);
        tap(act, R.id.search_bar);
        on(act, FragmentMusicSearch.class);
        FragmentMusicSearch search = (FragmentMusicSearch) act.getmCurrFragment();
        EditText input = (EditText) search.getView().findViewById(R.id.shot_action_input);
        // a blank keyword is refused and kept out of the history
        search.onEditorAction(input, EditorInfo.IME_ACTION_SEARCH, null);
        input.setText("远方");
        search.onEditorAction(input, EditorInfo.IME_ACTION_SEARCH, null);
        assertTrue(until(() -> search.musicOnlineAdapter.getItemCount() == 1, 10000));
        assertTrue(search.lists.size() > 0);
        // History read with 1, the music searches, holds only the keyword that was searched.
        assertEquals(Collections.singletonList("远方"), new SearchDao(act).getHistory(1));
    }
}
