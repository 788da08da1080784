/*
 * Two playback switches stored only locally through SharedHelper under their view ids, with no
 * server call. Back and the left action return to the settings list through CloseListener, or
 * finish the activity if none was set.
 */
package com.kk.trip.aui.setting;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.util.SharedHelper;

/**
 * 设置：播放设置
 */
public final class FragmentSettingPlay extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener {

	private CheckBox check_wifi;
	private CheckBox check_gprs;

	@Override
	public int getLayout() {
		return R.layout.fragment_setting_play;
	}

	@Override
	public void initView() {
		super.initView();
		check_wifi = (CheckBox) view.findViewById(R.id.check_wifi);
		check_gprs = (CheckBox) view.findViewById(R.id.check_gprs);
		// check_wifi is read with getFlagTrue and check_gprs with getFlag. Both are set before the
		// listeners are attached, so restoring them does not rewrite the flags.
		check_wifi.setChecked(SharedHelper.getFlagTrue(mContext,
				check_wifi.getId()));
		check_gprs.setChecked(SharedHelper.getFlag(mContext, check_gprs.getId()));
		check_wifi.setOnCheckedChangeListener(this);
		check_gprs.setOnCheckedChangeListener(this);

		setBack();
	}

	private CloseListener listener;

	@Override
	public void onLeft() {
		if (listener != null) {
			listener.close(R.id.ll_play);
		} else {
			mActivity.finish();
		}
	}

	public FragmentSettingPlay setData(CloseListener listener,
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

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedHelper.setFlag(mContext, buttonView.getId(), isChecked);
	}
}
