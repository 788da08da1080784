package me.ixnovik.shot;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The recorder's camera (android.hardware.Camera): open by facing, preview texture, flash, focus
 * area and the rotation of the picture for the device's sensor orientation.
 */
public final class CameraHolder {
    private final FFMediaRecorder rdr;
    private Camera camera;
    private final Camera.CameraInfo info = new Camera.CameraInfo();
    private boolean front = false;
    private int sensor = 0;

    CameraHolder(FFMediaRecorder rdr) {
        this.rdr = rdr;
    }

    /**
     * Opens the first camera of the asked facing with a preview size near the record size and
     * continuous focus. Returns false when there is no such camera or it cannot be opened.
     */
    boolean openCamera(boolean isFront) {
        int facing = isFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    camera = Camera.open(i);
                } catch (RuntimeException e) {
                    camera = null;
                    return false;
                }
                front = isFront;
                Camera.Parameters params = camera.getParameters();
                Camera.Size size = bestSize(params.getSupportedPreviewSizes());
                if (size != null) {
                    params.setPreviewSize(size.width, size.height);
                }
                List<String> modes = params.getSupportedFocusModes();
                if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                camera.setParameters(params);
                // The pre-4.3 recorder takes its frames from the preview callback.
                if (rdr instanceof Camera.PreviewCallback) {
                    Camera.Size ps = camera.getParameters().getPreviewSize();
                    camera.addCallbackBuffer(new byte[ps.width * ps.height * 3 / 2]);
                    camera.setPreviewCallbackWithBuffer((Camera.PreviewCallback) rdr);
                }
                return true;
            }
        }
        return false;
    }

    private Camera.Size bestSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        // The camera gives landscape frames: the record size is taken across.
        final int w = rdr.vctx.baseCameraHeight, h = rdr.vctx.baseCameraWidth;
        Camera.Size best = null;
        for (Camera.Size s : sizes) {
            if (best == null || Math.abs(s.width - w) + Math.abs(s.height - h)
                    < Math.abs(best.width - w) + Math.abs(best.height - h)) {
                best = s;
            }
        }
        return best;
    }

    public boolean isFrontFacing() {
        return camera != null && front;
    }

    public boolean isBackFacing() {
        return camera != null && !front;
    }

    boolean isFront() {
        return front;
    }

    /**
     * The angle to turn the camera's picture by so that it stands upright for the device's
     * orientation (the last sensor side reported).
     */
    public int getRotation() {
        if (front) {
            return (info.orientation - sensor + 360) % 360;
        }
        return (info.orientation + sensor) % 360;
    }

    /**
     * The mounting angle of the open camera's sensor.
     */
    int getCameraOrientation() {
        return info.orientation;
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    public boolean isCameraNotClose() {
        return camera != null;
    }

    /**
     * Hands the camera to the preview provider, which releases it and stops its encoder.
     */
    public void closeCamera() {
        if (rdr.provider != null) {
            rdr.provider.onCameraClosed();
        } else {
            releaseCamera();
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void setPreviewTexture(SurfaceTexture texture) {
        if (camera == null || texture == null) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (IOException e) {
            rdr.onCameraDisabled(1);
        }
    }

    /**
     * Focuses on the view point (x, y) of the 480 x 854 preview: the camera takes areas in
     * -1000..1000 across its own sensor.
     */
    public void doChangeFoucsArea(int x, int y) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.getMaxNumFocusAreas() <= 0) {
            return;
        }
        int vx = x * 2000 / VideoContext.surfaceWidth - 1000;
        int vy = y * 2000 / VideoContext.surfaceHeight - 1000;
        int d = front ? (360 - info.orientation) % 360 : info.orientation;
        int cx, cy;
        switch (d) {
            case 90:
                cx = vy;
                cy = -vx;
                break;
            case 180:
                cx = -vx;
                cy = -vy;
                break;
            case 270:
                cx = -vy;
                cy = vx;
                break;
            default:
                cx = vx;
                cy = vy;
                break;
        }
        if (front) {
            cx = -cx;
        }
        Rect rect = new Rect(Math.max(cx - 100, -1000), Math.max(cy - 100, -1000),
                Math.min(cx + 100, 1000), Math.min(cy + 100, 1000));
        List<Camera.Area> areas = new ArrayList<>();
        areas.add(new Camera.Area(rect, 1000));
        params.setFocusAreas(areas);
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(params);
        rdr.startFoucs();
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                rdr.finishFoucs();
            }
        });
    }

    public void onSensorChange(int orientation) {
        sensor = orientation;
    }

    /**
     * Torch on when off, off when on; cameras without a torch keep theirs.
     */
    public void performSwitchFlashMode() {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return;
        }
        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode())
                ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(params);
    }

    /**
     * Back to continuous focus after a tap focus. Returns whether the camera takes it.
     */
    public boolean performSwitchFoucsMode() {
        if (camera == null) {
            return false;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFocusModes();
        if (modes == null || !modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            return false;
        }
        camera.cancelAutoFocus();
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        camera.setParameters(params);
        return true;
    }
}
