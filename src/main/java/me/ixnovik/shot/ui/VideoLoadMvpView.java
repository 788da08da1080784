/*
 * Callbacks a view implements to hear a PLMediaPlayer's prepare, start, stop, seek and size
 * events, and to hand over its video view.
 */
package me.ixnovik.shot.ui;

import com.pili.pldroid.player.PLMediaPlayer;

public interface VideoLoadMvpView {
    public void videoPrepared(PLMediaPlayer mp);

    public void videoBeginning();

    public void videoStopped();

    public void videoResourceReady(String resourcePath);

    public void videoSeek(int percent);

    public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height);

    public MyTextureVideoView getVideoView();
}
