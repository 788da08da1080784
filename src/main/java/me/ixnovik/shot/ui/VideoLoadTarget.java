package me.ixnovik.shot.ui;

import com.pili.pldroid.player.PLMediaPlayer;

/**
 * Takes the player events of a list item's video view and hands them to the item: prepared, the
 * first frame shown (the item shows its video), progress, and an error (the item hides it again).
 */
public class VideoLoadTarget implements MyTextureVideoView.MediaPlayerCallback {

    private final VideoLoadMvpView view;
    private final boolean needRun;

    /**
     * autoPlay starts each video once prepared; needRun has the view report its progress.
     */
    public VideoLoadTarget(VideoLoadMvpView view, boolean autoPlay, boolean needRun) {
        this.view = view;
        this.needRun = needRun;
        view.getVideoView().setMediaPlayerCallback(this, autoPlay);
    }

    @Override
    public void videoSeek(int progress) {
        view.videoSeek(progress);
    }

    @Override
    public void onPrepared(PLMediaPlayer mediaPlayer) {
        view.videoPrepared(mediaPlayer);
    }

    @Override
    public boolean onInfo(PLMediaPlayer mp, int what) {
        // 3: the first frame is drawn.
        if (what == 3) {
            view.videoBeginning();
        }
        return false;
    }

    @Override
    public boolean onError(PLMediaPlayer mp, int what) {
        view.videoStopped();
        return false;
    }

    @Override
    public boolean needRun() {
        return needRun;
    }
}
