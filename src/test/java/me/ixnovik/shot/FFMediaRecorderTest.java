/*
 * Drives the FFMediaRecorder that RecorderCreator returns, with a callback that records only the
 * max-duration finish. Each enableRecord and disableRecord pair adds one slice, timed by the main
 * looper's clock, and deleteLastSlice drops the newest slice and its time. At the maximum
 * duration, enableRecord opens nothing and reports the finish instead.
 */
package me.ixnovik.shot;

import android.os.Looper;

import com.kk.trip.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import me.ixnovik.shot.ui.RecorderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "me.ixnovik.shot")
public class FFMediaRecorderTest {

    private boolean maxFinished;
    private FFMediaRecorder recorder;

    @Before
    public void setUp() {
        RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class).get();
        recorder = (FFMediaRecorder) RecorderCreator.get(activity, new VideoRecorder.OnRecorderCallback() {
            public void onOpenCameraFinish(boolean flag, boolean flash) {
            }

            public void onMinVideoEnabled() {
            }

            public void onMaxRecordFinish() {
                maxFinished = true;
            }

            public void getLrcStr(String lrcstr) {
            }

            public void onEncodeError() {
            }

            public void onCameraDisabled(int errno) {
            }
        });
        // Util and the video context are set up with the activity, and the allowed duration is set
        // to the maximum, before any record starts.
        Util.init(activity);
        VideoContext.setMax_now_duration(VideoContext.getMaxDuration());
        recorder.vctx.init(activity);
    }

    @Test
    public void eachRecordOpensASliceAndDeleteDropsTheLast() {
        recorder.enableRecord();
        // Enabling opens a slice at once, which is also the last one.
        assertSame(recorder.getSlice().get(0), recorder.getLastByteInfos());
        // Idling the looper 1200 ms and then 800 ms times two slices of those lengths.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        recorder.disableRecord();
        recorder.enableRecord();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        recorder.disableRecord();
        assertEquals(2, recorder.getSlice().size());
        // After the 800 ms slice is dropped, the duration is the first slice's 1200, and the
        // cookie index set to 2 comes back as 0.
        recorder.setCookieIndex(2);

        assertTrue(recorder.deleteLastSlice());
        assertEquals(1, recorder.getSlice().size());
        assertEquals(0, recorder.getCookieIndex());
        assertEquals(1200, recorder.getDurtion());
    }

    @Test
    public void atTheMaximumNoSliceOpensAndTheRecordFinishes() {
        // Held time already at the maximum, so the minimum length is met and no further slice can
        // start.
        recorder.vctx.heldtime = VideoContext.getMaxDuration();
        assertTrue(recorder.isMinVideoEnabled());

        recorder.enableRecord();
        assertEquals(0, recorder.getSlice().size());
        assertTrue(maxFinished);
        assertFalse(recorder.vctx.isRecording);
    }
}
