/*
 * Abstract surface layer bound to one FFMediaRecorder. FFMediaRecorder sends surface creation,
 * filter, camera-change and canRecord calls to it. The newSurfaceCallback factory always returns
 * an FFJBProvider.
 */
package me.ixnovik.shot;

import android.view.ViewGroup;

import me.ixnovik.shot.filter.FilterManager;

public abstract class FFSurfaceProvider {
    final FFMediaRecorder rdr;

    FFSurfaceProvider(FFMediaRecorder recorder) {
        this.rdr = recorder;
    }

    static FFSurfaceProvider newSurfaceCallback(FFMediaRecorder recorder) {
        return new FFJBProvider(recorder);
    }

    public abstract boolean canRecord();
    public abstract void changeDpi();
    public abstract void changeFilter(FilterManager.FilterType filterType);
    public abstract void createSurface(ViewGroup container);
    public abstract void onCameraChanged();
    public abstract void onCameraClosed();

}
