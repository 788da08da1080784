package me.ixnovik.shot;

/**
 * One encoded frame of a recorded slice: its bytes, its time on the record timeline (ms) and the
 * record speed (percent) it was taken at.
 */
public final class ByteInfo {
    private final byte[] buffer;
    private final int timeline;
    private final int speed;

    public ByteInfo(byte[] buffer, int timeline, int speed) {
        this.buffer = buffer;
        this.timeline = timeline;
        this.speed = speed;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getTimeline() {
        return timeline;
    }

    public int getSpeed() {
        return speed;
    }
}
