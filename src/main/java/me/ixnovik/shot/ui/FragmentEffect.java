/*
 * Hosts the editing screen's live preview and its navigation buttons. initData builds a GLES 2
 * GLSurfaceView driven by EffectGLListener over the activity's shared EffectContext and puts it
 * inside jniLayout. Taps on the preview or the play button switch between continuous rendering and
 * paused rendering, and isPlay records which one is active. onMyPause detaches the surface and
 * onMyResume re-attaches it, restarting rendering only if it was playing. Leaving through back
 * first asks for confirmation, then goes to either the camera page or the import page depending on
 * the activity's token.
 */
package me.ixnovik.shot.ui;

import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.pop.PopConfirmDouble;
import com.kk.trip.pop.PopDialog;
import com.kk.trip.pop.PopTip;

import me.ixnovik.shot.EffectContext;
import me.ixnovik.shot.EffectType;

public final class FragmentEffect extends  BaseFragment implements EffectType,View.OnClickListener {

	GLSurfaceView glsurface;
	EffectContext eftctx;
	
	View shot_play_pause;
	RelativeLayout jniLayout;
	RecorderActivity uictx;
	
	public void initData(){
		super.initData();
		uictx = (RecorderActivity)mActivity;
		eftctx = uictx.getmEffectContext();
		jniLayout  = (RelativeLayout) view.findViewById(R.id.jni_surface_view);
		shot_play_pause = view.findViewById(R.id.shot_play_pause);
		
		// The GLES version has to be set before setRenderer, because GLSurfaceView uses it when it
		// creates its context.
		glsurface = new GLSurfaceView(uictx);
        glsurface.setEGLContextClientVersion(2);
        glsurface.setRenderer(new EffectGLListener(uictx,eftctx,glsurface,jniLayout));

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		glsurface.setLayoutParams(layoutParams);
        jniLayout.addView(glsurface);
		
        
        view.findViewById(R.id.action_up).setOnClickListener(this);
        view.findViewById(R.id.action_next).setOnClickListener(this);
        view.findViewById(R.id.tv_edit).setOnClickListener(this);
        view.findViewById(R.id.tv_filter).setOnClickListener(this);
        view.findViewById(R.id.tv_text).setOnClickListener(this);
        view.findViewById(R.id.tv_music).setOnClickListener(this);
        shot_play_pause.setOnClickListener(this);
        shot_play_pause.setVisibility(View.GONE);
        jniLayout.setOnClickListener(this);
        
        // The same token check in onBackPressed decides where the user goes on exit, so a token of
        // 1 both hides the edit button and leads back to the camera page.
        if(uictx.mToken.token == 1){
        	view.findViewById(R.id.tv_edit).setVisibility(View.GONE);
        } else {
        	view.findViewById(R.id.tv_edit).setVisibility(View.VISIBLE);
        }
        
        // The tip is shown 200 ms later, and its drawable and last argument depend on the
        // requested orientation.
        mActivity.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
					new PopTip(mActivity,R.drawable.page_shot_edit,new PopTip.PopTipListener(){
						@Override
						public void onClick(){
							
						}
					},8);
				} else {
					new PopTip(mActivity,R.drawable.page_shot_edit_v,new PopTip.PopTipListener(){
						@Override
						public void onClick(){
							
						}
					},9);
				}
			}
		}, 200);
	}
	
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	};
	
	@Override
	public int getLayout() {
		return R.layout.shot_effect;
	}

	@Override
	public void release() {

		uictx = null;
		glsurface = null;
		
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.action_up:
			onBackPressed();
			break;
		
		case R.id.action_next:
			uictx.startGenerateVideo();

			break;
			
		// The play button can only resume playback, while tapping the preview toggles it. Both
		// paths keep the render mode, the EffectContext render state, the button's visibility and
		// isPlay in step.
		case R.id.shot_play_pause:
			if(glsurface != null){
				glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
				eftctx.resumeRender();
				shot_play_pause.setVisibility(View.GONE);
				isPlay = true;
			}
			break;	
			
		case R.id.jni_surface_view:
			if(glsurface != null){
				if(isPlay){
					glsurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
					eftctx.pauseRender();
					shot_play_pause.setVisibility(View.VISIBLE);
					isPlay = false;
				} else {
					glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
					eftctx.resumeRender();
					shot_play_pause.setVisibility(View.GONE);
					isPlay = true;
				}
			}
			break;
		case R.id.tv_edit:
			uictx.jumpEffectType(2);
			break;
		case R.id.tv_filter:
			uictx.jumpEffectType(32);
			break;
		case R.id.tv_text:
			uictx.jumpEffectType(16);
			break;
			
		case R.id.tv_music:
			uictx.jumpEffectType(1);
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * isPause makes onMyPause run its teardown only once until onMyResume clears the flag. isPlay
	 * decides whether onMyResume restarts rendering.
	 */
	boolean isPause = false;
	boolean isPlay = true;
	
	@Override
	public boolean onBackPressed(){
		
		// The method returns true whether or not the user confirms, so the back event is always
		// consumed. The page is left only on confirm, after onMyPause has released the preview.
		new PopConfirmDouble(mActivity, "是否退出编辑?", new PopDialog.ConfirmListener() {
			@Override
			public void confirmSubmit(){
				onMyPause();
				
				if (uictx.mToken.token == 1) {
					uictx.jumpCameraPage();
				} else {
					uictx.jumpImport();
				}
			}

			@Override
			public void confirmCancel() {
			}

		});
		
		return true;
	}
	
	/**
	 * A true isclear makes flushBuffer clear and also resets the context and clears its effects. A
	 * true isKeep leaves the views in jniLayout. Nulling glsurface turns later clicks and the
	 * pause and resume handlers into no-ops.
	 */
	void stopEffect(boolean isclear,boolean isKeep){
		if(glsurface != null){
			glsurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			eftctx.pauseRender();
			glsurface.onPause();
			eftctx.flushBuffer(isclear);
			if(!isKeep){
				jniLayout.removeAllViews();
			}
			glsurface = null;
			if(isclear){
				eftctx.reset();
				eftctx.clearEffects();
			}
			
		}
	}
	
	
	@Override
    public void onMyPause(){
		if(!isPause){
			if(glsurface != null){
				// GLSurfaceView.onPause is called only while the view is rendering continuously,
				// which means a preview the user had already paused keeps its GL thread.
				if (glsurface.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
					 glsurface.onPause();
					eftctx.pauseRender();
				}
				eftctx.flushBuffer(true);
	        	glsurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	        	// Removing the views takes the surface out of the layout, and onMyResume adds it
	        	// back.
	        	jniLayout.removeAllViews();
	        }
			isPause = true;
		}
    }

	@Override
	public void onMyResume() {
		if(glsurface != null){
			// Clearing the layout first prevents adding a view that already has a parent, which
			// addView rejects.
			jniLayout.removeAllViews();
			jniLayout.addView(glsurface);
			if(isPlay){
				glsurface.onResume();
				glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
				eftctx.resumeRender();
			}
		}
		isPause = false;
	}

}
