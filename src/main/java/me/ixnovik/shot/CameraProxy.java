package me.ixnovik.shot;

import android.view.ViewGroup;

/**
 * Opens and closes the recorder's camera around the page's life and tells the recorder:
 * onOpenCameraFinish once the camera is open (then the current recording is resumed and the
 * microphone started), onCameraDisabled(1) when no camera can be opened.
 */
public final class CameraProxy {
    private final FFMediaRecorder rdr;
    private ViewGroup container;

    CameraProxy(FFMediaRecorder rdr) {
        this.rdr = rdr;
    }

    public void initSurface(ViewGroup container) {
        this.container = container;
        if (!rdr.holder.isCameraOpened() && !rdr.holder.openCamera(rdr.holder.isFront())) {
            rdr.onCameraDisabled(1);
            return;
        }
        rdr.onOpenCameraFinish(container, false);
        rdr.onAppend2Current();
        rdr.startRecording();
    }

    public boolean isCameraReady() {
        return rdr.holder.isCameraOpened();
    }

    public void closeCamera() {
        rdr.holder.closeCamera();
    }

    public void onPause(boolean isConfigChange) {
        closeCamera();
    }

    /**
     * Reopens the camera on the page's surface when it was closed by a pause.
     */
    public void onResume() {
        if (container != null && !rdr.holder.isCameraOpened()) {
            initSurface(container);
        }
    }

    public void onRestart() {
        onResume();
    }

    public void onDestroy() {
        closeCamera();
        container = null;
    }

    /**
     * Opens the other camera and hands it the preview texture already on screen.
     */
    public void performSwitchCamera() {
        final boolean front = rdr.holder.isFront();
        rdr.holder.releaseCamera();
        if (!rdr.holder.openCamera(!front) && !rdr.holder.openCamera(front)) {
            rdr.onCameraDisabled(1);
            return;
        }
        rdr.onOpenCameraFinish(null, true);
    }
}
