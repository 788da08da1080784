/*
 * Tracks one upload task: the shot, separate states for the cover and the video, a progress value,
 * an overall task state, the video id set later, and a session number used to find the task.
 */
package com.kk.trip.service;

import me.ixnovik.shot.ui.ShotResult;

public class VideoUploadHolder {
    private final ShotResult shot;
    private int coverstate; // 0 noop
    // 1 uploading
    // 3 succd
    // 4 failed
    private int videostate;
    /**
     * Percentage from 0 to 100 as the video upload callback computes it.
     */
    private int progress;

    /**
     * Only getStatu combines this with the two part states into one outcome.
     */
    private int taskstate; //0 noop 2cancel 3 succ 4fail

    private int videoId;
    private long session;

    VideoUploadHolder(final ShotResult shot) {
        this.shot = shot;
        videostate = 0;
        coverstate = 0;
        taskstate = 0;
        // The session is the current millis modulo 10000000, so it wraps about every 2.8 hours,
        // and two holders made in the same millisecond get the same session.
        session = System.currentTimeMillis() % 10000000;
    }

    public ShotResult getShot() {
        return shot;
    }

    void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getVideoId() {
        return videoId;
    }

    // 0: in progress
    // 1: failed
    // 2: succd
    // 3: cancelled
    public int getStatu() {
        // Failure wins: a 4 in any of the three states reports 1 before taskstate is looked at,
        // e.g. coverstate 4 with taskstate 2 returns 1, not 3.
        if (coverstate == 4 || videostate == 4 || taskstate == 4) {
            return 1;
        }

        if (taskstate == 3) {
            return 2;
        }

        if (taskstate == 2) {
            return 3;
        }

        return 0;
    }

    public long getSession() {
        return session;
    }

    public int getCoverstate() {
        return coverstate;
    }

    public void setCoverstate(int coverstate) {
        this.coverstate = coverstate;
    }

    public int getVideostate() {
        return videostate;
    }

    public void setVideostate(int videostate) {
        this.videostate = videostate;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTaskstate() {
        return taskstate;
    }

    public void setTaskstate(int taskstate) {
        this.taskstate = taskstate;
    }
}
