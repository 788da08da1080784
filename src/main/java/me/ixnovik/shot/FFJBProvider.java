/*
 * Adapts a TextureMovieEncoder and a CameraSurfaceView to the FFSurfaceProvider calls that
 * FFMediaRecorder makes. createSurface builds both objects and adds the view to the container. The
 * later calls then reach the camera holder, the view's renderer or the encoder through those
 * objects.
 */
package me.ixnovik.shot;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.ixnovik.shot.filter.FilterManager;
import me.ixnovik.shot.video.EncoderConfig;
import me.ixnovik.shot.video.TextureMovieEncoder;

public final class FFJBProvider extends FFSurfaceProvider {
    private TextureMovieEncoder encoder;
    private CameraSurfaceView texture;

    FFJBProvider(FFMediaRecorder recorder) {
        super(recorder);
    }

    @Override
    public boolean canRecord() {
        // Before createSurface runs, encoder is null, so recording is reported as unavailable
        // rather than throwing.
        return encoder == null ? false : encoder.canRecord();
    }

    @Override
    public void createSurface(ViewGroup container) {
        // texture stays null until this runs, so changeDpi, changeFilter and onCameraChanged must
        // only be called afterwards.
        encoder = TextureMovieEncoder.initialize(rdr.uictx);
        texture = new CameraSurfaceView(rdr, rdr.uictx, rdr.vctx);

        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        texture.setLayoutParams(lp);
        container.addView(texture);
    }

    @Override
    public void changeDpi() {
        // Rebuilds the renderer's encoder config from the video context's base camera width and
        // height.
        texture.getRenderer().setEncoderConfig(new EncoderConfig(rdr, rdr.getVideoContext().baseCameraWidth, rdr.getVideoContext().baseCameraHeight, 2097152));
    }

    @Override
    public void changeFilter(FilterManager.FilterType filterType) {
        texture.getRenderer().changeFilter(filterType);
    }

    @Override
    public void onCameraChanged() {
        rdr.holder.setPreviewTexture(texture.getSurfaceTexture());
    }

    @Override
    public void onCameraClosed() {
        // The camera is released before the encoder exits, and the encoder is skipped if
        // createSurface never ran.
        rdr.holder.releaseCamera();
        if(encoder != null) {
            encoder.exit();
        }
    }
}
