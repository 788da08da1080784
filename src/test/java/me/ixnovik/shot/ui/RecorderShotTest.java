/*
 * Robolectric tests drive RecorderActivity from the main screen's camera button up to the effect
 * page, covering recording, deleting, cancelling and importing. setUp registers a back camera at
 * index 0 and a front one at index 1 before each test, and tearDown stops the environment that
 * setUp started. The static helpers move the main looper's clock forward, so holds and timers last
 * an exact time without waiting for it. until also sleeps, which gives worker threads real time.
 * The Media provider serves gallery rows from two static lists, which
 * importPicksInOrderAndTrimsWhenLong empties and fills before it opens the import page.
 */
package me.ixnovik.shot.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.kk.trip.R;
import com.kk.trip.TestEnv;
import com.kk.trip.aui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recorder's first half, from the camera button to the effect page, with the
 * engine's shadows, Robolectric's camera and microphone. The 4.3+ encoder (GL and MediaCodec) does
 * not run here: it is what puts frames into the slices and calls onMinVideoEnabled while holding.
 */
@RunWith(RobolectricTestRunner.class)
public class RecorderShotTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // recordSpeed is static, so its value outlives each test in the same JVM. Setting it here
        // gives every test the same start value, which the durations below rely on: a 1000 ms hold
        // counts as 1000 ms.
        me.ixnovik.shot.VideoContext.recordSpeed = 100;
    }

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    static void idle(long ms) {
        // Runs the main looper's tasks that fall due within ms of its clock. Nothing waits in real
        // time, so a 1000 ms hold costs no real second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Moves the main looper's clock on 20 ms a step, as real time passes (for the worker threads). */
    static boolean until(TestEnv.Condition condition, long ms) throws InterruptedException {
        // Checks the condition every 20 ms up to ms. With ms 5000 that is 250 steps: about 5 s of
        // looper clock and about 5 s of real sleep.
        for (long t = 0; t < ms; t += 20) {
            if (condition.holds()) {
                return true;
            }
            idle(20);
            Thread.sleep(20);
        }
        // One last check after the loop, so a condition that comes true during the last step still
        // passes.
        return condition.holds();
    }

    static RecorderActivity open(int token) throws InterruptedException {
        Intent i = new Intent().putExtra("shot_token", new ShotToken(token, 0));
        RecorderActivity act = Robolectric.buildActivity(RecorderActivity.class, i).setup().get();
        // Token 1, the camera page in these tests, must also have its camera open. Other tokens,
        // such as 2 for the import page, wait only for the first fragment.
        assertTrue(until(() -> act.getmCurrFragment() != null
                && (token != 1 || act.mRecorder.isCameraOpened()), 5000));
        return act;
    }

    static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, at point (10, 10) of the view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    static void hold(RecorderActivity act, long ms) {
        View b = act.findViewById(R.id.shot_shoting);
        touch(b, MotionEvent.ACTION_DOWN);
        // The looper clock moves on by ms between press and release, so the recorder sees a hold
        // of exactly ms. recordSegmentsAndOptions checks that holding for 1000 ms gives a duration
        // of 1000.
        idle(ms);
        touch(b, MotionEvent.ACTION_UP);
    }

    static void click(RecorderActivity act, int id) {
        act.findViewById(id).performClick();
    }

    static void confirmPop() {
        // Taps OK in the newest popup window: the confirm dialog that onBackPressed opens in
        // cancelAsksThenDeletesTheFolder.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void cameraButtonOpensCameraOrImport() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        int[] entries = {R.id.ll_1, R.id.ll_2};
        Class<?>[] pages = {FragmentCamera.class, FragmentImport.class};
        // For k 0 it taps ll_1 and expects FragmentCamera; for k 1 it taps ll_2 and expects
        // FragmentImport.
        for (int k = 0; k < 2; k++) {
            main.findViewById(R.id.r3).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(entries[k]).performClick();
            // Robolectric records activities started for a result but does not launch them, so the
            // test builds RecorderActivity itself from the recorded intent.
            Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(RecorderActivity.class.getName(), started.getComponent().getClassName());
            RecorderActivity act = Robolectric.buildActivity(RecorderActivity.class, started).setup().get();
            idle(800);
            assertTrue(pages[k].isInstance(act.getmCurrFragment()));
        }
    }

    @Test
    public void recordSegmentsAndOptions() throws Exception {
        RecorderActivity act = open(1);
        FragmentCamera cam = (FragmentCamera) act.getmCurrFragment();
        assertTrue(act.mRecorder.isCameraOpened());
        hold(act, 1000);
        assertEquals(1000, act.mRecorder.getDurtion());
        assertEquals(0, cam.currbar.getCurrseg());
        // speed 200: a second held counts half
        ((RadioGroup) act.findViewById(R.id.rg)).check(R.id.r3);
        hold(act, 1000);
        // 1000 from the first hold plus half of the second 1000 gives 1500.
        assertEquals(1500, act.mRecorder.getDurtion());
        assertEquals(2, act.mRecorder.getSlice().size());
        // no import once something is recorded
        click(act, R.id.shot_import);
        // The current fragment is still the same camera page object.
        assertTrue(act.getmCurrFragment() == cam);

        // delete: the first press only marks the last slice, the second removes it
        click(act, R.id.shot_delete);
        assertEquals(2, act.mRecorder.getSlice().size());
        click(act, R.id.shot_delete);
        assertEquals(1, act.mRecorder.getSlice().size());
        assertEquals(1000, act.mRecorder.getDurtion());
        assertEquals(0, cam.currbar.getCurrseg());

        click(act, R.id.shot_btn_switcher);
        assertTrue(act.mRecorder.getHolder().isFrontFacing());
        click(act, R.id.cb_beauty);
        // the timer: 3, 2, 1 and the shot starts by itself
        click(act, R.id.cb_auto);
        assertEquals(View.VISIBLE, act.findViewById(R.id.shot_shoting_auto).getVisibility());
        click(act, R.id.shot_shoting_auto);
        // At 2.9 s the three-second countdown has not yet ended; 200 ms later, at 3.1 s, the shot
        // has started.
        idle(2900);
        assertFalse(act.mVideoContext.isRecordEnabled);
        idle(200);
        assertTrue(act.mVideoContext.isRecordEnabled);
        click(act, R.id.shot_shoting_auto);
        assertFalse(act.mVideoContext.isRecordEnabled);
        // The one slice left after the delete, plus the slice the timer started.
        assertEquals(2, act.mRecorder.getSlice().size());

        // landscape
        click(act, R.id.shot_modle);
        assertEquals(0, act.orientation);
    }

    @Test
    public void okAtTheMinimumAndBuildAtTheMaximum() throws Exception {
        RecorderActivity act = open(1);
        hold(act, 4000);
        click(act, R.id.shot_ok);
        // 4000 ms is not enough, so OK leaves the camera page in place.
        assertTrue(act.getmCurrFragment() instanceof FragmentCamera);
        hold(act, 2000);
        // past 5 s: the encoder's callback while holding (GL, not run here)
        act.onMinVideoEnabled();
        click(act, R.id.shot_ok);
        assertTrue(until(() -> act.getmCurrFragment() instanceof FragmentEffect, 10000));
        // 4000 ms from the first hold plus 2000 ms from the second.
        assertEquals(6000, act.mVideoContext.totalTime);

        RecorderActivity max = open(1);
        hold(max, 60000);
        // at the maximum a new press opens no slice: the recording is built
        touch(max.findViewById(R.id.shot_shoting), MotionEvent.ACTION_DOWN);
        assertTrue(until(() -> max.getmCurrFragment() instanceof FragmentEffect, 10000));
        // Only the 60000 ms slice is there, because the press at the maximum added none.
        assertEquals(1, max.mRecorder.getSlice().size());
        assertTrue(max.isMax);
    }

    @Test
    public void cancelAsksThenDeletesTheFolder() throws Exception {
        RecorderActivity act = open(1);
        hold(act, 1000);
        // The folder that holds the video path. It exists once a slice has been recorded.
        File dir = new File(act.mVideoContext.getVideoPath()).getParentFile();
        assertTrue(dir.exists());
        act.onBackPressed();
        // The first back press only asks. The activity finishes and the folder is deleted only
        // after confirmPop taps OK.
        assertFalse(act.isFinishing());
        confirmPop();
        assertTrue(act.isFinishing());
        assertFalse(dir.exists());
    }

    /** The gallery: MediaStore's videos, their thumbnails and the pictures. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates and the test's helpers share
         * the same rows. The rows stay across tests until cleared.
         */
        static final ArrayList<Object[]> videos = new ArrayList<>();
        static final ArrayList<Object[]> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor.addRow throws unless a row has one value per column. So the app's
            // projection must have four columns for videos and five for images, matching the rows
            // added below.
            MatrixCursor c = new MatrixCursor(projection);
            String p = uri.getPath();
            // thumbnails is tested first because MediaStore's video thumbnail path also contains
            // video. Thumbnail queries get no rows, and every other path, such as the images one,
            // gets the pictures.
            for (Object[] row : p.contains("thumbnails") ? new ArrayList<Object[]>()
                    : p.contains("video") ? videos : images) {
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static String file(String name) throws IOException {
        // Writes three bytes into the app's cache folder, so the path names a real file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3});
        }
        return f.getAbsolutePath();
    }

    static void video(String name, long ms) throws IOException {
        String path = file(name);
        // Row values, in order: a number counting up from 1, a number counting down from 100 (100,
        // 99, 98 for a, b, c), the file path, and the duration in ms.
        Media.videos.add(new Object[]{Media.videos.size() + 1, 100 - Media.videos.size(), path, ms});
        // The shadow retriever answers by path, so every video added here reports 480 by 854 with
        // no rotation.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "854");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
    }

    @Test
    public void importPicksInOrderAndTrimsWhenLong() throws Exception {
        // The lists are static and keep rows from any earlier test in the same JVM, so they are
        // emptied before rows are added.
        Media.videos.clear();
        Media.images.clear();
        // Registers Media under the authority media, the one MediaStore's content URIs use, so the
        // app's gallery queries reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        video("a.mp4", 8000);
        video("b.mp4", 400000);
        video("c.mp4", 500);
        Media.images.add(new Object[]{1, 100, file("p.jpg"), "480", "854"});

        RecorderActivity act = open(2);
        FragmentImport imp = (FragmentImport) act.getmCurrFragment();
        assertTrue(until(() -> imp.videoFragment.mAdapter != null && imp.photoFragment.mAdapter != null
                && imp.videoFragment.mAdapter.getItemCount() == 3
                && imp.photoFragment.mAdapter.getItemCount() == 1, 5000));
        // the picture first, then video a: the strip keeps the order of the picks
        imp.haveData(imp.photoFragment.files.get(0), 0);
        imp.haveData(imp.videoFragment.files.get(0), 0);
        click(act, R.id.ib_input_ok);
        assertTrue(until(() -> act.getmCurrFragment() instanceof FragmentEffect, 10000));
        assertEquals(2, act.mMediaHolders.size());
        assertFalse(act.mMediaHolders.get(0).isVideo());
        // Video a gives 8000 ms, so the picture adds the other 3000 ms.
        assertEquals(11000, act.mVideoContext.totalTime);

        // over 300 s the picks go to the trimming page first
        RecorderActivity two = open(2);
        FragmentImport imp2 = (FragmentImport) two.getmCurrFragment();
        assertTrue(until(() -> imp2.videoFragment.mAdapter != null && imp2.videoFragment.mAdapter.getItemCount() == 3, 5000));
        // Picks the second video; the trimming page is expected because, at 400000 ms, video b is
        // the one over 300 s.
        imp2.haveData(imp2.videoFragment.files.get(1), 1);
        click(two, R.id.ib_input_ok);
        assertTrue(two.getmCurrFragment() instanceof FragmentImportDetail);
    }
}
