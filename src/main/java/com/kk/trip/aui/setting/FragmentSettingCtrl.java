/*
 * Hosts the settings screens in fl_content, starting with the main list and replacing one child
 * with another as they call open and close.
 */
package com.kk.trip.aui.setting;

import android.app.FragmentTransaction;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragmentCtrl;

/**
 * 公共容器模板类，使用方法：
 * 1、子fragment调用open，传入对应fragment的类型编号
 * 2、子fragment调用close
 */
public class FragmentSettingCtrl extends BaseFragmentCtrl {

	@Override
	public void initData() {
		super.initData();
		init();
	}

	private void init() {
		// this is passed as both OpenListener and CloseListener to the children. A fresh list
		// fragment is built each time, so its cache size is measured again.
		currFragment = new FragmentSetting().setData(this, mActivity, mContext);
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.fl_content, currFragment);
		ft.commit();
		currFragment.loadFirstData();
	}

	@Override
	public void open(int id) {
		switch (id) {
		case R.id.ll_msgnotify:
			currFragment = new FragmentSettingNotify().setData(this, mActivity,
					mContext);
			break;
		case R.id.ll_play:
			currFragment = new FragmentSettingPlay().setData(this, mActivity,
					mContext);
			break;
		case R.id.ll_feed:
			currFragment = new FragmentSettingFeed().setData(this, mActivity,
					mContext);
			break;
		case R.id.ll_aboutus:
			currFragment = new FragmentSettingAbout().setData(this, mActivity,
					mContext);
			break;
		default:
			break;
		}
		if (currFragment != null) {
			FragmentTransaction ft = getChildFragmentManager()
					.beginTransaction();
			ft.replace(R.id.fl_content, currFragment);
			ft.commit();
			currFragment.loadFirstData();
		}
	}

	@Override
	public void close(int id) {
		// The id is ignored: closing any sub-screen rebuilds the main list.
		init();
	}
}
