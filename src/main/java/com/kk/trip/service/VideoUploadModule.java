/*
 * Runs the two-step upload of each recorded shot: the cover picture first, then, once it succeeds,
 * the video, after which the holder is passed to NetService.onUploadVideo and the outcome is
 * recorded through onWriteResult. Each task is a VideoUploadHolder kept in a shared list, found by
 * its session number and guarded by synchronizing on the list itself. State and progress changes
 * are pushed to NetService.onRefrashUpload. Cancelling sets taskstate to 2, and callbacks that
 * arrive later check that mark and delete the local video file instead of moving on.
 */
package com.kk.trip.service;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.kk.trip.R;
import com.kk.trip.net.SimpleUploadCallback;
import com.kk.trip.net.Uploader;
import com.kk.trip.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.ui.ShotResult;

public final class VideoUploadModule {
    private final NetService netService;
    /**
     * Assigned only in the constructor and also the monitor that every synchronized block here
     * locks on.
     */
    private List<VideoUploadHolder> videoUploadHolders;

    VideoUploadModule(final NetService netService) {
        this.netService = netService;
        this.videoUploadHolders = new ArrayList<VideoUploadHolder>();
    }

    public void add(final ShotResult shotResults) {
        // The holder is listed and announced before the cover upload starts; the PictureCallback
        // constructor sets coverstate to 1 before the uploader gets it.
        synchronized (videoUploadHolders) {
            VideoUploadHolder h = new VideoUploadHolder(shotResults);
            videoUploadHolders.add(h);
            netService.onRefrashUpload(h);
            new Uploader().uploadPicture(shotResults.getCoverPath(),
                    new PictureCallback(h), 2);
        }
    }

    public List<VideoUploadHolder> getVideoUploadHolders() {
        // Hands out the live list, not a copy.
        return videoUploadHolders == null ? new ArrayList<VideoUploadHolder>() : videoUploadHolders;
    }

    void remove(long session) {
        VideoUploadHolder h = find(session);
        if (h != null) {
            // The cancel mark is set before removal, so callbacks that still hold h see taskstate
            // 2 and discard their work.
            h.setTaskstate(2);
            synchronized (videoUploadHolders) {
                videoUploadHolders.remove(h);
            }
        }
    }

    void reupload(long session) {
        VideoUploadHolder h = find(session);
        if (h != null) {
            // Resumes from the first step not yet done: with both parts at 3 only onUploadVideo is
            // repeated, with the cover at 3 only the video is re-sent, and otherwise both restart;
            // e.g. coverstate 3 with videostate 4 starts a new video upload.
            h.setProgress(0);
            h.setTaskstate(0);
            if (h.getCoverstate() == 3 && h.getVideostate() == 3) {
                h.setTaskstate(0);
                netService.onUploadVideo(h);
            } else if (h.getCoverstate() == 3) {
                h.setVideostate(1);
                new Uploader()
                        .uploadVideo(h.getShot().getVideoPath(),
                                new VideoCallbackImpl(h), 0);
            } else {
                h.setCoverstate(0);
                h.setVideostate(0);
                new Uploader().uploadPicture(h.getShot().getCoverPath(),
                        new PictureCallback(h), 2);
                netService.onRefrashUpload(h);
            }
        }
    }

    void onWriteResult(boolean succ, final int videoId, long session) {
        VideoUploadHolder h = find(session);
        if (h != null) {
            if (succ) {
                // Posted to the main looper so the toast is shown from the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Util.saveToCamera(h.getShot().getVideoPath(), netService);
                        Toast.makeText(netService, R.string.upload_one_succ, Toast.LENGTH_SHORT).show();
                    }
                });
                h.setVideoId(videoId);
            }
            // The task ends as succeeded, 3, or failed, 4, which getStatu reports as 2 or 1.
            h.setTaskstate(succ ? 3 : 4);
            netService.onRefrashUpload(h);
        }
    }

    boolean hasHandlingTasks() {
        int s = 0;
        synchronized (videoUploadHolders) {
            for (int i = 0; i < videoUploadHolders.size(); i++) {
                // Counts every holder whose video is not at 3, including failed ones; e.g. a
                // single holder with videostate 4 makes this return true.
                if (videoUploadHolders.get(i).getVideostate() != 3) {
                    s++;
                }
            }
            return s > 0;
        }
    }

    /**
     * Linear scan that returns the first holder with a matching session, or null when none
     * matches.
     */
    public VideoUploadHolder find(long session) {
        synchronized (videoUploadHolders) {
            VideoUploadHolder h;
            for (int i = 0; i < videoUploadHolders.size(); i++) {
                h = videoUploadHolders.get(i);
                if (h.getSession() == session) {
                    return h;
                }
            }
            return null;
        }
    }


    public void clearAll() {
        synchronized (videoUploadHolders) {
            for (int i = 0; i < videoUploadHolders.size(); i++) {
                // Each holder is marked cancelled before the list is cleared, so callbacks still
                // in flight for it stop and delete the video file.
                videoUploadHolders.get(i).setTaskstate(2);
            }
            videoUploadHolders.clear();
        }
    }

    /**
     * Handles the video step of one holder; constructing it sets videostate to 1.
     */
    private class VideoCallbackImpl extends SimpleUploadCallback {
        private final VideoUploadHolder h;

        VideoCallbackImpl(final VideoUploadHolder h) {
            this.h = h;
            h.setVideostate(1);
        }

        @Override
        public String getFilename() {
            return h.getShot().getName() + ".mp4";
        }

        @Override
        public void onProcess(long current, long total) {
            // Percentage of bytes sent, e.g. 3000 of 12000 gives 25; total must be non-zero or the
            // long division throws.
            int p = (int) (100 * current / total);
            if (h.getTaskstate() != 2) {
                h.setProgress(p);
                netService.onRefrashUpload(h);
            }
        }

        @Override
        public void onSuccess(String result) {
            ShotResult sv = h.getShot();
            // Unless the task was cancelled, marks the video done and hands the holder to
            // NetService; after a cancel the local video file is deleted instead.
            if (h.getTaskstate() != 2) {
                h.setVideostate(3);
                netService.onUploadVideo(h);
            } else {
                File f = new File(sv.getVideoPath());
                if (f.exists()) {
                    f.delete();
                }
            }
        }

        @Override
        public void onFailure(Exception e) {
            if (h.getTaskstate() == 2) {
                File f = new File(h.getShot().getVideoPath());
                if (f.exists()) {
                    f.delete();
                }
            } else {
                // A failed video leaves coverstate at 3, so reupload later re-sends only the
                // video.
                h.setVideostate(4);
                netService.onRefrashUpload(h);
            }
        }
    }

    /**
     * Handles the cover step; on success it chains straight into the video upload with a new
     * uploader.
     */
    private class PictureCallback extends SimpleUploadCallback {
        private final VideoUploadHolder h;

        PictureCallback(final VideoUploadHolder h) {
            this.h = h;
            h.setCoverstate(1);
        }

        @Override
        public String getFilename() {
            return h.getShot().getName() + ".jpg";
        }

        @Override
        public void onSuccess(String result) {
            if (h.getTaskstate() != 2) {
                h.setCoverstate(3);
                new Uploader().uploadVideo(h.getShot().getVideoPath(),
                        new VideoCallbackImpl(h), 0);
            } else {
                // A cancelled task deletes the video file, not the cover, since the video step is
                // skipped.
                File f = new File(h.getShot().getVideoPath());
                if (f.exists()) {
                    f.delete();
                }
            }
        }

        @Override
        public void onFailure(Exception e) {
            if (h.getTaskstate() == 2) {
                File f = new File(h.getShot().getVideoPath());
                if (f.exists()) {
                    f.delete();
                }
            } else {
                // With coverstate at 4, a later reupload restarts from the cover.
                h.setCoverstate(4);
                netService.onRefrashUpload(h);

            }

        }

    }
}
