/*
 * Lets the user pick the video's cover frame. An EffectCoverScorllView spanning the total
 * recording time reports cursor moves. Each move builds a bitmap from
 * EffectContext.nativeGetBitmap for that frame, shows it in the preview and remembers the index in
 * offset. On next, a changed index is saved to the shot effect info and the frame is written to
 * the cover path before the page closes.
 */
package me.ixnovik.shot.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.Util;

import me.ixnovik.shot.EffectContext;

public final class FragmentCover extends BaseFragment implements
		View.OnClickListener, EffectCoverScorllView.OnCursorChangedListener {
	private ImageView preview;
	RecorderActivity uictx;
	EffectContext eftctx;
	ImageUtil imageUtil;
	/**
	 * Index of the frame in the preview; it starts at the saved cover offset and is compared
	 * against that offset on next.
	 */
	long offset = 0;
	int type = 0;

	/**
	 * Must be called before the layout is inflated: 0 picks the _v layout and any other value
	 * picks the _h layout. Returns this for chaining.
	 */
	public FragmentCover setType(int type) {
		this.type = type;
		return this;
	}

	@Override
	public int getLayout() {
		return type == 0 ? R.layout.shot_fragment_cover_v
				: R.layout.shot_fragment_cover_h;
	}

	@Override
	public void release() {
		preview = null;
		uictx = null;
	}

	@Override
	public void onCursorChanged(final int start, final int offset,
			final int showIndex, boolean highlight) {
		// Runs on the UI thread. Only showIndex is used: its native pixels become a camera-sized
		// ARGB_8888 bitmap.
		mActivity.post(new Runnable() {
			public void run() {
				Bitmap bitstmp = null;
				bitstmp = Bitmap.createBitmap(eftctx
						.nativeGetBitmap(showIndex),
						uictx.mVideoContext.cameraWidth,
						uictx.mVideoContext.cameraHeight, Bitmap.Config.ARGB_8888);
				preview.setScaleType(ImageView.ScaleType.FIT_XY);
				preview.setImageBitmap(bitstmp);
				FragmentCover.this.offset = showIndex;
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		imageUtil = new ImageUtil(mContext);
		uictx = (RecorderActivity) mActivity;
		offset = uictx.mShotEffectInfo.getCoverOffset();
		eftctx = uictx.getmEffectContext();
		view.findViewById(R.id.action_up).setOnClickListener(this);
		view.findViewById(R.id.action_next).setOnClickListener(this);
		preview = (ImageView) view.findViewById(R.id.shot_cover_preview);
		EffectCoverScorllView evs_view = new EffectCoverScorllView(mActivity,
				this, uictx.mRecorder.getVideoContext().totalTime, offset);
		FrameLayout.LayoutParams evslayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		((FrameLayout) view.findViewById(R.id.fl_seek)).addView(evs_view,
				evslayout);
		imageUtil.getLocalPic(preview, uictx.mVideoContext.getCoverPath());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_next:
			// The frame is re-encoded and written only when the selection changed; otherwise the
			// page just closes.
			if (offset != uictx.mShotEffectInfo.getCoverOffset()) {
				showWaitingDialog();
				uictx.mShotEffectInfo.setCoverOffset(offset);
				Bitmap bitmap = Bitmap.createBitmap(eftctx
						.nativeGetBitmap((int) offset),
						uictx.mVideoContext.cameraWidth,
						uictx.mVideoContext.cameraHeight, Bitmap.Config.ARGB_8888);
				// setCoverPath's return value is used as the target file for the bitmap.
				Util.bitmap2File(bitmap, uictx.mVideoContext.setCoverPath());
				dissmissWaitingDialog();
			}
			uictx.closeCoverPage();

			break;
		case R.id.action_up:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onBackPressed() {
		uictx.closeCoverPage();
		return true;
	}
}
