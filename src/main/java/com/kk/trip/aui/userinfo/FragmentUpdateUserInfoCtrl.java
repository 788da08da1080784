/*
 * Hosts the user-info edit flow in fl_content. It starts with the summary fragment, swaps in an
 * editor when a row is opened, and swaps back to a fresh summary when the editor closes.
 */
package com.kk.trip.aui.userinfo;

import android.app.FragmentTransaction;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragmentCtrl;

public class FragmentUpdateUserInfoCtrl extends BaseFragmentCtrl {

	@Override
	public void initData() {
		super.initData();
		init();
	}
	
	private void init() {
		// A new summary is built each time, so it re-reads the account and shows just-saved edits.
		currFragment = new FragmentUpdateUserInfo().setData(this, mActivity, mContext);
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.fl_content, currFragment);
		ft.commit();
		currFragment.loadFirstData();
	}
	
	@Override
	public void close(int pos) {
		init();
	}
	
	@Override
	public void open(int pos) {
		// Positions 0 and 1 become FragmentUpText with pos as its type, and 2 becomes
		// FragmentUpSex; any other value reuses whatever currFragment already held.
		switch (pos) {
		case 0:
		case 1: 
			currFragment = new FragmentUpText().setData(this, mActivity, mContext, pos);
			break;
		case 2:
			currFragment = new FragmentUpSex().setData(this, mActivity, mContext);
			break;
		}
		if (currFragment != null) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.replace(R.id.fl_content, currFragment);
			ft.commit();
			currFragment.loadFirstData();
		}
	}
}
