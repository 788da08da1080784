// Stand-in for the PLDroidPlayer SDK (com.pili.pldroid.player.PLMediaPlayer): hands on to the
// platform's android.media.MediaPlayer; its listeners get this player and the platform's
// what/extra codes (e.g. 3 first video frame, 701/702 buffering start/end).
package com.pili.pldroid.player;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * Every call goes straight to the one platform MediaPlayer this object owns. Each listener setter
 * wraps the given listener so that it receives this PLMediaPlayer rather than the platform player.
 * The error callback gets only the platform's what code, because extra is dropped.
 */
public class PLMediaPlayer {

    private final MediaPlayer mp = new MediaPlayer();

    public void setDataSource(String path) throws IOException {
        mp.setDataSource(path);
    }

    public void setSurface(Surface surface) {
        mp.setSurface(surface);
    }

    public void prepareAsync() {
        mp.prepareAsync();
    }

    public void start() {
        mp.start();
    }

    public void pause() {
        mp.pause();
    }

    public void seekTo(long msec) {
        // The long position is cast to int, so values above Integer.MAX_VALUE ms wrap.
        mp.seekTo((int) msec);
    }

    public long getCurrentPosition() {
        return mp.getCurrentPosition();
    }

    public long getDuration() {
        return mp.getDuration();
    }

    public boolean isPlaying() {
        return mp.isPlaying();
    }

    public int getVideoWidth() {
        return mp.getVideoWidth();
    }

    public int getVideoHeight() {
        return mp.getVideoHeight();
    }

    public void release() {
        mp.release();
    }

    public void setOnPreparedListener(final OnPreparedListener l) {
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer m) {
                l.onPrepared(PLMediaPlayer.this);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener l) {
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer m, int what, int extra) {
                return l.onError(PLMediaPlayer.this, what);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener l) {
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer m, int what, int extra) {
                return l.onInfo(PLMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener l) {
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                l.onCompletion(PLMediaPlayer.this);
            }
        });
    }

    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener l) {
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer m, int width, int height) {
                l.onVideoSizeChanged(PLMediaPlayer.this, width, height);
            }
        });
    }

    public interface OnPreparedListener {
        void onPrepared(PLMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer mp, int what);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(PLMediaPlayer mp, int width, int height);
    }
}
