/*
 * Holds a single PhoneLoginDetailFragment in R.id.content and passes it every network success and
 * failure and every activity result.
 */
package com.kk.trip.aui;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.net.NetInfo;
import com.kk.trip.service.ServiceCallback;
import com.kk.trip.service.SimpleCallback;

public class PhoneLoginActivity extends BaseActivity {
	PhoneLoginDetailFragment currFragment;

	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this, getRequestId()) {
			@Override
			public void onSucc(NetInfo netInfo) throws Exception {
				super.onSucc(netInfo);
				currFragment.onSucc(netInfo);
			}

			@Override
			public void onFail(NetInfo netInfo) throws Exception {
				super.onFail(netInfo);
				currFragment.onFail(netInfo);
			}
		};
	}

	@Override
	protected void onServiceBinded() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_login);
		// After recreation the framework restores the fragment, so it is looked up here rather
		// than added a second time.
		if (savedInstanceState != null) {
			currFragment = (PhoneLoginDetailFragment) getFragmentManager().findFragmentById(R.id.content);
		}
		if (currFragment == null) {
			currFragment = new PhoneLoginDetailFragment();
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.content, currFragment).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded because the login flow lives in the fragment and not in this
		// activity.
		currFragment.onActivityResult(requestCode, resultCode, data);
	}
}
