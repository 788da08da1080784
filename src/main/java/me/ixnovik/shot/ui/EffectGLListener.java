/*
 * Renders the effect preview on a GLSurfaceView. Setup in onSurfaceCreated keeps the surface in
 * on-demand rendering. Once onSurfaceChanged has built the render engine and loaded music, effects
 * and the filter from the activity's mShotEffectInfo, it switches to continuous rendering. Each
 * frame then steps the effect context forward. All three callbacks run on the GL thread.
 */
package me.ixnovik.shot.ui;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.kk.trip.util.Util;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.ixnovik.shot.EffectContext;
import me.ixnovik.shot.FFMediaRecorder;
import me.ixnovik.shot.MusicOnline;

public class EffectGLListener implements GLSurfaceView.Renderer {
	
	RecorderActivity uictx;
	EffectContext eftctx;
	GLSurfaceView glsurface;
	View jniLayout;
	
	public EffectGLListener(RecorderActivity uictx, EffectContext eftctx,
			GLSurfaceView glsurface, View jniLayout) {
		super();
		this.uictx = uictx;
		this.eftctx = eftctx;
		this.glsurface = glsurface;
		this.jniLayout = jniLayout;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glDisable(GL10.GL_DITHER);
		GLES20.glClearColor(1f, 1f, 1f, 1f);		
		glsurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if(eftctx!=null) {
			// The engine is sized from jniLayout's width and height, not from the width and height
			// passed to this callback.
			eftctx.createRenderEngine(jniLayout.getWidth(), jniLayout.getHeight());
			EffectContext.nativeClearTailBitmaps();
			EffectContext.nativeImportSubtitle(0, 0, null);
			MusicOnline mMusic=uictx.mShotEffectInfo.getMusicOnline();
			if(Util.isNotBlank(mMusic.getFilename())){
				eftctx.playExternalMusic(mMusic.getFilename(), mMusic.getStart(), mMusic.getOffset(), 50);
			}
			FFMediaRecorder.nativeSetTransferType(1);
			eftctx.openUsedEffects();
			eftctx.useFilter(uictx.mShotEffectInfo.getFilter());
			// Continuous rendering starts only after setup; with a null eftctx the surface stays
			// in on-demand mode and onDrawFrame does nothing.
			glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if(eftctx!=null) {
			int fremDurtion=eftctx.stepNextFrame();
			// A zero frame duration from stepNextFrame makes the music, when a file is set, seek
			// back to its start and offset.
			if(fremDurtion==0) {
				MusicOnline mMusic=uictx.mShotEffectInfo.getMusicOnline();
				if(Util.isNotBlank(mMusic.getFilename())){
					eftctx.seekMusicTo(mMusic.getStart(), mMusic.getOffset());
				}
			}
		}
	}

	
}
