/*
 * Reads the microphone in a loop on whatever thread runs it and feeds each chunk, stamped with the
 * recorder's timestamp, to the native encoder.
 */
package me.ixnovik.shot;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * The microphone of a recording: mono 16-bit samples at VideoContext.sampleAACRateInHz, handed to
 * the engine while a slice is being recorded. It ends when the recording ends.
 */
final class AudioRunnable implements Runnable {
    private final VideoContext vctx;

    AudioRunnable(VideoContext vctx) {
        this.vctx = vctx;
    }

    @Override
    public void run() {
        final int rate = VideoContext.sampleAACRateInHz;
        // At least a tenth of a second of samples at 2 bytes each: at 44100 Hz that is 8820 bytes
        // when the platform minimum is smaller.
        final int size = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), rate / 10 * 2);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
        } catch (RuntimeException e) {
            if (record != null) {
                record.release();
            }
            return;
        }
        // size counts bytes and samples are 16-bit, so the buffer holds size / 2 shorts.
        final short[] buffer = new short[size / 2];
        try {
            // Clearing either flag stops the loop after the current read returns; while
            // isRecordEnabled is false reading goes on and the samples are dropped.
            while (vctx.isRecordStarted && vctx.isRecording) {
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0 && vctx.isRecordEnabled) {
                    FFMediaRecorder.nativeAddSamplesShortArray(buffer, read, vctx.timestamp());
                }
            }
        } finally {
            record.stop();
            record.release();
        }
    }
}
