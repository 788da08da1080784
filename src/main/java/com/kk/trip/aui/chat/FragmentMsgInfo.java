/*
 * Shows chat details for one user, with checkboxes to blacklist or mute that user. initData reads
 * the account id from intent extra "101" and requests the user's details 200 ms later. A cmd 421
 * reply stores mUserInfo on the UI thread, replaces its accid with that id and calls setData so
 * the checkboxes show the loaded state. A failed reply, or a reply without a user, closes the
 * activity. Each later checkbox change sends setUserBlack or setUserMute with 1 for checked and 0
 * for unchecked.
 */
package com.kk.trip.aui.chat;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.blue.util.mobile.json.JSONUtil;
import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.response.ResUserInfo;
import com.kk.trip.net.NetInfo;
import com.kk.trip.util.Util;

public class FragmentMsgInfo extends BaseFragment {


	private CheckBox check_notify;
	private CheckBox check_black;
	/**
	 * True only while setData is updating the checkboxes.
	 */
	private boolean settingData;
	String tid;
	UserInfo mUserInfo;

	@Override
	public int getLayout() {
		return R.layout.fragment_msginfo;
	}

	@Override
	public void initView() {
		super.initView();
		setTitle("聊天详情");
		check_notify = (CheckBox) view.findViewById(R.id.check_notify);
		check_black = (CheckBox) view.findViewById(R.id.check_black);
		check_black.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Until the details arrive, mUserInfo is null, so toggling the box sends nothing.
				if (mUserInfo != null && !settingData) {
					if (isChecked) {
						getServiceHelper().setUserBlack(1, mUserInfo.getUserId(), mUserInfo.getNeteaseAccid());
					} else {
						getServiceHelper().setUserBlack(0, mUserInfo.getUserId(), mUserInfo.getNeteaseAccid());
					}
				}
			}


		});
		check_notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same guard as the blacklist box: requests are sent only for user changes after
				// the details have loaded.
				if (mUserInfo != null && !settingData) {
					if (isChecked) {
						getServiceHelper().setUserMute(1, mUserInfo.getUserId(), mUserInfo.getNeteaseAccid());
					} else {
						getServiceHelper().setUserMute(0, mUserInfo.getUserId(), mUserInfo.getNeteaseAccid());
					}
				}
			}


		});
	}


	/**
	 * setChecked notifies the listeners above when the state changes; settingData keeps them from
	 * sending setUserBlack or setUserMute for the loaded state.
	 */
	public void setData() {
		settingData = true;
		check_black.setChecked(mUserInfo.getIsBlacklist() == 1);
		check_notify.setChecked(mUserInfo.getIsMute() == 1);
		settingData = false;
	}

	@Override
	public void initData() {

		super.initData();
		tid = mActivity.getIntent().getStringExtra("101");
		if (Util.isBlank(tid)) {
			onBackPressed();
		}
		mActivity.postDelayed(new Runnable() {
			@Override
			public void run() {
				getServiceHelper().getUserDetail(tid);
			}
		}, 200);
	}

	@Override
	public void onLeft() {
		super.onLeft();
		mActivity.finish();
	}

	@Override
	public void onSucc(NetInfo netInfo) throws Exception {
		super.onSucc(netInfo);

		// Only cmd 421 replies are handled here; other commands fall through with no action.
		switch (netInfo.cmd) {
			case 421://个人信息
				final ResUserInfo resTeamList = JSONUtil.fromJson(netInfo.json, ResUserInfo.class);
				if (resTeamList == null) {
					onFail(netInfo);
					return;
				}
				mActivity.post(new Runnable() {
					@Override
					public void run() {
						mUserInfo = resTeamList.getUserInfo();
						// A reply without a user closes the screen, since there is nothing to show
						// or change.
						if (mUserInfo == null) {
							mActivity.finish();
							return;
						}
						// The accid is taken from the id this screen was opened with, and that id
						// is what the toggle requests send.
						mUserInfo.setNeteaseAccid(tid);
						setData();
					}
				});
				break;
		}
	}

	@Override
	public void onFail(NetInfo netInfo) throws Exception {
		super.onFail(netInfo);
		switch (netInfo.cmd) {
			case 421://个人信息
				// Any cmd 421 failure, including a reply that did not parse, closes the screen on
				// the UI thread.
				mActivity.post(new Runnable() {
					@Override
					public void run() {
						mActivity.finish();
					}
				});
				break;
		}
	}


}
