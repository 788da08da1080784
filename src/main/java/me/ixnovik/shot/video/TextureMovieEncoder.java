package me.ixnovik.shot.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Bundle;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

import me.ixnovik.shot.ByteInfo;
import me.ixnovik.shot.FFMediaRecorder;
import me.ixnovik.shot.VideoContext;
import me.ixnovik.shot.ui.ShotActivity;

/**
 * The 4.3+ encoder: the camera preview's GL thread draws each frame once more into the input
 * surface of an H.264 MediaCodec while a slice is recorded, and the codec's frames are appended to
 * the recorder's last slice (each key frame led by the stream's SPS/PPS). It tells the recorder's
 * callback when the minimum length is reached and, at the maximum, ends the recording.
 * All but exit() and canRecord() run on the preview's GL thread.
 */
public final class TextureMovieEncoder {
    private static TextureMovieEncoder sCurrent;
    private final ShotActivity uictx;
    private MediaCodec codec;
    private EGLDisplay display;
    private EGLSurface surface;
    private Surface input;
    private EGLSurface previewDraw;
    private EGLSurface previewRead;
    private byte[] config;
    private boolean wasEnabled = false;
    private boolean maxReached = false;
    private volatile boolean exited = false;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    private TextureMovieEncoder(ShotActivity activity) {
        uictx = activity;
    }

    public static TextureMovieEncoder initialize(ShotActivity activity) {
        sCurrent = new TextureMovieEncoder(activity);
        return sCurrent;
    }

    /**
     * The encoder made by the last initialize.
     */
    public static TextureMovieEncoder current() {
        return sCurrent;
    }

    /**
     * A new slice can be recorded until the encoder has been stopped.
     */
    public boolean canRecord() {
        return !exited;
    }

    public void exit() {
        exited = true;
    }

    /**
     * Whether the frame being drawn is to be encoded: a slice is being recorded and the maximum
     * has not been reached. Releases the codec once the encoder has been stopped.
     */
    public boolean isRecording(EncoderConfig cfg) {
        if (exited) {
            release();
            return false;
        }
        return cfg != null && cfg.recorder.getVideoContext().isRecordEnabled && !maxReached;
    }

    /**
     * Makes the codec's input surface current on this GL thread, starting the codec with cfg on
     * the first frame and asking for a key frame at the start of each slice. The caller draws the
     * frame, then calls endFrame.
     */
    public boolean beginFrame(EncoderConfig cfg) {
        if (codec == null && !start(cfg)) {
            return false;
        }
        if (!wasEnabled) {
            Bundle b = new Bundle();
            b.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            codec.setParameters(b);
        }
        wasEnabled = true;
        previewDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        previewRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        return EGL14.eglMakeCurrent(display, surface, surface, EGL14.eglGetCurrentContext());
    }

    /**
     * Sends the drawn frame with its time (ns), makes the preview's surface current again and
     * takes the codec's finished frames into the slice.
     */
    public void endFrame(EncoderConfig cfg, long timestampNs) {
        EGLExt.eglPresentationTimeANDROID(display, surface, timestampNs);
        EGL14.eglSwapBuffers(display, surface);
        EGL14.eglMakeCurrent(display, previewDraw, previewRead, EGL14.eglGetCurrentContext());
        drain(cfg);
    }

    /**
     * Called for the frames not encoded: the codec's frames still on their way go to the slice
     * they were taken for.
     */
    public void idle(EncoderConfig cfg) {
        wasEnabled = false;
        if (codec != null && cfg != null) {
            drain(cfg);
        }
    }

    private boolean start(EncoderConfig cfg) {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", cfg.width, cfg.height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, cfg.bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        try {
            codec = MediaCodec.createEncoderByType("video/avc");
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            input = codec.createInputSurface();
            codec.start();
        } catch (IOException | RuntimeException e) {
            release();
            exited = true;
            cfg.recorder.callback.onEncodeError();
            return false;
        }
        display = EGL14.eglGetCurrentDisplay();
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] num = new int[1];
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, num, 0);
        surface = EGL14.eglCreateWindowSurface(display, configs[0], input,
                new int[]{EGL14.EGL_NONE}, 0);
        return true;
    }

    private void drain(EncoderConfig cfg) {
        final FFMediaRecorder rdr = cfg.recorder;
        final VideoContext vctx = rdr.getVideoContext();
        int index;
        while ((index = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (index < 0) {
                continue;
            }
            ByteBuffer buf = codec.getOutputBuffer(index);
            byte[] bytes = new byte[info.size];
            buf.position(info.offset);
            buf.get(bytes);
            codec.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                config = bytes;
                continue;
            }
            if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 && config != null) {
                byte[] key = new byte[config.length + bytes.length];
                System.arraycopy(config, 0, key, 0, config.length);
                System.arraycopy(bytes, 0, key, config.length, bytes.length);
                bytes = key;
            }
            List<ByteInfo> slice = rdr.getLastByteInfos();
            if (slice != null) {
                slice.add(new ByteInfo(bytes, (int) (info.presentationTimeUs / 1000),
                        VideoContext.recordSpeed));
            }
            if (vctx.isRecordEnabled) {
                checkLength(rdr, vctx.timestamp());
            }
        }
    }

    private void checkLength(final FFMediaRecorder rdr, int timestamp) {
        if (timestamp > VideoContext.getMinDuration()) {
            rdr.callback.onMinVideoEnabled();
        }
        if (timestamp > VideoContext.getMax_now_duration() && !maxReached) {
            maxReached = true;
            uictx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rdr.disableRecord();
                    rdr.doFinishRecord();
                    rdr.callback.onMaxRecordFinish();
                }
            });
        }
    }

    private void release() {
        if (surface != null) {
            EGL14.eglDestroySurface(display, surface);
            surface = null;
        }
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException e) {
                // never started
            }
            codec.release();
            codec = null;
        }
        if (input != null) {
            input.release();
            input = null;
        }
    }
}
