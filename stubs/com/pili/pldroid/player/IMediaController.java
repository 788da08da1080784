// Stand-in for the PLDroidPlayer SDK (com.pili.pldroid.player.IMediaController): the controller
// view that PLVideoTextureView is given; the video view hands itself over as the
// MediaPlayerControl and toggles the controller when tapped.
package com.pili.pldroid.player;

public interface IMediaController {

    void setMediaPlayer(MediaPlayerControl player);

    void show();

    void hide();

    boolean isShowing();

    interface MediaPlayerControl {
        void start();

        void pause();

        long getDuration();

        long getCurrentPosition();

        void seekTo(long pos);

        boolean isPlaying();
    }
}
