/*
 * Summary screen showing the account's pet name, sex and signature as tappable rows. Tapping a row
 * asks the OpenListener to open an editor: 0 for pet name, 1 for signature and 2 for sex.
 * setData(listener, ...) supplies mActivity and must run before initView, which uses it to fill
 * the rows. Back finishes the hosting activity.
 */
package com.kk.trip.aui.userinfo;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.modle.bean.UserInfo;

public class FragmentUpdateUserInfo extends BaseFragment implements View.OnClickListener {

	@Override
	public int getLayout() {
		return R.layout.fragment_upuserinfo;
	}

	private OpenListener listener;

	/**
	 * Chainable setter called by the controller right after construction.
	 */
	public FragmentUpdateUserInfo setData(OpenListener listener, BaseActivity mActivity, Context mContext) {
		this.listener = listener;
		this.mActivity = mActivity;
		this.mContext = mContext;
		return this;
	}

	private LinearLayout llPetname;
	private TextView tvName;
	private LinearLayout llSex;
	private TextView tvSex;
	private LinearLayout llSign;
	private LinearLayout llSign2;
	private TextView tvSign;

	@Override
	public void initView() {
		super.initView();

		llPetname = (LinearLayout) view.findViewById(R.id.ll_petname);
		tvName = (TextView) view.findViewById(R.id.tv_name);
		llSex = (LinearLayout) view.findViewById(R.id.ll_sex);
		tvSex = (TextView) view.findViewById(R.id.tv_sex);
		llSign = (LinearLayout) view.findViewById(R.id.ll_sign);
		llSign2 = (LinearLayout) view.findViewById(R.id.ll_sign2);
		tvSign = (TextView) view.findViewById(R.id.tv_sign);

		llPetname.setOnClickListener(this);
		llSex.setOnClickListener(this);
		llSign.setOnClickListener(this);
		llSign2.setOnClickListener(this);
		setBack();
		// Runs after the views are found, so the rows show the current account values.
		setData();
	}

	public void setData() {
		if (mActivity != null && mActivity.getAccount() != null && mActivity.getAccountStatus()) {
			// tvName null means initView has not run yet; initView calls this again once the views
			// exist.
			if (null != tvName) {
				UserInfo userInfo = mActivity.getAccount();
				tvName.setText(userInfo.getPetname());
				// A sex value of 1 shows male; any other value shows female.
				tvSex.setText(userInfo.getSex() == 1 ? R.string.male : R.string.female);
				tvSign.setText(userInfo.getSignature());
			}
		}
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initListener() {
		super.initListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_petname:
			if (listener != null) {
				listener.open(0);
			} break;
		case R.id.ll_sex:
			if (listener != null) {
				listener.open(2);
			} break;
		case R.id.ll_sign:
		// Both signature rows open the same signature editor.
		case R.id.ll_sign2:
			if (listener != null) {
				listener.open(1);
			} break;
		}
	}

	@Override
	public void loadFirstData() {
		if (getServiceHelper() != null) {
			setData();
		}
	}
	
	@Override
	public void onLeft() {
		super.onLeft();
		// Leaves the whole activity rather than returning to an earlier fragment.
		mActivity.finish();
	}
}
