/*
 * Binds a playback bar to a MediaPlayerControl. A click toggles play and pause, and dragging the
 * seek bar seeks to the thumb's fraction of the duration. Two Runnables posted on this view's own
 * queue drive the rest: one hides the bar SHOW_TIME after the last show() if still playing, and
 * the other refreshes position, time and icon every 500 ms while the bar is visible.
 * setMediaPlayer must come first; until then doPauseResume does nothing and the progress refresh
 * is skipped.
 */
package com.kk.trip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.util.DateUtil;
import com.pili.pldroid.player.IMediaController;

/**
 * The bar over a video: play/pause, a position bar to seek with, and the time. Once shown it
 * hides itself after three seconds of playing; while paused it stays.
 */
public class MediaController extends FrameLayout implements IMediaController {

    /**
     * Told when playback starts from the controller (or is found playing by updateInit).
     */
    public interface OnPlay {
        void onPlay();
    }

    private static final int SHOW_TIME = 3000;

    private MediaPlayerControl player;
    private OnPlay onPlay;
    private ImageButton playPause;
    private SeekBar seekBar;
    private TextView time;

    /**
     * The playing state is checked only when this fires, so if playback was paused in the meantime
     * the bar stays up.
     */
    private final Runnable hider = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                hide();
            }
        }
    };

    /**
     * It reschedules itself only while visible, so hiding the bar by any means ends the loop on
     * its next run.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (isVisible()) {
                postDelayed(this, 500);
            }
        }
    };

    public MediaController(Context context) {
        super(context);
        init();
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.media_controller, this);
        playPause = (ImageButton) findViewById(R.id.mediacontroller_play_pause);
        seekBar = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
        time = (TextView) findViewById(R.id.mediacontroller_time);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // This keeps the bar from hiding while the thumb is dragged; show() below restarts
                // the timer.
                removeCallbacks(hider);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (player != null) {
                    // Seeks to the same fraction of the duration: the thumb at 250 of max 1000 on
                    // a 120000 ms clip seeks to 30000 ms.
                    player.seekTo(player.getDuration() * bar.getProgress() / bar.getMax());
                }
                show();
            }
        });
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        bind();
    }

    public void setOnPlayListener(OnPlay onPlay) {
        this.onPlay = onPlay;
    }

    /**
     * Brings the bar in line with the player it was given.
     */
    public void bind() {
        updatePausePlay();
        updateProgress();
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        bind();
        // Removing before posting restarts the three-second countdown and keeps a single progress
        // loop, however often show() is called.
        removeCallbacks(hider);
        postDelayed(hider, SHOW_TIME);
        removeCallbacks(progress);
        post(progress);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
        removeCallbacks(progress);
    }

    @Override
    public boolean isShowing() {
        return isVisible();
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void doPauseResume() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
            // The listener hears only of starts made here; pausing tells no one.
            if (onPlay != null) {
                onPlay.onPlay();
            }
        }
        // Shows the bar with the new icon and restarts its hide timer.
        show();
    }

    /**
     * Re-reads the player's state, e.g. after it started by itself.
     */
    public void updateInit() {
        bind();
        // Covers playback that began without doPauseResume, so the listener still hears of it.
        if (player != null && player.isPlaying() && onPlay != null) {
            onPlay.onPlay();
        }
    }

    private void updatePausePlay() {
        boolean playing = player != null && player.isPlaying();
        playPause.setImageResource(playing ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
    }

    private void updateProgress() {
        if (player == null) {
            return;
        }
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        if (duration > 0) {
            // The thumb is the played fraction of max: 30000 ms of 120000 ms with max 1000 gives
            // 250. A zero or unknown duration leaves the thumb where it was.
            seekBar.setProgress((int) (seekBar.getMax() * position / duration));
        }
        time.setText(DateUtil.converS2M((int) position) + "/" + DateUtil.converS2M((int) duration));
        updatePausePlay();
    }
}
