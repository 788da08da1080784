/*
 * Receives camera preview frames and feeds them to the native encoder while recording is enabled.
 * It stops recording when the time or frame limits are passed, and reports subtitle indexes and
 * the minimum duration through the callback.
 */
package me.ixnovik.shot;

import android.hardware.Camera;

import com.kk.trip.util.Helper;

import me.ixnovik.shot.ui.ShotActivity;

final class SdkV4Recorder extends FFMediaRecorder implements Camera.ErrorCallback, Camera.AutoFocusCallback, Camera.PreviewCallback {

    SdkV4Recorder(ShotActivity activity, OnRecorderCallback callback) {
        super(activity, callback);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are only pushed when Helper.is4_3_0() is false and a slice is being recorded.
        if (!Helper.is4_3_0() && vctx.isRecordEnabled) {
            final int time_stamp = vctx.timestamp();
            final boolean isCameraFront = holder.isFrontFacing();
            final int orientation = holder.getRotation();
            final int frame_size = nativeAddFrameByteArray(data, time_stamp, isCameraFront, orientation);

            // Either limit stops recording: past the maximum duration, or a returned frame size
            // over 900. The early return skips addCallbackBuffer for that buffer.
            if (time_stamp > VideoContext.getMax_now_duration() || frame_size > 900) {
                disableRecord();
                doFinishRecord();
                callback.onMaxRecordFinish();
                return;
            }
            uictx.getmEffectContext();
            int sub_idx;
            // -1 means no subtitle at this time; otherwise the index is passed as a string.
            if((sub_idx = EffectContext.nativeGetSubtitleIndex(time_stamp)) != -1) {
                callback.getLrcStr(String.valueOf(sub_idx));
            }
            // Fires on every frame past the minimum duration, not just the first one.
            if (time_stamp > VideoContext.getMinDuration()) {
                callback.onMinVideoEnabled();
            }
        }
        // Hands the buffer back to the camera's callback queue so later previews can reuse it.
        camera.addCallbackBuffer(data);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    @Override
    public void onError(int error, Camera camera) {
    }
}
