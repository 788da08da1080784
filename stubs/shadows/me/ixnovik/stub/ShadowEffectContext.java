// Stand-in for the native half of EffectContext (the effect preview, effects, captions and music
// of the recorder's native engine, see ShotEngine): a Robolectric shadow giving its native methods
// a Java body. It draws no GL: a preview frame advances the play position, and nativeGetBitmap
// answers the frame at a time as pixels. Natives that nothing reaches keep Robolectric's default.
package me.ixnovik.stub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

import me.ixnovik.shot.EffectContext;

@Implements(value = EffectContext.class, isInAndroidSdk = false)
public class ShadowEffectContext {

    /**
     * States: 1 start, 2 and 3 back to the start, 4 close, 5 pause, 6 resume, 7 clear the effects,
     * 12 keep and 13 remove the recording's own sound.
     */
    @Implementation
    protected static void nativeSetPlayerState(int state) {
        switch (state) {
            case 1:
                ShotEngine.playing = true;
                ShotEngine.paused = false;
                break;
            case 2:
            case 3:
                ShotEngine.position = 0;
                break;
            case 4:
                ShotEngine.playing = false;
                ShotEngine.position = 0;
                break;
            case 5:
                ShotEngine.paused = true;
                break;
            case 6:
                ShotEngine.paused = false;
                break;
            case 7:
                ShotEngine.filterType = 0;
                ShotEngine.filterMode = 0;
                ShotEngine.filterFile = null;
                ShotEngine.montageMode = 0;
                ShotEngine.mergeMode = 0;
                break;
            case 12:
                ShotEngine.track1 = true;
                break;
            case 13:
                ShotEngine.track1 = false;
                break;
        }
    }

    @Implementation
    protected static void nativeSetMusicBGWeight(int weight) {
        ShotEngine.musicWeight = weight;
    }

    @Implementation
    protected static void nativeUseMusic(boolean vol1, boolean vol2) {
        ShotEngine.track1 = vol1;
        ShotEngine.track2 = vol2;
    }

    @Implementation
    protected static void nativeUseMontageEffect(int mode, int subtype) {
        ShotEngine.montageMode = mode;
        ShotEngine.montageSession = subtype;
    }

    @Implementation
    protected static void nativeSetMergeMode(int mode) {
        ShotEngine.mergeMode = mode;
    }

    @Implementation
    protected static void nativeUseDecorateEffect(int type, int subtype, String filename) {
        ShotEngine.filterType = type;
        ShotEngine.filterMode = subtype;
        ShotEngine.filterFile = filename;
    }

    /** The frame at length ms of the video, cameraWidth x cameraHeight ARGB pixels. */
    @Implementation
    protected static int[] nativeGetBitmap(int length) {
        return ShotEngine.frame(length);
    }

    /** Advances the preview a frame: answers its length, or 0 when the video starts over. */
    @Implementation
    protected static int nativeDrawNextFrame() {
        if (!ShotEngine.playing || ShotEngine.paused) {
            return ShotEngine.FRAME_MS;
        }
        ShotEngine.position += ShotEngine.FRAME_MS;
        if (ShotEngine.position >= ShotEngine.duration()) {
            ShotEngine.position = 0;
            return 0;
        }
        return ShotEngine.FRAME_MS;
    }

    @Implementation
    protected static void nativeCreateRenderEngine(int session, int type) {
        ShotEngine.renderWidth = session;
        ShotEngine.renderHeight = type;
        ShotEngine.position = 0;
    }

    @Implementation
    protected static void nativeImportInternalMusic(int time, String name) {
        ShotEngine.music = name;
        ShotEngine.musicStart = time;
        ShotEngine.musicOffset = 0;
    }

    @Implementation
    protected static void nativeImportExternalMusic(int time, int offset, String path) {
        ShotEngine.music = path;
        ShotEngine.musicStart = time;
        ShotEngine.musicOffset = offset;
    }

    @Implementation
    protected static int nativeSeekMusicTo(int time, int offset) {
        ShotEngine.musicStart = time;
        ShotEngine.musicOffset = offset;
        return time;
    }

    /** Answers 1 when the music file is there, else 0. */
    @Implementation
    protected static int nativePlayExternalMusic(String filename) {
        ShotEngine.music = filename;
        return filename != null && new File(filename).exists() ? 1 : 0;
    }

    /** Subtitle at sec s + ms; a null text clears them all. */
    @Implementation
    protected static void nativeImportSubtitle(int sec, int ms, String text) {
        if (text == null) {
            ShotEngine.subtitleTimes.clear();
            ShotEngine.subtitles.clear();
            return;
        }
        ShotEngine.subtitleTimes.add(sec * 1000 + ms);
        ShotEngine.subtitles.add(text);
    }

    /** The subtitle shown at sec (ms), -1 for none. */
    @Implementation
    protected static int nativeGetSubtitleIndex(int sec) {
        int index = -1;
        for (int i = 0; i < ShotEngine.subtitleTimes.size(); i++) {
            if (ShotEngine.subtitleTimes.get(i) <= sec) {
                index = i;
            }
        }
        return index;
    }

    /** A caption of width x height pixels at left, top shown from starttime for endtime ms. */
    @Implementation
    protected static boolean nativeAddDescriptionBitmap(int starttime, int endtime, int left, int top, int length,
                                                        int width, int[] pixels) {
        ShotEngine.descriptions.add(new ShotEngine.Description(starttime, endtime, left, top, length, width,
                pixels.clone()));
        return true;
    }

    @Implementation
    protected static boolean nativeDeleteAllDescriptions() {
        ShotEngine.descriptions.clear();
        return true;
    }
}
