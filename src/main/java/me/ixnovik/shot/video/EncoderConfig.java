package me.ixnovik.shot.video;

import me.ixnovik.shot.FFMediaRecorder;

/**
 * What the encoder makes: frames of width x height at bitRate bits per second for recorder's
 * slices.
 */
public final class EncoderConfig {
    final FFMediaRecorder recorder;
    public final int width;
    public final int height;
    final int bitRate;

    public EncoderConfig(FFMediaRecorder recorder, int width, int height, int bitRate) {
        this.recorder = recorder;
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
    }
}
