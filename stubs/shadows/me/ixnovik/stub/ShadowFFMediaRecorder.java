// Stand-in for the native half of FFMediaRecorder (the recorder's native engine, see ShotEngine):
// a Robolectric shadow giving its native methods a Java body. Natives that nothing reaches keep
// Robolectric's default (nothing done, 0 returned).
package me.ixnovik.stub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

import me.ixnovik.shot.FFMediaRecorder;
import me.ixnovik.shot.VideoContext;

@Implements(value = FFMediaRecorder.class, isInAndroidSdk = false)
public class ShadowFFMediaRecorder {

    /** One slice of H.264 frames: frame j is length[j] bytes of arr at time v[j] (ms). */
    @Implementation
    protected static int nativeAddVideoSliceArray(Object buf, byte[] arr, int[] ret, int[] v, int length,
                                                  boolean isKeyFrame, int time_stamp) {
        ShotEngine.Part part = new ShotEngine.Part(null, 0);
        int at = 0;
        for (int j = 0; j < length; j++) {
            byte[] frame = new byte[ret[j]];
            System.arraycopy(arr, at, frame, 0, ret[j]);
            at += ret[j];
            part.frames.add(frame);
            part.stamps.add(v[j]);
        }
        part.duration = length == 0 ? 0 : v[length - 1] + ShotEngine.FRAME_MS;
        ShotEngine.parts.add(part);
        ShotEngine.progress(buf, 1, 1);
        return length;
    }

    /** A camera frame of the slice being recorded; answers the slice's frame count. */
    @Implementation
    protected static int nativeAddFrameByteArray(byte[] arr, int time_stamp, boolean isCameraFront,
                                                 int video_orientation) {
        ShotEngine.Part part = ShotEngine.recording;
        if (part == null) {
            return 0;
        }
        int first = part.stamps.isEmpty() ? time_stamp : part.stamps.get(0);
        part.frames.add(arr.clone());
        part.stamps.add(time_stamp - first);
        part.duration = time_stamp - first + ShotEngine.FRAME_MS;
        return part.frames.size();
    }

    /** Drops the slices from index state on. */
    @Implementation
    protected static void nativeCleanVideoSlices(int state) {
        while (ShotEngine.parts.size() > Math.max(state, 0)) {
            ShotEngine.parts.remove(ShotEngine.parts.size() - 1);
        }
    }

    @Implementation
    protected static void nativeAddSamplesShortArray(short[] arr, int duration, int time_stamp) {
        ShotEngine.addSamples(arr, duration, time_stamp);
    }

    @Implementation
    protected static void nativeFinishRecord() {
        nativeDisableRecord(0);
    }

    @Implementation
    protected static void nativeRelease() {
        ShotEngine.reset();
    }

    @Implementation
    protected static void nativeCancelRecord() {
        ShotEngine.reset();
    }

    @Implementation
    protected static void nativeEnableRecord(long time) {
        ShotEngine.recording = new ShotEngine.Part(null, 0);
    }

    /** Ends the slice being recorded; one that got frames becomes a part of the video. */
    @Implementation
    protected static void nativeDisableRecord(long time) {
        if (ShotEngine.recording != null && !ShotEngine.recording.frames.isEmpty()) {
            ShotEngine.parts.add(ShotEngine.recording);
        }
        ShotEngine.recording = null;
    }

    @Implementation
    protected static int nativeDeleteLastSlice() {
        if (!ShotEngine.parts.isEmpty()) {
            ShotEngine.parts.remove(ShotEngine.parts.size() - 1);
        }
        return ShotEngine.parts.size();
    }

    @Implementation
    protected static void nativePerformEncode(Object obj, boolean isChooseAudio, boolean trans_ver, String some_dir) {
        try {
            ShotEngine.encode(obj, some_dir);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Implementation
    protected static void nativeInit(VideoContext ctx) {
        ShotEngine.ctx = ctx;
    }

    @Implementation
    protected static void nativeSetTransferType(int mask) {
        ShotEngine.transferType = mask;
    }

    /** A downloaded transition (cut id) and its mode; the engine stand-in keeps only the id. */
    @Implementation
    protected static void nativeSetTransferType(int cutId, int modle) {
        ShotEngine.transferType = cutId;
    }

    /** A picture shown for duration seconds. */
    @Implementation
    protected static boolean nativeImportExternalBitmap(Object path, String pattern, float duration) {
        ShotEngine.parts.add(new ShotEngine.Part(pattern, Math.round(duration * 1000)));
        ShotEngine.progress(path, 1, 1);
        return new File(pattern).exists();
    }

    /** The part of a video from start for duration seconds. */
    @Implementation
    protected static boolean nativeImportExternalMedia3(Object path, String pattern, float rotation, float duration,
                                                        int rotation_flag) {
        ShotEngine.parts.add(new ShotEngine.Part(pattern, Math.round(duration * 1000)));
        ShotEngine.progress(path, 1, 1);
        return new File(pattern).exists();
    }

    @Implementation
    protected static void nativeSetOrientation(int orientation) {
        ShotEngine.orientation = orientation;
    }
}
