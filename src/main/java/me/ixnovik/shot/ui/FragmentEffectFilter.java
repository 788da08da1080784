/*
 * Lets the user choose a filter while watching a live preview of the clip. The preview box is
 * sized to the camera's aspect ratio, and the GLSurfaceView is centered inside it. A horizontal
 * RecyclerView lists the filters, and tapping one applies it right away through useFilter. Next
 * stores the adapter's selection in mShotEffectInfo, and back re-applies the stored filter so the
 * previewed choice is dropped. Both paths pause the preview and return to the effect page.
 */
package me.ixnovik.shot.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.util.Util;

import java.util.ArrayList;

import me.ixnovik.shot.EffectContext;
import me.ixnovik.shot.EffectProfile;
import me.ixnovik.shot.EffectSnapshot;
import me.ixnovik.shot.EffectType;

public class FragmentEffectFilter extends BaseFragment implements EffectType,View.OnClickListener {

	GLSurfaceView glsurface;
	EffectContext eftctx;
	
	View shot_play_pause;
	ImageView iv_pic;
	RelativeLayout jniLayout;
	RecorderActivity uictx;
	
	RecyclerView mRecyclerView;
	GalleryAdapter mAdapter;
	boolean isPlay = true;
	public void initData(){
		super.initData();
		
		uictx = (RecorderActivity)mActivity;
		
		eftctx = uictx.getmEffectContext();
		jniLayout  = (RelativeLayout) view.findViewById(R.id.jni_surface_view);
		shot_play_pause = view.findViewById(R.id.shot_play_pause);
		
		iv_pic = new ImageView(mActivity);
		
		//set preview layout params
		int[] dm = Util.getDisplayMetrics(mActivity);
		// The padding is given in dip and varies with orientation. For example, with dm[0] = 1080
		// and dip2px giving 216, layoutwidth is 864. A 1280x720 camera then gives a height of 864
		// * 1.0 / 1280 * 720 = 486.
		int padding = 0;
		if(mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			padding = 216;
		} else {
			padding = 72;
		}
		int layoutwidth = dm[0] - Util.dip2px(mActivity, padding);
		// The 1f forces float division, because the int division 864 / 1280 would truncate to 0
		// and give a height of 0.
		int layoutheight = (int)(layoutwidth*1f/uictx.mVideoContext.cameraWidth*uictx.mVideoContext.cameraHeight);
		RelativeLayout.LayoutParams jniLayoutParams = (RelativeLayout.LayoutParams) jniLayout.getLayoutParams();
		jniLayoutParams.width = layoutwidth;
		jniLayoutParams.height = layoutheight;
		jniLayout.setLayoutParams(jniLayoutParams);
		
        mRecyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview_horizontal);

		
		glsurface = new GLSurfaceView(uictx);
        glsurface.setEGLContextClientVersion(2);
        glsurface.setRenderer(new EffectGLListener(uictx,eftctx,glsurface,jniLayout));

        // The GL view gets the same computed size as jniLayout and is centered in it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutwidth, layoutheight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        jniLayout.addView(glsurface,layoutParams);
		
        
        view.findViewById(R.id.action_up).setOnClickListener(this);
        view.findViewById(R.id.action_next).setOnClickListener(this);
        jniLayout.setOnClickListener(this);
        
        // RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        
        // The adapter preselects the entry whose filename matches the filter currently stored.
        mAdapter = (new GalleryAdapter(mContext,uictx.mShotEffectInfo.getFilter().getFilename()));
        mRecyclerView.setAdapter(mAdapter);
        
	}
	
	@Override
	public int getLayout() {
		return R.layout.shot_effect_filter;
	}

	@Override
	public void release() {

		uictx = null;
		glsurface = null;
		
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.action_up:
			// The stored filter is applied again here, because tapping list entries changes the
			// live filter without saving it.
			eftctx.useFilter((EffectProfile) uictx.mShotEffectInfo.getFilter());
			onBackPressed();
			break;
		
		case R.id.action_next:
			// Only this path writes the selection back into mShotEffectInfo.
			uictx.mShotEffectInfo.setFilter(mAdapter.getEffectSnapshot());
			onBackPressed();
			break;
			
		// This toggle works the same as the one in FragmentEffect.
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
			
		case R.id.shot_play_pause:
			if(glsurface != null){
				glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
				eftctx.resumeRender();
				shot_play_pause.setVisibility(View.GONE);
				isPlay = true;
			}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public boolean onBackPressed(){
		
		onMyPause();
		uictx.jumpEffectPage(false);
		
		return true;
	}
	
	@Override
	public void onMyPause(){
		// There is no isPause guard here, so each call flushes the buffer and clears jniLayout
		// again. The GL thread is paused only in continuous mode.
		if(glsurface != null){
			if(glsurface.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY){
				glsurface.onPause();
			}
				eftctx.flushBuffer(true);
				glsurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
				jniLayout.removeAllViews();
			}
	}
	
	@Override
	public void onMyResume(){
		if(glsurface != null){
			jniLayout.removeAllViews();
			jniLayout.addView(glsurface);
			// When the preview was paused, it is re-attached but not resumed, so the user has to
			// tap to play.
			if(isPlay){
				glsurface.onResume();
				glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			}
		}
	}
	
	/**
	 * index is the selected position, and position 0 is the no-filter entry.
	 */
	public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
		int index = 0;
		private ArrayList<EffectSnapshot> mDatas;
		private LayoutInflater mInflater;
		private String filename;
		
		public EffectSnapshot getEffectSnapshot(){
			return mDatas.get(index);
		}
		
		public GalleryAdapter(Context context, String filter){
			
			mInflater = LayoutInflater.from(context);
			mDatas = new ArrayList<EffectSnapshot>();
			
			// The order of the entries fixes their positions, and onBindViewHolder treats position
			// 0 specially.
			mDatas.add(new EffectSnapshot.EffectNone(32, true, R.drawable.eft_filter_no_normal, ""));
			mDatas.add(new EffectSnapshot.EffectFilter(R.drawable.eft_filter_yangguang,context.getString(R.string.effect_filter_yangguang),"filter1"));
			mDatas.add(new EffectSnapshot.EffectFilter(R.drawable.eft_filter_langman,context.getString(R.string.effect_filter_langman),"filter2"));
			mDatas.add(new EffectSnapshot.EffectFilter(R.drawable.eft_filter_lomo,context.getString(R.string.effect_filter_lomo),"filter3"));
			mDatas.add(new EffectSnapshot.EffectFilter(R.drawable.eft_filter_heibai,context.getString(R.string.effect_filter_heibai),"filter4"));
			mDatas.add(new EffectSnapshot.EffectFilter(R.drawable.eft_filter_menghuan,context.getString(R.string.effect_filter_menghuan),"filter5"));
			mDatas.add(new EffectSnapshot.EffectFilter(R.drawable.eft_filter_fugu,context.getString(R.string.effect_filter_fugu),"filter6"));
			
			// preselect the entry matching the current filter
			this.filename = filter;
			// When no filename matches, index stays at 0, so the no-filter entry is selected.
			for(int i = 0; i<mDatas.size(); i++){
				if(mDatas.get(i).getFilename().equals(filename)){
					index = i;
					break;
				}
			}
			
		}

		@Override
		public int getItemCount() {
			return mDatas.size();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = mInflater.inflate(R.layout.shot_effect_filter_item,
					viewGroup, false);
			ViewHolder viewHolder = new ViewHolder(view);

			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, final int i) {
			viewHolder.tv_text.setText(mDatas.get(i).getEffectName());
			viewHolder.iv1.setImageResource(mDatas.get(i).getThumbId());
			// The click listener captures i at bind time. This is sound here because the list is
			// never changed after construction.
			viewHolder.iv1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the entry that is already selected does nothing. A new choice is
					// applied right away, and if playback was paused it resumes so the effect can
					// be seen. notifyDataSetChanged then rebinds every row to move the highlight.
					if(index != i){
						index = i;
						mRecyclerView.smoothScrollToPosition(i);
						eftctx.useFilter((EffectProfile) mDatas.get(i));
						if(!isPlay){
							glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
							eftctx.resumeRender();
							shot_play_pause.setVisibility(View.GONE);
							isPlay = true;
						}

						notifyDataSetChanged();
					}
				}
			});
			
			// The selected no-filter entry switches to the checked drawable, while any other
			// selected entry gets highlight colours and a visible bg. Unselected rows reset their
			// colours because rows are recycled, and the thumbnail set just above restores a
			// recycled row's normal image.
			if(index == i){
				if(i == 0){
					viewHolder.iv1.setImageResource(R.drawable.eft_filter_no_checked);
					viewHolder.bg.setVisibility(View.GONE);
				}else {
					viewHolder.tv_text.setTextColor(Util.getColor(mContext, R.color.c_434343));
					viewHolder.tv_text.setBackgroundColor(Util.getColor(mContext, R.color.c_ffe850));
					viewHolder.bg.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.tv_text.setTextColor(Util.getColor(mContext, R.color.white));
				viewHolder.tv_text.setBackgroundColor(Util.getColor(mContext, R.color.transparent));
				viewHolder.bg.setVisibility(View.GONE);
			}
		}

		/**
		 * Holds the row's views so binding does not have to look them up again.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {

			TextView tv_text;
			ImageView iv1;
			View bg;

			public ViewHolder(View view) {
				super(view);
				tv_text = (TextView) view.findViewById(R.id.tv_text);
				iv1 = (ImageView) view.findViewById(R.id.iv1);
				bg = view.findViewById(R.id.bg);
			}
		}

		
	}

}
