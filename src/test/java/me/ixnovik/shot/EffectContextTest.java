/*
 * Checks EffectContext's music and filter choices. Music without an audio track is replaced on
 * load by the default music, and the same object flagged with a track is kept. A null filter
 * leaves the previous filter in place until reset clears it.
 */
package me.ixnovik.shot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "me.ixnovik.shot")
public class EffectContextTest {

    /**
     * Taken from the static get rather than constructed, so tearDown releases it after each test.
     */
    private final EffectContext eftctx = EffectContext.get(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        eftctx.release();
    }

    @Test
    public void musicWithoutAudioTrackFallsBackToTheOwnSound() {
        EffectMusic music = new EffectMusic("song", "song.mp3");
        eftctx.useMusic(music);
        eftctx.loadMusic(RuntimeEnvironment.getApplication());
        assertSame(eftctx.getDefaultMusic(), eftctx.getUsedMusic());

        // The same object, now flagged with an audio track, so loadMusic keeps it.
        music.haveAudioTrack = true;
        eftctx.useMusic(music);
        eftctx.loadMusic(RuntimeEnvironment.getApplication());
        assertSame(music, eftctx.getUsedMusic());
    }

    @Test
    public void noFilterKeepsTheLastOneAndResetDropsIt() {
        eftctx.useNextEffect(null);
        assertFalse(eftctx.isValidEffect());

        // A real filter first, so the following null has a filter to keep.
        eftctx.useFilter(new EffectSnapshot.EffectFilter(0, "sun", "filter1"));
        eftctx.useFilter(null);
        assertTrue(eftctx.isValidEffect());

        eftctx.reset();
        assertFalse(eftctx.isValidEffect());
    }
}
