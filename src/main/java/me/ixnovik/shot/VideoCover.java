package me.ixnovik.shot;

/**
 * A cover candidate of the recorded video: the video's path and the frame index.
 */
public final class VideoCover {
    final String videoPath;
    final int index;

    public VideoCover(VideoContext vctx, int index) {
        this.videoPath = vctx.getVideoPath();
        this.index = index;
    }
}
