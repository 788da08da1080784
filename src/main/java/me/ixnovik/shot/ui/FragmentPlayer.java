/*
 * Plays the recorded video from the activity's video path. A tap on the overlay view or the back
 * key closes the player through the activity, pausing the screen pauses playback, and release
 * stops it.
 */
package me.ixnovik.shot.ui;

import android.view.View;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;

public final class FragmentPlayer extends BaseFragment implements View.OnClickListener {
	MyTextureVideoView videoView;
	RecorderActivity uictx;
	@Override
	public int getLayout() {
		return R.layout.shot_fragment_player;
	}

	@Override
	public void release() {
		videoView.toStop();
	}

	@Override
	public void initData() {
		super.initData();
		uictx = ((RecorderActivity) mActivity);
		videoView = (MyTextureVideoView) view.findViewById(R.id.video_view);
		// Sets the video view's option to true before the path is given.
		videoView.setOption(true);
		videoView.toSetVideoPath(uictx.mVideoContext.getVideoPath());
		view.findViewById(R.id.view).setOnClickListener(this);
	}
	@Override
	public void onMyPause() {
		super.onMyPause();
		videoView.toPause();
	}
	@Override
	public void onClick(View v) {
		onBackPressed();
	}
	@Override
	public boolean onBackPressed() {
		uictx.closePlayer();
		return true;
	}
}
