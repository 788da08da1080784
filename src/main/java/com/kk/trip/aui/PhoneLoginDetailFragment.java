/*
 * Collects a nickname, a gender and an optional avatar for a phone account that passed the code
 * check, then submits them and finishes the login. The user id comes from the hosting activity's
 * intent. Tapping the icon hands picture choice to UpPictureUtil, whose activity results arrive
 * through onActivityResult. The submit button either uploads the chosen picture first, letting
 * onUploaded send the request, or sends the request at once. A cmd 103 reply either logs in and
 * returns RESULT_OK or shows the failure reason.
 */
package com.kk.trip.aui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.blue.util.mobile.json.JSONUtil;
import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.modle.response.ResLogin;
import com.kk.trip.net.NetInfo;
import com.kk.trip.util.UpPictureUtil;
import com.kk.trip.util.Util;

import java.io.UnsupportedEncodingException;

public class PhoneLoginDetailFragment extends BaseFragment implements View.OnClickListener {

	private ImageView ivIcon;
	private RadioGroup rg;
	UpPictureUtil upPictureUtil;
	private RadioButton rb1, rb2;
	@Override
	public int getLayout() {
		return R.layout.phone_login_detail;
	}

	/**
	 * Read from intent extra "101", the same key PhoneLoginFragment uses for the user id it got
	 * from the code check; 0 means the extra is absent.
	 */
	int userId;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
		rg = (RadioGroup) view.findViewById(R.id.rg);
		rb1 = (RadioButton) view.findViewById(R.id.r1);
		rb2 = (RadioButton) view.findViewById(R.id.r2);
		ivIcon.setOnClickListener(this);
		view.findViewById(R.id.btn_into).setOnClickListener(this);

		getInputNickname().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				final String s1 = getInputNickname().getText().toString();
				try {
					// Keep the nickname within 20 bytes in GBK
					if (s1.getBytes("GBK").length > 20) {
						// Removes the character just before the cursor. Changing the Editable here
						// fires afterTextChanged again, so an over-long paste is cut one character
						// per pass until it fits. For example, ten two-byte Chinese characters
						// make 20 bytes and stay, while an eleventh makes 22 and is removed.
						s.delete(getInputNickname().getSelectionStart() - 1,
								getInputNickname().getSelectionEnd());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void initData() {
		super.initData();
		userId = mActivity.getIntent().getIntExtra("101",
				0);
		// Without a user id there is nothing to submit, so the activity closes as cancelled, and
		// PhoneLoginFragment then leaves its own screen open.
		if (userId == 0) {
			mActivity.setResult(Activity.RESULT_CANCELED);
			mActivity.finish();
		}
		// The picker is asked for a cut, round picture and shows it in the icon view.
		upPictureUtil = new UpPictureUtil(mActivity, new UpPictureUtil.Callback2() {

			@Override
			public void showPicture(Bitmap b, String filepath) {
				ivIcon.setImageBitmap(b);
			}

			@Override
			public boolean needCut() {
				return true;
			}

			// Runs after uploadPicture from the submit button. It re-checks the nickname and sends
			// the same request as the direct path, using the uploaded URL or a fixed default
			// avatar URL when getPictureUrl is blank.
			@Override
			public void onUploaded(boolean isSucc, String pictureUrl,
					String filepath) {
				String nickname = getInputNickname().getText().toString();
				if (Util.isBlank(nickname)) {
					sTShort(mActivity.getString(R.string.inputnickname));
					return;
				}

				// Gender is sent as 1 when the first radio button is checked and as 2 otherwise,
				// including when neither is checked.
				getServiceHelper().senPhoneAdd(
						userId,
						Util.isBlank(upPictureUtil.getPictureUrl()) ? "http://img.example/touxiang.png"
								: upPictureUtil.getPictureUrl(), nickname,
						rb1.isChecked() ? 1 : 2);
			}

			@Override
			public boolean isRound() {
				return true;
			}
		});
	}

	/**
	 * Looked up from the fragment view on each call, so it works only while the view exists.
	 */
	private EditText getInputNickname() {
		return (EditText) getView().findViewById(R.id.input_nickname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_icon:
			upPictureUtil.switchModle();
			break;
		case R.id.btn_into:
			String nickname = getInputNickname().getText().toString();
			if (Util.isBlank(nickname)) {
				sTShort(mActivity.getString(R.string.inputnickname));
				return;
			}
			// The waiting dialog stays up until the cmd 103 reply dismisses it in onSucc or
			// onFail.
			mActivity.showWaitingDialog();
			// isSucc() picks the route: when true, the picture is uploaded first and onUploaded
			// sends the request; otherwise the request goes out now, with the default avatar
			// unless getPictureUrl already holds a URL.
			if (upPictureUtil.isSucc()) {
				upPictureUtil.uploadPicture();
			} else {
				getServiceHelper().senPhoneAdd(
						userId,
						Util.isBlank(upPictureUtil.getPictureUrl()) ?  "http://img.example/touxiang.png"
								: upPictureUtil.getPictureUrl(), nickname,
						rb1.isChecked() ? 1 : 2);

			}
			break;
		}
	}

	@Override
	public void onSucc(NetInfo netInfo) throws Exception {
		super.onSucc(netInfo);
		switch (netInfo.cmd) {
		case 103:

			// Parsing happens on the callback's thread, while dismissing the dialog, logging in
			// and finishing are posted to the UI thread.
			final ResLogin mResLogin = JSONUtil.fromJson(netInfo.json,
					ResLogin.class);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dissmissWaitingDialog();

					// Extra "102" is the phone number PhoneLoginFragment passed along, and it goes
					// to loginSucc with the parsed user info.
					mActivity.loginSucc(mResLogin.getUserInfo(),
							mActivity.getIntent().getStringExtra(
									"102"));
					// RESULT_OK is what makes PhoneLoginFragment finish as well.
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
		case 103:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dissmissWaitingDialog();
					sTShort(netInfo.reason);
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result so UpPictureUtil receives the picture it asked for; this needs
		// upPictureUtil set, which initData does.
		upPictureUtil.onActivityResult(requestCode, resultCode, data);
	}
}
