package me.ixnovik.shot;

import com.kk.trip.util.Helper;

import me.ixnovik.shot.ui.ShotActivity;

/**
 * The recorder for this API level: below 4.3 the preview-callback recorder, else the recorder
 * whose frames come from the GL preview through TextureMovieEncoder.
 */
public final class RecorderCreator {
    private RecorderCreator() {
    }

    public static VideoRecorder get(ShotActivity activity, VideoRecorder.OnRecorderCallback callback) {
        if (!Helper.is4_3_0()) {
            return new SdkV4Recorder(activity, callback);
        }
        return new FFMediaRecorder(activity, callback) {
        };
    }
}
