/*
 * Plays one video full screen from the path under intent key "101", over a blurred picture loaded
 * from key "102". A missing or blank path closes the screen at once. Playback pauses with the
 * fragment and stops on release. A tap on the overlay view, like the back key, finishes the
 * activity with a fade.
 */
package com.kk.trip.aui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.Util;

import me.ixnovik.shot.ui.MyTextureVideoView;

public final class FragmentPopPlayer extends BaseFragment implements
		OnClickListener {

	MyTextureVideoView videoView;

	private String videoPath;
	ImageView iv_pic;

	@Override
	public int getLayout() {
		return R.layout.fragment_popplayer;
	}

	@Override
	public void release() {
		videoView.toStop();
	}

	@Override
	public void initData() {
		super.initData();
		videoPath = mActivity.getIntent().getStringExtra("101");

		if (Util.isBlank(videoPath)) {
			onBackPressed();
		} else {
			videoView = (MyTextureVideoView) view.findViewById(R.id.video_view);
			// The video view stays transparent while its option, path and buffering indicator are
			// set, and is made opaque at the end.
			videoView.setAlpha(0);
			iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			String picPath = mActivity.getIntent().getStringExtra("102");
			new ImageUtil(mContext).getNetPicBlur(iv_pic, picPath);

			View loading = view.findViewById(R.id.loading);
			videoView.setOption(true);
			videoView.toSetVideoPath(videoPath);
			videoView.setBufferingIndicator(loading);
			view.findViewById(R.id.view).setOnClickListener(this);
			videoView.setAlpha(1);
		}
	}

	@Override
	public void onMyPause() {
		super.onMyPause();
		if (videoView != null)
			videoView.toPause();
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	public boolean onBackPressed() {
		mActivity.finish();
		mActivity.overridePendingTransition(R.anim.fade_enter, R.anim.fade_exit);
		return true;
	}
}
