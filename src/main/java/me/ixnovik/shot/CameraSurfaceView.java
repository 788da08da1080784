/*
 * Draws camera frames through GLSurfaceView on demand: the SurfaceTexture's frame callback
 * requests a render, and onDrawFrame latches the frame, rebuilds the shader program when the
 * filter changed, and draws a textured quad to the screen. While the encoder reports recording for
 * the current EncoderConfig, the same quad is drawn a second time at the config's size between
 * beginFrame and endFrame, tagged with the frame's camera timestamp. The SurfaceTexture is made on
 * the GL thread and handed to the camera on the UI thread.
 */
package me.ixnovik.shot;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.ixnovik.shot.filter.FilterManager;
import me.ixnovik.shot.ui.ShotActivity;
import me.ixnovik.shot.video.EncoderConfig;
import me.ixnovik.shot.video.TextureMovieEncoder;

/**
 * The camera preview: the camera fills an external texture that the renderer draws upright with
 * the chosen filter, once on screen and, while a slice is recorded, once into the encoder.
 */
public final class CameraSurfaceView extends GLSurfaceView {
    private final CameraRenderer renderer;

    public CameraSurfaceView(FFMediaRecorder rdr, ShotActivity activity, VideoContext vctx) {
        super(activity);
        setEGLContextClientVersion(2);
        renderer = new CameraRenderer(rdr, this);
        renderer.setEncoderConfig(new EncoderConfig(rdr, vctx.cameraWidth, vctx.cameraHeight, 2097152));
        setRenderer(renderer);
        // A frame is drawn only after requestRender, which onFrameAvailable calls for each new
        // camera frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public CameraRenderer getRenderer() {
        return renderer;
    }

    /**
     * Null until the GL thread has run onSurfaceCreated.
     */
    public SurfaceTexture getSurfaceTexture() {
        return renderer.texture;
    }

    public static final class CameraRenderer implements Renderer, SurfaceTexture.OnFrameAvailableListener {
        private static final String VERTEX = "uniform mat4 uMvp;\n"
                + "uniform mat4 uTex;\n"
                + "attribute vec4 aPos;\n"
                + "attribute vec4 aCoord;\n"
                + "varying vec2 vTex;\n"
                + "void main() {\n"
                + "  gl_Position = uMvp * aPos;\n"
                + "  vTex = (uTex * aCoord).xy;\n"
                + "}\n";
        /**
         * Four vertices of a triangle strip covering the viewport, each stored as x, y followed by
         * texture s, t.
         */
        private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};
        private final FFMediaRecorder rdr;
        private final GLSurfaceView view;
        private final FloatBuffer quad;
        private final float[] texMatrix = new float[16];
        private final float[] mvp = new float[16];
        /**
         * Set from other threads and read on the GL thread, hence volatile.
         */
        private volatile EncoderConfig config;
        private volatile FilterManager.FilterType filter = FilterManager.FilterType.Normal;
        /**
         * The filter the current program was built for; null forces a rebuild on the next frame.
         */
        private FilterManager.FilterType programFilter;
        private final TextureMovieEncoder encoder;
        private SurfaceTexture texture;
        private int textureId;
        private int program;
        private int width, height;

        CameraRenderer(FFMediaRecorder rdr, GLSurfaceView view) {
            this.rdr = rdr;
            this.view = view;
            // The encoder that the preview provider made just before this surface.
            this.encoder = TextureMovieEncoder.current();
            // A direct buffer in native order, as glVertexAttribPointer reads it outside the Java
            // heap.
            quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            quad.put(QUAD).position(0);
        }

        public void setEncoderConfig(EncoderConfig config) {
            this.config = config;
        }

        public void changeFilter(FilterManager.FilterType filterType) {
            filter = filterType;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig cfg) {
            int[] tex = new int[1];
            GLES20.glGenTextures(1, tex, 0);
            textureId = tex[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // onSurfaceCreated runs again when the GL context is recreated, so the old
            // SurfaceTexture is released and a new one bound to the new texture name; resetting
            // programFilter and program makes the next frame build a fresh program instead of
            // deleting one from the lost context.
            if (texture != null) {
                texture.release();
            }
            texture = new SurfaceTexture(textureId);
            texture.setOnFrameAvailableListener(this);
            programFilter = null;
            program = 0;
            // Camera frames only start arriving once the camera has this texture.
            rdr.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rdr.holder.setPreviewTexture(texture);
                }
            });
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Latches the newest camera frame into the texture on the GL thread; the transform
            // matrix read next belongs to that frame.
            texture.updateTexImage();
            texture.getTransformMatrix(texMatrix);
            if (programFilter != filter) {
                programFilter = filter;
                if (program != 0) {
                    GLES20.glDeleteProgram(program);
                }
                program = buildProgram(FilterManager.fragmentShader(programFilter));
            }
            // The camera's picture is turned upright, and the front camera's mirrored.
            Matrix.setIdentityM(mvp, 0);
            if (rdr.holder.isFrontFacing()) {
                Matrix.scaleM(mvp, 0, -1, 1, 1);
            }
            // Since mvp is scale times rotate, a vertex is rotated by minus the sensor's mounting
            // angle first and then mirrored for the front camera.
            Matrix.rotateM(mvp, 0, -rdr.holder.getCameraOrientation(), 0, 0, 1);
            draw(width, height);
            // Read once so a config set from another thread mid-frame cannot mix two configs
            // across isRecording, beginFrame and endFrame.
            final EncoderConfig cfg = config;
            if (encoder.isRecording(cfg)) {
                // A false result skips this frame for the encoder only; the screen already has it.
                if (encoder.beginFrame(cfg)) {
                    draw(cfg.width, cfg.height);
                    encoder.endFrame(cfg, texture.getTimestamp());
                }
            } else {
                encoder.idle(cfg);
            }
        }

        private void draw(int w, int h) {
            GLES20.glViewport(0, 0, w, h);
            GLES20.glUseProgram(program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            // Locations are looked up on every draw, so a program rebuilt for a new filter needs
            // no cached locations.
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvp"), 1, false, mvp, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTex"), 1, false, texMatrix, 0);
            int pos = GLES20.glGetAttribLocation(program, "aPos");
            int coord = GLES20.glGetAttribLocation(program, "aCoord");
            quad.position(0);
            // Both attributes read the one interleaved buffer with a 16-byte stride of four
            // floats: positions from float 0, texture coordinates from float 2.
            GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(pos);
            quad.position(2);
            GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(coord);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        private static int buildProgram(String fragment) {
            int p = GLES20.glCreateProgram();
            int vs = shader(GLES20.GL_VERTEX_SHADER, VERTEX);
            int fs = shader(GLES20.GL_FRAGMENT_SHADER, fragment);
            GLES20.glAttachShader(p, vs);
            GLES20.glAttachShader(p, fs);
            GLES20.glLinkProgram(p);
            // GL keeps attached shaders alive, so deleting them here frees them together with the
            // program.
            GLES20.glDeleteShader(vs);
            GLES20.glDeleteShader(fs);
            return p;
        }

        private static int shader(int type, String source) {
            int s = GLES20.glCreateShader(type);
            GLES20.glShaderSource(s, source);
            GLES20.glCompileShader(s);
            return s;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // requestRender only queues a draw on the GL thread, so it can be called from the
            // SurfaceTexture's callback thread.
            view.requestRender();
        }
    }
}
