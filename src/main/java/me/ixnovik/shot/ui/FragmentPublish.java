/*
 * Publish screen that shows the cover preview at 16:9 with a title input, the chosen story and
 * location read from the activity's shared state, and buttons that hand off to the activity for
 * cover, location, story, preview playback, saving to the gallery and publishing. setData runs on
 * init and on every resume, so choices made on other pages show on return. try_publish checks the
 * title and location, then requires login before stripping whitespace and publishing.
 */
package me.ixnovik.shot.ui;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.pop.PopTip;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ixnovik.shot.EffectContext;

public final class FragmentPublish extends BaseFragment implements View.OnClickListener {
	private View container;
	EditText input;
	private ImageView preview;
	private TextView tvName;
	private ImageView ivCheck;
	TextView location;
	EffectContext eftctx;
	ImageUtil imageUtil;

	RecorderActivity uictx;

	@Override
	public int getLayout() {
		return R.layout.shot_fragment_publish;
	}

	@Override
	public void release() {
		// After release, setData skips its work because preview is null.
		container = null;
		input = null;
		preview = null;
	}

	String getTitle() {
		return input.getText().toString();
	}

	@Override
	public void initData() {
		super.initData();
		imageUtil = new ImageUtil(mContext);
		uictx = (RecorderActivity) mActivity;
		eftctx = uictx.getmEffectContext();
		preview = (ImageView) view.findViewById(R.id.shot_release_preview);
		location = (TextView) view.findViewById(R.id.tv_addlocation);
		DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
		// Height is the screen width times 9/16, e.g. 1080 wide gives Math.round(607.5) = 608.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, Math.round(displayMetrics
				.widthPixels * 9f / 16f));
		preview.setLayoutParams(layoutParams);
		input = (EditText) view.findViewById(R.id.shot_desc_input);
		input.requestFocus();
		input.setCursorVisible(true);
		input.setOnClickListener(this);
		tvName = (TextView) view.findViewById(R.id.tv_name);
		ivCheck = (ImageView) view.findViewById(R.id.iv_check);
		view.findViewById(R.id.action_up).setOnClickListener(this);
		view.findViewById(R.id.action_next).setOnClickListener(this);
		view.findViewById(R.id.shot_release_btn).setOnClickListener(this);
		view.findViewById(R.id.shot_select_cover).setOnClickListener(this);
		view.findViewById(R.id.shot_release_preview).setOnClickListener(this);
		view.findViewById(R.id.add1).setOnClickListener(this);
		view.findViewById(R.id.tv_addlocation).setOnClickListener(this);
		setData();
		// Shows a location tip 200 after init; its click callback does nothing.
		mActivity.postDelayed(new Runnable() {

			@Override
			public void run() {
				new PopTip(mActivity, R.drawable.page_shot_location, new PopTip.PopTipListener() {

					@Override
					public void onClick() {
					}
				}, 7);
			}
		}, 200);
	}

	@Override
	public void onMyResume() {
		super.onMyResume();
		setData();
	}

	private void setData() {
		if (preview != null) {
			imageUtil.getLocalPic(preview, uictx.mVideoContext.getCoverPath());
			// A story id above 0 counts as a chosen story and shows its name with the ok icon;
			// otherwise the add-story prompt is shown.
			if (uictx.mShotEffectInfo.getStoryInfo().getStoryId() > 0) {
				tvName.setText(uictx.mShotEffectInfo.getStoryInfo().getName());
				ivCheck.setImageResource(R.drawable.btn_ok);
			} else {
				tvName.setText(R.string.addstore);
				ivCheck.setImageResource(R.drawable.btn_tonext);
			}
			if (Util.isNotBlank(uictx.mLocationInfo.getLocation())) {
				location.setText(uictx.mLocationInfo.getLocation());
			} else {
				location.setText(R.string.addlocation);
			}
		}
	}

	private void try_publish() {
		String desc = getTitle();
		if (Util.isBlank(desc)) {
			mActivity.showTipDialog("标题不能为空!");
		} else if (Util.isBlank(uictx.mLocationInfo.getLocation())) {
			mActivity.showTipDialog("请选择故事开启的位置!");
		} else if (uictx.loging()) {
			// \s* matches each run of whitespace, so all spaces, tabs and newlines are removed,
			// e.g. "my  trip\n" becomes "mytrip"; its empty matches replace nothing.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(desc);
			desc = m.replaceAll("");
			uictx.publishVideo(desc);
		}
	}

	@Override
	public void onMyPause() {
		super.onMyPause();
		preview.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_next:
			// Copies the video to the gallery and shows a tip; it does not publish.
			Util.saveToCamera(uictx.mVideoContext.getVideoPath(), mContext);
			mActivity.showTipDialog(getString(R.string.save_local));
			break;
		case R.id.action_up:
			onBackPressed();
			break;
		case R.id.shot_release_preview:
			uictx.jumpPlayer();
			break;
		case R.id.shot_select_cover:
			uictx.jumpCoverPage();
			break;
		case R.id.tv_addlocation:
			uictx.jumpLocation();
			break;
		case R.id.add1:
			// The story picker opens only when loging() returns true.
			if (uictx.loging()) {
				uictx.jumpStory();
			}
			break;
		case R.id.shot_release_btn:
			try_publish();
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		uictx.jumpEffectPage(false);
		return true;
	}
}
