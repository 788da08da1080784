/*
 * Plays a segment of a video on a loop and reports playback progress to a MediaPlayerCallback.
 * setMediaPlayerCallback registers the view as the player's listener, applies the player options
 * and creates the handler that forwarded events and the progress poll run on. seekTo with an
 * offset sets the segment, and the polling runnable jumps back to its start once playback passes
 * its end. The statu field holds the last requested play state, and STATE_JUMP makes the next
 * onPrepared pause.
 */
package me.ixnovik.shot.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.waynell.videolist.widget.TextureVideoView;

@TargetApi(14)
public class MyTextureVideoView extends PLVideoTextureView implements Handler.Callback,
        PLMediaPlayer.OnPreparedListener, PLMediaPlayer.OnErrorListener, PLMediaPlayer.OnInfoListener,
        PLMediaPlayer.OnCompletionListener, PLMediaPlayer.OnVideoSizeChangedListener {

    public static final String TAG = "TextureVideoView";

    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_JUMP = 5;

    private MediaPlayerCallback mMediaPlayerCallback;

    private static final int MSG_START = 0x01;
    private static final int MSG_PAUSE = 0x04;
    private static final int MSG_STOP = 0X06;

    private static final HandlerThread sThread;

    private Handler myHandler;
    /**
     * Segment start and length in milliseconds, set by seekTo(long, long) and read by the polling
     * runnable and onCompletion.
     */
    long seekTime, offset;

    static {
        sThread = new HandlerThread("VideoPlayThread");
        sThread.start();
    }

    View mLoadingBg = null;

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        // Cancels the progress poll and clears runFlag so a later start() or onPrepared can post
        // it again; when needRun() is false the flag is left as it is.
        if (myHandler != null && mMediaPlayerCallback != null && mMediaPlayerCallback.needRun()) {
            myHandler.removeCallbacks(run);
            runFlag = false;
        }
    }

    public MyTextureVideoView(Context context) {
        super(context);
    }

    public MyTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public MyTextureVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setMediaPlayerCallback(MediaPlayerCallback mediaPlayerCallback, boolean isAutoPlay) {
        this.mMediaPlayerCallback = mediaPlayerCallback;
        setOption(isAutoPlay);
        // The handler binds to the looper of the calling thread, so every forwarded callback and
        // every poll tick runs there; until this runs, nothing is forwarded and no poll starts.
        myHandler = new Handler();
    }


    public void setOption(boolean isAutoPlay) {
        setOnPreparedListener(this);
        setOnErrorListener(this);
        setOnInfoListener(this);
        setOnCompletionListener(this);
        setOnVideoSizeChangedListener(this);

        AVOptions options = new AVOptions();

// the unit of timeout is ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("get-av-frame-timeout", 10 * 1000);
        options.setInteger("live-streaming", 0);
// 1 -> hw codec enable, 0 -> disable
        options.setInteger("mediacodec", 0);
        // 是否自动播放：1表示自动播放，0表示不自动播放。
        options.setInteger("start-on-prepared", isAutoPlay ? 1 : 0);
        setAVOptions(options);
    }

    boolean flag = false;
    /**
     * Last requested play state; pause() leaves it unchanged, so only start() and toJump() change
     * it.
     */
    int statu = STATE_PAUSED;

    int rota;

    @Override
    public void start() {
        super.start();
        statu = STATE_PLAYING;
        // The poll is posted only while runFlag is false, which avoids a second loop. start() and
        // onPrepared set the flag when they start the loop.
        if (myHandler != null && runFlag == false &&
                mMediaPlayerCallback != null && mMediaPlayerCallback.needRun()) {
            // The first poll comes after 120 ms; after that each tick reposts itself every 100 ms.
            myHandler.postDelayed(run, 120);
            runFlag = true;
        }
    }

    public void toStart() {
        start();
    }

    public void toPause() {
        pause();
    }

    public void toJump() {
        pause();
        // Set after pausing so that the next onPrepared, for instance after a new path is set,
        // pauses instead of playing; only start() clears it.
        statu = STATE_JUMP;
    }

    public void toStop() {
        pause();
        stopPlayback();
    }

    public void toSetVideoPath(String videopath) {
        flag = false;
        setVideoPath(videopath);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Locks on the library view class rather than on this view, so message handling is
        // serialised with any other code that locks the same class.
        synchronized (TextureVideoView.class) {
            switch (msg.what) {
                case MSG_PAUSE:
                    pause();
                    break;
                case MSG_STOP:
                    stopPlayback();
                    break;
            }
            return true;
        }
    }

    /**
     * The player seeks to msec now and returns there again whenever playback passes msec + offset.
     */
    public void seekTo(long msec, long offset) {
        super.seekTo(msec);
        seekTime = msec;
        this.offset = offset;
    }

    /**
     * Returns the state it switched to: a playing view is paused and STATE_PAUSED is returned,
     * otherwise playback starts and STATE_PLAYING is returned.
     */
    public int switchStatu() {
        int r;
        if (isPlaying()) {
            r = STATE_PAUSED;
            toPause();
        } else {
            r = STATE_PLAYING;
            toStart();
        }
        return r;
    }

    boolean runFlag = false;
    Runnable run = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (mMediaPlayerCallback != null) {
                    // 播放进度
                    mMediaPlayerCallback.videoSeek((int) getCurrentPosition());
                }
                // 播放超过片段末尾时跳回片段起点
                if (getCurrentPosition() >= seekTime + offset + 99) {
                    // With seekTime 2000 and offset 3000, the first tick at or past 5099 ms seeks
                    // back to 2000; the one-argument seekTo leaves seekTime and offset unchanged.
                    seekTo(seekTime);
                }
            }
            // The poll keeps rescheduling itself, even while paused, as long as needRun() is true,
            // and runFlag stays true the whole time.
            if (myHandler != null &&
                    mMediaPlayerCallback != null && mMediaPlayerCallback.needRun()) {
                myHandler.postDelayed(run, 100);
            }
        }
    };

    @Override
    public void onPrepared(final PLMediaPlayer mp) {
        // A pending jump keeps the newly prepared video paused and skips both the callback and the
        // poll.
        if (statu == STATE_JUMP) {
            pause();
        } else {
            if (mMediaPlayerCallback != null && myHandler != null) {
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaPlayerCallback != null) {
                            mMediaPlayerCallback.onPrepared(mp);
                        }
                    }
                });
                // 是否要更新播放进度：true表示要更新，false表示不更新。
                if (mMediaPlayerCallback.needRun() && runFlag == false) {
                    myHandler.postDelayed(run, 100);
                    runFlag = true;
                }
            }

        }
    }

    @Override
    public boolean onError(final PLMediaPlayer plMediaPlayer, final int what) {
        // Only the first error per video is handled; toSetVideoPath clears flag.
        if (!flag) {
            flag = true;
            pause();
            if (mMediaPlayerCallback != null && myHandler != null) {
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaPlayerCallback != null) {
                            mMediaPlayerCallback.onError(plMediaPlayer, what);
                        }
                    }
                });

            }
        }
        return false;
    }

    public void setBg(View view) {
        mLoadingBg = view;
    }

    @Override
    public boolean onInfo(final PLMediaPlayer plMediaPlayer, final int what, int extra) {
        // Every info event is forwarded, but only codes 3 and 702 also hide the loading background
        // set through setBg.
        if (mMediaPlayerCallback != null && myHandler != null) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mMediaPlayerCallback != null) {
                        mMediaPlayerCallback.onInfo(plMediaPlayer, what);
                    }
                }
            });

        }

        if (mLoadingBg != null) {
            switch (what) {
                // 开始渲染视频第一帧
                case 3:
                    // 视频重新缓冲后正常播放
                case 702:
                    mLoadingBg.setVisibility(GONE);
                    break;
            }
        }

        return false;
    }

    @Override
    public void onCompletion(PLMediaPlayer plMediaPlayer) {
        // On completion playback restarts at the segment start, so a segment that runs to the end
        // of the file also loops.
        seekTo(seekTime);
        toStart();
    }

    @Override
    public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {

    }

    /**
     * Receives events on the handler's thread. needRun() is checked on every tick and decides
     * whether the poll continues, and this view ignores the return values of onInfo and onError.
     */
    public interface MediaPlayerCallback {
        void videoSeek(int progress);

        void onPrepared(PLMediaPlayer mediaPlayer);

        boolean onInfo(PLMediaPlayer mp, int what);

        boolean onError(PLMediaPlayer mp, int what);

        boolean needRun();
    }
}
