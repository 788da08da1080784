// Stand-in for the recorder's native engine (libstpng, libduopaijpeg, libduopaicodec, libduopaitrip:
// recording slices, import of videos and pictures, the effect preview, effects and the encode to
// out.mp4). It is no codec or renderer: it keeps what the Java side hands it and answers from that.
// ShadowFFMediaRecorder and ShadowEffectContext (Robolectric shadows of the two classes' native
// methods) call it.
package me.ixnovik.stub;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.Updatable;
import me.ixnovik.shot.VideoContext;

final class ShotEngine {
    /** Milliseconds a preview frame lasts. */
    static final int FRAME_MS = 40;
    /** Samples per millisecond of the microphone (VideoContext.sampleAACRateInHz). */
    private static final int SAMPLES_PER_MS = VideoContext.sampleAACRateInHz / 1000;

    /** A part of the video: a recorded slice (frames), or an imported video or picture (file). */
    static final class Part {
        final String file;
        final List<byte[]> frames = new ArrayList<>();
        final List<Integer> stamps = new ArrayList<>();
        int duration;

        Part(String file, int duration) {
            this.file = file;
            this.duration = duration;
        }
    }

    /** A caption bitmap shown from start for offset ms at left, top. */
    static final class Description {
        final int start, offset, left, top, width, height;
        final int[] pixels;

        Description(int start, int offset, int left, int top, int width, int height, int[] pixels) {
            this.start = start;
            this.offset = offset;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
            this.pixels = pixels;
        }
    }

    static VideoContext ctx;
    static int orientation;
    static int transferType;
    static final List<Part> parts = new ArrayList<>();
    /** The slice being recorded, null between slices. */
    static Part recording;
    static short[] audio = new short[0];
    static int audioLength;
    static final List<Description> descriptions = new ArrayList<>();
    static final List<Integer> subtitleTimes = new ArrayList<>();
    static final List<String> subtitles = new ArrayList<>();
    static int filterType, filterMode;
    static String filterFile;
    static int montageMode, montageSession, mergeMode;
    static boolean track1 = true, track2;
    static String music;
    static int musicStart, musicOffset, musicWeight;
    static int renderWidth, renderHeight;
    static int position;
    static boolean playing, paused;

    private ShotEngine() {
    }

    static void progress(Object obj, int done, int total) {
        if (obj instanceof Updatable && total > 0) {
            ((Updatable) obj).update(done * 100 / total);
        }
    }

    /** Length of the whole video (ms). */
    static int duration() {
        int d = 0;
        for (Part p : parts) {
            d += p.duration;
        }
        return d;
    }

    static void reset() {
        parts.clear();
        recording = null;
        audioLength = 0;
        position = 0;
    }

    /** Keeps n samples at their place on the record's time line (ms), at most the maximum length. */
    static void addSamples(short[] arr, int n, int timestamp) {
        int at = Math.max(timestamp * SAMPLES_PER_MS - n, audioLength);
        int end = Math.min(at + n, VideoContext.getMaxDuration() * SAMPLES_PER_MS);
        if (end <= at) {
            return;
        }
        if (audio.length < end) {
            short[] grown = new short[Math.max(end, audio.length * 2)];
            System.arraycopy(audio, 0, grown, 0, audioLength);
            audio = grown;
        }
        System.arraycopy(arr, 0, audio, at, end - at);
        audioLength = end;
    }

    /**
     * The frame at ms of the video, width x height ARGB: each part has its own shade, the filter
     * tints it, and the captions shown at that time are laid over it.
     */
    static int[] frame(int ms) {
        final int w = ctx.cameraWidth, h = ctx.cameraHeight;
        int[] px = new int[w * h];
        int index = 0, t = 0;
        for (; index < parts.size() - 1 && t + parts.get(index).duration <= ms; index++) {
            t += parts.get(index).duration;
        }
        int shade = parts.isEmpty() ? 0 : 0x40 + (index * 0x30 + (parts.get(index).file == null ? 0 : 0x18)) % 0xA0;
        int base = 0xFF000000 | shade << 16 | shade << 8 | shade;
        if (filterType == 32 && filterMode > 0 && !"none".equals(filterFile)) {
            base = 0xFF000000 | Math.min(shade + 0x30, 0xFF) << 16 | shade << 8 | Math.max(shade - 0x30, 0);
        }
        java.util.Arrays.fill(px, base);
        for (Description d : descriptions) {
            if (ms < d.start || ms >= d.start + d.offset) {
                continue;
            }
            for (int y = 0; y < d.height && d.top + y < h; y++) {
                for (int x = 0; x < d.width && d.left + x < w; x++) {
                    int c = d.pixels[y * d.width + x];
                    if ((c >>> 24) != 0) {
                        px[(d.top + y) * w + d.left + x] = c;
                    }
                }
            }
        }
        return px;
    }

    /**
     * Writes out.mp4 of the save dir: one H.264 track of the recorded frames at their times and of
     * the imported files (each file's bytes one sample at its part's start), with MediaMuxer.
     */
    static void encode(Object obj, String savedir) throws IOException {
        File out = new File(ctx.getVideoPath());
        out.getParentFile().mkdirs();
        MediaMuxer muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", ctx.cameraWidth, ctx.cameraHeight);
        int track = muxer.addTrack(format);
        muxer.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long base = 0;
        for (int i = 0; i < parts.size(); i++) {
            Part p = parts.get(i);
            if (p.file != null) {
                byte[] bytes = readFile(p.file);
                info.set(0, bytes.length, base * 1000, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                muxer.writeSampleData(track, ByteBuffer.wrap(bytes), info);
            } else {
                for (int j = 0; j < p.frames.size(); j++) {
                    byte[] bytes = p.frames.get(j);
                    info.set(0, bytes.length, (base + p.stamps.get(j)) * 1000, j == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                    muxer.writeSampleData(track, ByteBuffer.wrap(bytes), info);
                }
            }
            base += p.duration;
            progress(obj, i + 1, parts.size());
        }
        muxer.stop();
        muxer.release();
    }

    private static byte[] readFile(String path) throws IOException {
        RandomAccessFile f = new RandomAccessFile(path, "r");
        try {
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return bytes;
        } finally {
            f.close();
        }
    }
}
