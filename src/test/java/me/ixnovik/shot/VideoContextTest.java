/*
 * Checks VideoContext. init creates one record folder under Util.getBackDir with out.mp4 as the
 * video path, and a second init keeps the same folder. The recorded time is real looper time
 * scaled by the static recordSpeed.
 */
package me.ixnovik.shot;

import android.app.Application;
import android.os.Looper;

import com.kk.trip.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "me.ixnovik.shot")
public class VideoContextTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private VideoContext vctx;

    @Before
    public void setUp() {
        Util.init(app);
        vctx = new VideoContext(app);
    }

    @After
    public void tearDown() {
        // recordSpeed is static, so it is put back to 100 for the tests that follow.
        VideoContext.recordSpeed = 100;
        vctx.release();
    }

    @Test
    public void initMakesOneRecordFolderForTheVideo() {
        vctx.init(app);
        String savedir = vctx.savedir;
        assertTrue(savedir.startsWith("record/"));
        assertTrue(new File(Util.getBackDir(), savedir).isDirectory());
        assertEquals(Util.getBackDir().getAbsolutePath() + "/" + savedir + "/out.mp4", vctx.getVideoPath());

        vctx.init(app);
        assertEquals(savedir, vctx.savedir);
    }

    @Test
    public void speedScalesTheRecordedTime() {
        vctx.init(app);
        VideoContext.recordSpeed = 200;
        // At speed 200, 2000 ms of looper time hold 2000 × 100 / 200 = 1000 ms.
        vctx.startTiming();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        vctx.pauseTiming();
        assertEquals(1000, vctx.heldtime);

        // At speed 50, the next 1000 ms count as 2000, and timestamp adds them to the 1000 already
        // held, giving 3000.
        VideoContext.recordSpeed = 50;
        vctx.startTiming();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(3000, vctx.timestamp());
    }
}
