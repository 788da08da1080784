/*
 * Shows the app version name formatted into the version string resource. Back or the left action
 * returns to the settings list through CloseListener, or finishes the activity when no listener
 * was set.
 */
package com.kk.trip.aui.setting;

import android.content.Context;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.util.Util;

/**
 * 设置：关于我们
 */
public final class FragmentSettingAbout extends BaseFragment {
	private TextView tv_version;
	private CloseListener listener;

	@Override
	public int getLayout() {
		return R.layout.settings_about;
	}

	@Override
	public void initView() {
		super.initView();
		tv_version = (TextView) view.findViewById(R.id.tv_version);
		tv_version.setText(String.format(
				Util.getString(mContext, R.string.version),
				Util.getVerName(mContext)));

		setBack();
	}

	@Override
	public void onLeft() {
		if (listener != null) {
			listener.close(R.id.ll_aboutus);
		} else {
			mActivity.finish();
		}
	}

	public FragmentSettingAbout setData(CloseListener listener,
			BaseActivity mainUI, Context mContext) {
		this.listener = listener;
		this.mActivity = mainUI;
		this.mContext = mContext;
		return this;
	}

	@Override
	public boolean onBackPressed() {
		onLeft();
		return true;
	}
}
