/*
 * Lets the user choose a transition cut while a GL preview plays the current effect, and downloads
 * any cut that is not ready yet. The preview is sized to the camera's aspect ratio and drawn by an
 * EffectGLListener over the shared EffectContext. The isPlay flag, the render mode and the
 * visibility of the pause overlay are kept in step by every play/pause path. Picking a ready item
 * sends its id and modle to FFMediaRecorder and restarts the effect buffer. Items that are not
 * ready are fetched, copied out of a temporary file, unzipped into the transfer directory and then
 * marked status 2. Leaving through next stores the adapter's selection on the activity, while
 * leaving by back or up re-applies whatever cut is already stored there.
 */
package me.ixnovik.shot.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.util.FileUtil;
import com.kk.trip.util.Util;
import com.kk.trip.util.ZipUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;

import me.ixnovik.shot.EffectContext;
import me.ixnovik.shot.EffectCut;
import me.ixnovik.shot.EffectType;
import me.ixnovik.shot.FFMediaRecorder;

import okhttp3.Call;

public class FragmentEffectCut extends BaseFragment implements EffectType,OnClickListener{
	GalleryAdapter mAdapter;
	RecyclerView mRecyclerView;
	RecorderActivity uictx;
	/**
	 * Starts true so that onMyResume starts continuous rendering; every branch that switches the
	 * render mode also updates this flag.
	 */
	boolean isPlay=true;
	GLSurfaceView glsurface;
	EffectContext eftctx;
	RelativeLayout jniLayout;
	View shot_play_pause;
	ImageView iv_pic;
	@Override
	public void initData() {
		super.initData();
		uictx=(RecorderActivity) mActivity;
		eftctx=uictx.getmEffectContext();
		setTitle(R.string.effect_cut);
		jniLayout=(RelativeLayout)view.findViewById(R.id.jni_surface_view);
		shot_play_pause = view.findViewById(R.id.shot_play_pause);
		iv_pic = new ImageView(mActivity);
		// The width comes from dm[0] minus a side margin of 216dp in landscape or 72dp otherwise.
		// The height keeps the camera ratio: width 1000, camera 1280x720 gives 1000/1280*720 =
		// 562.5, truncated to 562.
		int[] dm=Util.getDisplayMetrics(mActivity);
		int padding;
		if(mActivity.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			padding=108*2;
		else padding=24*3;
		int  layoutwidth=dm[0]-Util.dip2px(mActivity, padding);
		int layoutheight=(int) (layoutwidth*1.f/uictx.mVideoContext.cameraWidth*uictx.mVideoContext.cameraHeight);
		RelativeLayout.LayoutParams jniLayoutParams=(LayoutParams) jniLayout.getLayoutParams();
		jniLayoutParams.width=layoutwidth;
		jniLayoutParams.height=layoutheight;
		jniLayout.setLayoutParams(jniLayoutParams);
		mRecyclerView=(RecyclerView)view.findViewById(R.id.id_recyclerview_horizontal);
		// The GLSurfaceView is created in code and sized the same as its container, so the preview
		// fills the resized area.
		glsurface=new GLSurfaceView(uictx);
		glsurface.setEGLContextClientVersion(2);
		glsurface.setRenderer(new EffectGLListener(uictx,eftctx,glsurface,jniLayout));
		LayoutParams layoutParams=new LayoutParams(layoutwidth, layoutheight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		jniLayout.addView(glsurface, layoutParams);
		view.findViewById(R.id.action_up).setOnClickListener(this);
		view.findViewById(R.id.action_next).setOnClickListener(this);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(  
		        mContext);  
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);  
		mRecyclerView.setLayoutManager(linearLayoutManager);
		jniLayout.setOnClickListener(this);
		// Passing the stored cut id makes the adapter start with the currently applied cut
		// highlighted.
		mAdapter = new GalleryAdapter(mContext, uictx.mShotEffectInfo.getCut().getCutId());
		mRecyclerView.setAdapter(mAdapter);
	}
	@Override
	public void onMyPause() {
		// Rendering stops and the buffer is flushed before the surface is detached. onBackPressed
		// relies on this to stop playback before switching pages.
		if (null!=glsurface) {
			// GLSurfaceView.onPause is only called while rendering continuously, because a paused
			// preview has already stopped drawing.
			if(glsurface.getRenderMode()==GLSurfaceView.RENDERMODE_CONTINUOUSLY)
				glsurface.onPause();
			eftctx.flushBuffer(true);
			glsurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			jniLayout.removeAllViews();
		}
	}
	@Override
	public void onMyResume() {
		if (null!=glsurface) {
			// The surface is detached first, so it is never added twice to the container.
			jniLayout.removeAllViews();
			jniLayout.addView(glsurface);
			// A preview the user paused stays paused after resume.
			if(isPlay){
				glsurface.onResume();
				glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			}
		}
	}
	@Override
	public int getLayout() {
		return R.layout.shot_effect_filter;
	}
	@Override
	public void release() {
		uictx=null;
		glsurface=null;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the preview toggles between playing and paused. The overlay view is shown only
		// while paused.
		case R.id.jni_surface_view:
			if(null!=glsurface){
				if(isPlay){
					glsurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
					eftctx.pauseRender();
					shot_play_pause.setVisibility(View.VISIBLE);
					isPlay=false;
				}else{
					glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
					eftctx.resumeRender();
					shot_play_pause.setVisibility(View.GONE);
					isPlay=true;
				}
			}
			break;
		case R.id.shot_play_pause:
			if(null!=glsurface){
				glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
				eftctx.resumeRender();
				shot_play_pause.setVisibility(View.GONE);
				isPlay=true;
			}
			break;
		case R.id.action_up:
			onBackPressed();
			break;
		case R.id.action_next:
			// Only this path saves the adapter's selection. The back and up paths leave the stored
			// cut as it was.
			uictx.mShotEffectInfo.setCut(mAdapter.getEffectCut());
			onBackPressed();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onBackPressed() {
		onMyPause();
		// Restores the native transfer type from the stored cut, which undoes any preview-only
		// choice when the user leaves through back or up.
		FFMediaRecorder.nativeSetTransferType(uictx.mShotEffectInfo.getCut().getCutId(),uictx.mShotEffectInfo.getCut().getModle());
		uictx.jumpEffectPage(false);
		return true;
	}

	public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>{
		public GalleryAdapter(Context ctx,int cutId) {
			mInflater=LayoutInflater.from(ctx);
			mDatas=new ArrayList<>();
			mDatas.add(new EffectCut(R.drawable.eft_filter_no_normal, "",0,0));
			mDatas.add(new EffectCut(R.drawable.transfer_9, ctx.getString(R.string.transfer_9),9,0));
			mDatas.add(new EffectCut(R.drawable.transfer_10, ctx.getString(R.string.transfer_10),10,0));
			mDatas.add(new EffectCut(R.drawable.transfer_3, ctx.getString(R.string.transfer_3),3,0));
			mDatas.add(new EffectCut(R.drawable.transfer_4, ctx.getString(R.string.transfer_4),4,0,"http://download.media.example/bowen.zip"));
			mDatas.add(new EffectCut(R.drawable.transfer_5, ctx.getString(R.string.transfer_5),5,0,"http://download.media.example/jihe.zip"));
			mDatas.add(new EffectCut(R.drawable.transfer_6, ctx.getString(R.string.transfer_6),6,0,"http://download.media.example/tiantianquan.zip"));
			mDatas.add(new EffectCut(R.drawable.transfer_7, ctx.getString(R.string.transfer_7),7,0,"http://download.media.example/qiaokeli.zip"));
			mDatas.add(new EffectCut(R.drawable.transfer_8, ctx.getString(R.string.transfer_8),8,0,"http://download.media.example/chuansuo.zip"));
			
			// Leaves index at 0, the entry with no transition, when no item matches cutId.
			for (int i = 0; i < mDatas.size(); i++) 
				if (mDatas.get(i).getCutId()==cutId) {
					index=i;
					break;
				}
		}
		/**
		 * Position of the selected item in mDatas. It is read by getEffectCut and used by the bind
		 * code to decide which item to highlight.
		 */
		int index=0;
		
		
		private LayoutInflater mInflater;
		private ArrayList<EffectCut> mDatas;
		@Override
		public int getItemCount() {
			return mDatas.size();
		}
		public EffectCut getEffectCut() {
			return mDatas.get(index);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view=mInflater.inflate(R.layout.shot_effect_cut_item, viewGroup,false);
			ViewHolder viewHolder=new ViewHolder(view);
			return viewHolder;
		}
		
		public class ViewHolder extends RecyclerView.ViewHolder{
			TextView tv_text;
			ImageView iv1,ivTodown;
			View bg;
			ProgressBar pb;
			public ViewHolder(View view) {
				super(view);
				tv_text=(TextView) view.findViewById(R.id.tv_text);
				iv1=(ImageView) view.findViewById(R.id.iv1);
				bg=view.findViewById(R.id.bg);
				ivTodown=(ImageView) view.findViewById(R.id.iv_todown);
				pb=(ProgressBar) view.findViewById(R.id.pb);
			}
		}

		@Override
		public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
			final EffectCut item = mDatas.get(i);
			viewHolder.tv_text.setText(item.getName());
			viewHolder.iv1.setImageResource(item.getResId());
			viewHolder.iv1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the already selected item does nothing. A not-ready item only starts
					// a download when its status is 0, so a second tap during a download is
					// ignored.
					if(index!=i){
						if (item.isOk()) {
							index=i;
							// Applies the cut to the native recorder and restarts the effect
							// buffer so the preview replays with the new transition.
							mRecyclerView.smoothScrollToPosition(i);
							FFMediaRecorder.nativeSetTransferType(item.getCutId(), item.getModle());
							eftctx.restartBuffer();
							// Choosing a cut while paused restarts playback, using the same steps
							// as the play toggle.
							if(!isPlay){
								glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
								eftctx.resumeRender();
								shot_play_pause.setVisibility(View.GONE);
								isPlay=true;
							}
							notifyDataSetChanged();
						}else if (item.getStatu()==0) {
							item.setStatu(1);
							viewHolder.ivTodown.setVisibility(View.GONE);
							viewHolder.pb.setVisibility(View.VISIBLE);
							// The download is written to a ".temp" file in the transfer directory.
							// It is only copied to its final name once the whole response has
							// arrived.
							OkHttpUtils.get().url(item.getUrl()).build().execute(new FileCallBack(Util.getTransferDir().getAbsolutePath(), FileUtil.createFile(Util.getTransferDir()	, item.getUrl()+".temp", false)) {
								@Override
								public void inProgress(final float progress, long total, int id) {
									super.inProgress(progress, total, id);
									mActivity.post(new Runnable() {
										@Override
										public void run() {
											// The holder may have been recycled for another row,
											// so the progress is applied only if it still shows
											// position i. A progress of 0.37 becomes 37.
											if (viewHolder.getAdapterPosition()==i)
												viewHolder.pb.setProgress((int) (progress*100));
										}
									});
								}
								@Override
								public void onError(Call call, Exception e, int id) {
									mActivity.post(new Runnable() {
										@Override
										public void run() {
											// Resetting the status to 0 lets the user retry,
											// because the click handler only starts a download
											// from status 0.
											item.setStatu(0);
											if (viewHolder.getAdapterPosition()==i) {
												viewHolder.ivTodown.setVisibility(View.VISIBLE);
												viewHolder.pb.setVisibility(View.GONE);
											}
										}
									});
									
								}
								@Override
								public void onResponse(File response, int id) {
									FileUtil.copyfile(response.getAbsolutePath(),Util.getAbsolutePath(Util.getTransferDir(), item.getUrl(), false),true);
									response.delete();
									// Status becomes 2 only when unzipping succeeds. A failed
									// unzip goes back to 0 and shows the download icon again.
									if (ZipUtil.unZipFile(Util.getAbsolutePath(Util.getTransferDir(), item.getUrl(), false),Util.getTransferDir().getAbsolutePath(), true))
										item.setStatu(2);
									else
										item.setStatu(0);
									notifyDataSetChanged();
								}
							});
						}
					}
				}});
			// Mark as downloaded when both unpacked frame folders are already present
			if (item.getStatu()==0) {
				File file1=new File(Util.getTransferDir(),item.getCutId()+"_0");
				// Each frame folder must hold at least 29 entries. This lets items already on disk
				// skip the download without any network call.
				if (file1.exists()&&file1.list().length>=29) {
					file1=new File(Util.getTransferDir(),item.getCutId()+"_1");
					if (file1.exists()&&file1.list().length>=29) {
						item.setStatu(2);
					}
				}
			}
			// Statuses -1 and 2 hide both the download icon and the progress bar. Status 0 shows
			// the icon and status 1 shows the progress bar.
			switch (item.getStatu()) {
			case -1:
			case 2:
				viewHolder.ivTodown.setVisibility(View.GONE);
				viewHolder.pb.setVisibility(View.GONE);
				break;
			case 0:
				viewHolder.ivTodown.setVisibility(View.VISIBLE);
				viewHolder.pb.setVisibility(View.GONE);
				break;
			case 1:
				viewHolder.ivTodown.setVisibility(View.GONE);
				viewHolder.pb.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			
			if (index==i) {
				// The first entry shows its checked drawable when selected. Every other entry uses
				// highlighted text colours and the bg overlay.
				if(i==0){
					viewHolder.iv1.setImageResource(R.drawable.eft_filter_no_checked);
					viewHolder.bg.setVisibility(View.GONE);
				}else{
					viewHolder.tv_text.setTextColor(Util.getColor(mContext, R.color.c_434343));
					viewHolder.tv_text.setBackgroundColor(Util.getColor(mContext, R.color.c_ffe850));
					viewHolder.bg.setVisibility(View.VISIBLE);
				}
			}else{
				viewHolder.tv_text.setTextColor(Util.getColor(mContext, R.color.white));
				viewHolder.tv_text.setBackgroundColor(Util.getColor(mContext, R.color.transparent));
				// The bg overlay marks unselected items that are not ready yet.
				if (item.isOk()) viewHolder.bg.setVisibility(View.GONE);
				else viewHolder.bg.setVisibility(View.VISIBLE);
			}
		}
		
	}
}
