/*
 * Three notification switches. Each state is saved locally through SharedHelper, keyed by the
 * CheckBox's view id, and is also sent to the server through setNofityGet on every change.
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
 * 设置：消息通知与提醒
 */
public final class FragmentSettingNotify extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener {

	private CheckBox check_conn;
	private CheckBox check_comm;
	private CheckBox check_up;

	@Override
	public int getLayout() {
		return R.layout.fragment_setting_notify;
	}

	@Override
	public void initView() {
		super.initView();
		// Since the key is the generated view id, renaming or removing that id in the layout
		// leaves the stored value behind.
		check_conn = (CheckBox) view.findViewById(R.id.check_conn);
		// The saved state is applied before the listener is attached, so restoring it does not
		// write the flag back or send a request.
		check_conn.setChecked(SharedHelper.getFlagTrue(mContext,
				check_conn.getId()));
		check_conn.setOnCheckedChangeListener(this);
		check_comm = (CheckBox) view.findViewById(R.id.check_comm);
		check_comm.setChecked(SharedHelper.getFlagTrue(mContext,
				check_comm.getId()));
		check_comm.setOnCheckedChangeListener(this);
		check_up = (CheckBox) view.findViewById(R.id.check_up);
		check_up.setChecked(SharedHelper.getFlagTrue(mContext, check_up.getId()));
		check_up.setOnCheckedChangeListener(this);

		setBack();
	}

	private CloseListener listener;

	@Override
	public void onLeft() {
		if (listener != null) {
			listener.close(R.id.ll_msgnotify);
		} else {
			mActivity.finish();
		}
	}

	public FragmentSettingNotify setData(CloseListener listener,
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
		// The local flag is saved first. The server call then gets 0 when checked and 1 when
		// unchecked, plus a second argument per box; for example, checking check_comm sends
		// setNofityGet(0, 2).
		SharedHelper.setFlag(mContext, buttonView.getId(), isChecked);
		switch (buttonView.getId()) {
		case R.id.check_conn:
			getServiceHelper().setNofityGet(isChecked ? 0 : 1, 0);
			break;
		case R.id.check_comm:
			getServiceHelper().setNofityGet(isChecked ? 0 : 1, 2);
			break;
		case R.id.check_up:
			getServiceHelper().setNofityGet(isChecked ? 0 : 1, 1);
			break;
		default:
			break;
		}
	}
}
