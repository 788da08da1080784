/*
 * Gives live-streaming screens one shared lifecycle around a CameraStreamingManager. A subclass
 * calls init with the stream JSON first, which creates the camera, microphone and profile
 * settings, and then builds mCameraStreamingManager from them. startStreaming and stopStreaming
 * assume that manager already exists. onResume, onPause and onDestroy forward to the manager only
 * once it is set, so the activity can pass through them before the subclass has built it. The
 * listener and callback methods are mostly empty defaults for subclasses to override.
 */
package com.kk.trip.base;

import android.util.Log;

import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.CameraStreamingSetting;
import com.pili.pldroid.streaming.MicrophoneStreamingSetting;
import com.pili.pldroid.streaming.StreamStatusCallback;
import com.pili.pldroid.streaming.StreamingProfile;
import com.pili.pldroid.streaming.StreamingSessionListener;
import com.pili.pldroid.streaming.StreamingStateListener;
import com.pili.pldroid.streaming.SurfaceTextureCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the live-streaming screens: init builds the settings and the profile from the
 * server's stream JSON; the subclass builds and prepares mCameraStreamingManager with them.
 */
public abstract class StreamingBaseActivity extends BaseActivity implements StreamingStateListener,
        SurfaceTextureCallback, StreamingSessionListener, StreamStatusCallback {

    protected CameraStreamingManager mCameraStreamingManager;
    protected CameraStreamingSetting mCameraStreamingSetting;
    protected MicrophoneStreamingSetting mMicrophoneStreamingSetting;
    protected StreamingProfile mProfile;

    protected void init(String streamJson) {
        mCameraStreamingSetting = new CameraStreamingSetting();
        mMicrophoneStreamingSetting = new MicrophoneStreamingSetting();
        mProfile = new StreamingProfile();
        try {
            // If the JSON does not parse, the error is only printed and the profile is left
            // without the stream set here.
            mProfile.setStream(new StreamingProfile.Stream(new JSONObject(streamJson)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the camera setting object, so it has to be called after init, which creates
     * that object, or it throws.
     */
    protected void setFocusAreaIndicator() {
        mCameraStreamingSetting.setContinuousFocusModeEnabled(true);
    }

    protected void startStreaming() {
        // startStreaming reports false when the manager cannot start; the user then sees a short
        // toast and nothing is retried.
        if (!mCameraStreamingManager.startStreaming()) {
            sTShort("直播未能开始");
        }
    }

    protected void stopStreaming() {
        mCameraStreamingManager.stopStreaming();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCameraStreamingManager != null) {
            mCameraStreamingManager.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCameraStreamingManager != null) {
            mCameraStreamingManager.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCameraStreamingManager != null) {
            mCameraStreamingManager.destroy();
        }
    }

    @Override
    public void onStateChanged(int state, Object extra) {
        Log.i("Streaming", "state " + state + " " + extra);
    }

    @Override
    public boolean onRestartStreamingHandled(int code) {
        return false;
    }

    @Override
    public void notifyStreamStatusChanged(StreamingProfile.StreamStatus status) {
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    @Override
    public void onSurfaceDestroyed() {
    }
}
