// Stand-in for the Pili streaming SDK (com.pili.pldroid.streaming.CameraStreamingManager): the
// camera-to-RTMP publisher. No camera is opened and nothing is sent; it keeps the settings and
// walks through the states (PREPARING, READY, STREAMING, SHUTDOWN) that the listeners are told of.
package com.pili.pldroid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.pili.pldroid.streaming.widget.AspectFrameLayout;

/**
 * State changes are synchronous. resume() sets READY, and startStreaming() moves from READY to
 * STREAMING, passing the publish URL as extra and sending one empty StreamStatus. stopStreaming()
 * returns to READY, and pause() sets SHUTDOWN.
 */
public class CameraStreamingManager {

    public enum EncodingType {
        HW_VIDEO_WITH_HW_AUDIO_CODEC, SW_VIDEO_WITH_SW_AUDIO_CODEC
    }

    public static class STATE {
        public static final int PREPARING = 0;
        public static final int READY = 1;
        public static final int STREAMING = 2;
        public static final int SHUTDOWN = 3;
    }

    private final EncodingType encodingType;
    private CameraStreamingSetting cameraSetting;
    private MicrophoneStreamingSetting microphoneSetting;
    private StreamingProfile profile;
    private StreamingStateListener stateListener;
    private SurfaceTextureCallback surfaceTextureCallback;
    private StreamingSessionListener sessionListener;
    private StreamStatusCallback statusCallback;
    private int state = STATE.PREPARING;

    public CameraStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView view,
                                  EncodingType encodingType) {
        // The context, layout and view are ignored, so nothing is drawn into the GLSurfaceView.
        this.encodingType = encodingType;
    }

    public boolean prepare(CameraStreamingSetting cameraSetting, MicrophoneStreamingSetting microphoneSetting,
                           StreamingProfile profile) {
        this.cameraSetting = cameraSetting;
        this.microphoneSetting = microphoneSetting;
        this.profile = profile;
        return profile != null && profile.getStream() != null;
    }

    public void setStreamingStateListener(StreamingStateListener listener) {
        stateListener = listener;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
        surfaceTextureCallback = callback;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        sessionListener = listener;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        statusCallback = callback;
    }

    public void resume() {
        setState(STATE.READY, null);
    }

    public void pause() {
        setState(STATE.SHUTDOWN, null);
    }

    public void destroy() {
        stateListener = null;
        statusCallback = null;
    }

    /** Publishing needs a prepared stream and a READY manager (after resume). */
    public boolean startStreaming() {
        if (state != STATE.READY || profile == null || profile.getStream() == null) {
            return false;
        }
        setState(STATE.STREAMING, profile.getStream().getPublishUrl());
        if (statusCallback != null) {
            statusCallback.notifyStreamStatusChanged(new StreamingProfile.StreamStatus());
        }
        return true;
    }

    public boolean stopStreaming() {
        if (state != STATE.STREAMING) {
            return false;
        }
        setState(STATE.READY, null);
        return true;
    }

    private void setState(int newState, Object extra) {
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState, extra);
        }
    }
}
