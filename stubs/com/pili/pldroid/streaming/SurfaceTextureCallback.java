// Stand-in for the Pili streaming SDK (com.pili.pldroid.streaming.SurfaceTextureCallback).
package com.pili.pldroid.streaming;

public interface SurfaceTextureCallback {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroyed();
}
