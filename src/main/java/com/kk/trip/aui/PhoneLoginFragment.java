/*
 * Validates an 11-digit phone number, requests an SMS code and checks the code through the service
 * helper, then reacts to the cmd 101 and 102 replies. The number entered at check time is kept in
 * username. It is reused both for a direct login and as extra "102" for the detail step.
 * PhoneLoginActivity, started for the profile details, comes back through onActivityResult with
 * request code 101, and only RESULT_OK closes this screen.
 */
package com.kk.trip.aui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.blue.util.mobile.json.JSONUtil;
import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.modle.response.ResCheckCode;
import com.kk.trip.modle.response.ResLogin;
import com.kk.trip.net.NetInfo;
import com.kk.trip.util.EditTextKeyListener;
import com.kk.trip.util.Util;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First phone-login step: number plus SMS code. Cmd 102 success logs in directly. A cmd 102
 * failure with statu 200 carries a user id instead, which opens the detail step.
 */
public class PhoneLoginFragment extends BaseFragment implements
		View.OnClickListener {
	@Override
	public int getLayout() {
		return R.layout.phone_login_check;
	}

	Timer timer;

	/**
	 * Filled only from a cmd 102 failure reply with statu 200, then passed on as extra "101".
	 */
	int userId;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.btn_getcode).setOnClickListener(this);
		view.findViewById(R.id.btn_reg).setOnClickListener(this);
		getInputUsername().setKeyListener(
				new EditTextKeyListener(1));
	}

	private EditText getInputUsername() {
		return (EditText) getView().findViewById(R.id.input_username);
	}

	int count = 60;

	/**
	 * Looked up afresh from the fragment view on each call.
	 */
	private EditText getInputCode() {
		return (EditText) getView().findViewById(R.id.input_code);
	}

	/**
	 * Shows one toast naming the first problem and returns false, or returns true without a toast.
	 * Only a digit string of exactly 11 characters that Patterns.PHONE also accepts passes. For
	 * example, "1380013800" (10 digits) and "+8613800138000" (not all digits) both fail with
	 * error_phone.
	 */
	boolean isInputValid() {
		String userName = getInputUsername().getText().toString();
		boolean res = false;
		// Emptiness is tested first so it gets its own message before the digit test.
		if (TextUtils.isEmpty(userName)) {
			sTShort(R.string.null_phone);
		} else if (TextUtils.isDigitsOnly(userName)) {
			if (userName.length() != 11) {
				sTShort(R.string.error_phone);
			} else if (!Patterns.PHONE.matcher(userName).matches()) {
				sTShort(R.string.error_phone);
			} else {
				res = true;
			}

		} else {
			sTShort(R.string.error_phone);
		}

		return res;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reg:
			if (isInputValid()) {
				// The code is checked only for blankness; its format is left to the server.
				if (Util.isBlank(getInputCode().getText().toString())) {
					sTShort(mActivity.getString(R.string.input_code));
					return;
				}
				// Stored now so the reply handlers use the number that was actually checked, not
				// whatever the field holds when the reply arrives.
				username = getInputUsername().getText().toString();
				showWaitingDialog();
				getServiceHelper().checkCode(
						getInputUsername().getText().toString(),
						getInputCode().getText().toString());
			}
			break;
		case R.id.btn_getcode:
			// Requesting a code shows no waiting dialog, and its success reply only shows a toast.
			if (isInputValid()) {
				getServiceHelper().getPhone_code(
						getInputUsername().getText().toString());
			}
			break;
		default:
			break;
		}
	}

	String username;
	@Override
	public void onSucc(NetInfo netInfo) throws Exception {
		super.onSucc(netInfo);
		switch (netInfo.cmd) {
		case 101:

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					sTShort(mActivity.getString(R.string.code_send_succ));
				}
			});
			break;
		case 102:
			dissmissWaitingDialog();
		 // Logs in with the stored username and closes the activity with RESULT_OK.
		 final ResLogin mResLogin = JSONUtil.fromJson(netInfo.json, ResLogin.class);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					mActivity.loginSucc(mResLogin.getUserInfo(),username);
					mActivity.setResult(Activity.RESULT_OK);
					mActivity.finish();
				}

			});
			break;

		default:
			break;
		}
	}

	@Override
	public void onFail(final NetInfo netInfo) throws Exception {
		super.onFail(netInfo);
		switch (netInfo.cmd) {
		case 101:

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dissmissWaitingDialog();
					sTShort(netInfo.reason);
				}
			});
			break;
		case 102:
			// Statu 200 on this path means the code checked out but there is no login. The
			// "response" object holds a ResCheckCode whose user id goes to the detail step.
			if (netInfo.statu == 200) {
				// Read the user id from the response body
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
				try {

						// The "response" member is read as text and parsed again into
						// ResCheckCode. A JSONException is only printed, and then no detail step
						// starts.
						String msg = new JSONObject(netInfo.json)
								.getString("response");
					final ResCheckCode mreResCheckCode = JSONUtil.fromJson(msg,
							ResCheckCode.class);

					userId = mreResCheckCode.getUserId();
					dissmissWaitingDialog();
					Intent intent = new Intent(mActivity, PhoneLoginActivity.class);
					intent.putExtra("101", userId);
					intent.putExtra("102", username);
					// Request code 101 is what onActivityResult matches to close this screen after
					// the detail step.
					startActivityForResult(intent, 101);

				
				} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
					
					}
				});
				
				
			} else {
				// Any other statu is a plain failure: the reason is shown and the user can try
				// again.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dissmissWaitingDialog();
						sTShort(netInfo.reason);
					}
				});
				

			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as the detail step cancelling for a missing user id, leaves this
		// screen open.
		super.onActivityResult(requestCode, resultCode, data);
		// A finished detail step ends this login too, as a direct login does.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			mActivity.setResult(Activity.RESULT_OK);
			mActivity.finish();
		}
	}

}
