/*
 * Runs a login screen that supports either phone number plus SMS code or third-party login through
 * BaseShare. Taps go through onClick: valid phone input either requests a code and starts a
 * 60-second button countdown, or submits the code with checkCode; the third-party buttons create
 * thirdShare, whose authResult sends thridLogin. Server replies reach LoginThirdCallbackImpl and
 * are branched on netInfo.cmd, where 104 reads thirdShare's user and 102 uses the stored username.
 * Success finishes with RESULT_OK, while a status-200 failure opens PhoneLoginActivity for request
 * 101, whose RESULT_OK also finishes this screen.
 */
package com.kk.trip.aui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blue.util.mobile.json.JSONUtil;
import com.kk.trip.R;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.MyApplication;
import com.kk.trip.modle.request.ReqLoginThird;
import com.kk.trip.modle.response.ResCheckCode;
import com.kk.trip.modle.response.ResLogin;
import com.kk.trip.net.NetInfo;
import com.kk.trip.service.ServiceCallback;
import com.kk.trip.service.SimpleCallback;
import com.kk.trip.share.BaseShare;
import com.kk.trip.share.BaseShare.MediaType;
import com.kk.trip.share.BaseShareListener;
import com.kk.trip.share.ShareBean;
import com.kk.trip.share.ShareUser;
import com.kk.trip.util.EditTextKeyListener;
import com.kk.trip.util.Util;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class LoginWaitActivity extends BaseActivity implements OnClickListener,
		BaseShareListener {

	BaseShare thirdShare;
	/**
	 * count is the countdown value shared by onClick and the timer task; it is reset to 60 once it
	 * drops below zero, and userId is filled from a failure response.
	 */
	int userId, count = 60;
	/**
	 * Captured when the code is submitted, so the 102 reply and PhoneLoginActivity use the number
	 * as it was entered then.
	 */
	String username;
	private TextView tvRule;
	Timer timer;

	/**
	 * Checks run in order and stop at the first failure with a toast; for example "1380013800"
	 * passes the empty and digit checks but fails the 11-character length check.
	 */
	boolean isInputValid() {
		String str = getInputUsername().getText().toString();
		boolean flag = false;

		if (TextUtils.isEmpty(str)) {
			sTShort(R.string.null_phone);
			return flag;
		}

		if (!TextUtils.isDigitsOnly(str)) {
			sTShort(R.string.error_phone);
			return flag;
		}

		if (str.length() != 11) {
			sTShort(R.string.error_phone);
			return flag;
		}

		if (!Patterns.PHONE.matcher(str).matches()) {
			sTShort(R.string.error_phone);
			return flag;
		}
		flag = true;
		return flag;
	}

	@Override
	protected ServiceCallback getServiceCallback() {
		// Every service reply for this screen is handled by this callback.
		return new LoginThirdCallbackImpl(this);
	}

	@Override
	protected void onServiceBinded() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login_wait);

		findViewById(R.id.ib_left).setOnClickListener(this);

		findViewById(R.id.btn_getcode).setOnClickListener(this);
		findViewById(R.id.btn_reg).setOnClickListener(this);

		findViewById(R.id.ib_qq).setOnClickListener(this);
		findViewById(R.id.ib_weixin).setOnClickListener(this);
		findViewById(R.id.iv_weibo).setOnClickListener(this);

		// 查看明细
		tvRule = (TextView) findViewById(R.id.tv_rule_detail);
		tvRule.setText(Html.fromHtml("<u>"
				+ Util.getString(mContext, R.string.kktrip_rule_detail)
				+ "</u>"));
		tvRule.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Action.toFragActivity(mActivity, 15);

			}
		});
		getInputUsername().setKeyListener(new EditTextKeyListener(1));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_left:
			finish();
			break;
		case R.id.btn_reg:
			if (isInputValid()) {

				String code_str = getInputCode().getText().toString();
				if (Util.isBlank(code_str)) {
					sTShort(mActivity.getString(R.string.input_code));
				} else {
					username = getInputUsername().getText().toString();
					// The waiting dialog opened here is dismissed only in the 102/104 branches of
					// the callback.
					showWaitingDialog();
					getServiceHelper().checkCode(
							getInputUsername().getText().toString(),
							getInputCode().getText().toString());

				}
			}
			break;

		case R.id.ib_qq:
			// Kept in a field because authResult, onActivityResult and the 104 reply all read the
			// same instance.
			thirdShare = BaseShare.create(this, this, BaseShare.MediaType.QZONE);
			thirdShare.login();
			break;
		case R.id.ib_weixin:
			thirdShare = BaseShare.create(this, this,
					BaseShare.MediaType.WEIXIN);
			thirdShare.login();
			break;
		case R.id.iv_weibo:
			thirdShare = BaseShare.create(this, this,
					BaseShare.MediaType.SINAWEIBO);
			thirdShare.login();
			break;
		case R.id.btn_getcode:
			if (isInputValid()) {
				final Button myview = (Button) view;

				getServiceHelper().getPhone_code(
						getInputUsername().getText().toString());
				myview.setBackgroundResource(R.drawable.btn_sendcheck_single);
				// Removing the listener disables further taps until the timer task reattaches this
				// activity as the listener.
				myview.setOnClickListener(null);
				// The label shows 60 at once and count then becomes 59; each tick shows the
				// current value before decrementing, so labels run 60 down to 0 and the reset
				// happens when count reaches -1.
				myview.setText(mActivity.getResources().getString(
						R.string._code_send)
						+ "(" + count + ")");
				count--;
				// countdown once per second until the button can be used again
				timer = new Timer(true);
				// Timer(true) runs ticks on a daemon background thread every 1000 ms after a 1000
				// ms delay, so view changes are posted with runOnUiThread.
				timer.schedule(new TimerTask() {

					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {

								myview.setText(mActivity.getResources()
										.getString(R.string._code_send)
										+ "(" + count + ")");
								count--;
								if (count < 0) {
									// cancel() here resolves to the enclosing TimerTask, and the
									// Timer itself is also cancelled and purged before the button
									// is restored.
									cancel();
									timer.cancel();
									timer.purge();
									count = 60;
									myview.setText(R.string._code_send);
									myview.setOnClickListener(LoginWaitActivity.this);
									myview.setBackgroundResource(R.drawable.btn_sendcheck);
								}
							}
						});
					}
				}, 1000, 1000);

			}
			break;
		}
	}

	private EditText getInputUsername() {
		return (EditText) findViewById(R.id.input_username);
	}

	private EditText getInputCode() {
		return (EditText) findViewById(R.id.input_code);
	}

	@Override
	public void authResult(MediaType type, int result, int cmd) {
		// Only result 100 is treated as a completed authorization; any other result closes the
		// dialog and the screen.
		switch (result) {
		case 100:
			ShareUser thirdUser = thirdShare.getUserInfo();
			ReqLoginThird h = new ReqLoginThird(thirdUser.getUsername(),
					thirdUser.getNickname(), thirdUser.getSex(),
					thirdUser.getAge(), thirdUser.getHeadUrl(),
					thirdUser.getVip(), thirdUser.getTag(),
					Util.getChannel(getApplicationContext()), thirdUser
							.getType(), type.toCode());
			// If the service is not bound, the request is simply not sent and nothing else
			// happens.
			if (isServiceBinded()) {
				getServiceHelper().thridLogin(h);
			}
			break;
		default:
			dissmissWaitingDialog();
			finish();
			break;
		}

	}

	private class LoginThirdCallbackImpl extends SimpleCallback {

		LoginThirdCallbackImpl(BaseActivity act) {
			super(act, getRequestId());

		}

		@Override
		public void onNetworkUnavailable(final NetInfo netInfo)
				throws Exception {
			super.onNetworkUnavailable(netInfo);
		}

		@Override
		public void onSucc(final NetInfo netInfo) throws Exception {
			super.onSucc(netInfo);
			switch (netInfo.cmd) {
			case 101:
				// Reply callbacks are not assumed to run on the UI thread, so toasts and view work
				// are posted.
				post(new Runnable() {
					public void run() {
						sTShort(mActivity
								.getString(R.string.code_send_succ));
					}
				});
				break;
			case 104:
			case 102:

				// Both login paths parse the same ResLogin body; the cmd decides whose username is
				// stored.
				final ResLogin mResLogin = JSONUtil.fromJson(netInfo.json,
						ResLogin.class);

				post(new Runnable() {
					@Override
					public void run() {
						dissmissWaitingDialog();

						if (netInfo.cmd == 104) {
							loginSucc(mResLogin.getUserInfo(),
									thirdShare.getUserInfo().getUsername());
							// A first-time registration through Weibo also triggers a picture
							// share built from app string resources.
							if (mResLogin.getUserInfo().getIsRegister() == 1
									&& thirdShare.getType() == BaseShare.MediaType.SINAWEIBO) {

								ShareBean sBean = new ShareBean(
										Util.getString(LoginWaitActivity.this,
												R.string.app_name), Util.getString(LoginWaitActivity.this,
														R.string.app_regshare),
										Util.getString(LoginWaitActivity.this, R.string.app_reglink),
										Util.getString(LoginWaitActivity.this, R.string.app_regpic),
										"");
								BaseShare share = BaseShare.create(
										LoginWaitActivity.this, null,
										MediaType.SINAWEIBO);
								share.sharePic(sBean, 1000);
							}

						} else {
							mActivity.loginSucc(mResLogin.getUserInfo(),
									username);
						}
						// RESULT_OK tells the caller that login finished.
						mActivity.setResult(Activity.RESULT_OK);
						mActivity.finish();
					}
				});

				break;
			}
		}

		@Override
		public void onFail(final NetInfo netInfo) throws Exception {
			super.onFail(netInfo);
			switch (netInfo.cmd) {
			case 104:
			case 102:

				// A failure carrying status 200 is taken as "needs phone verification": the
				// "response" object yields the userId passed on to PhoneLoginActivity.
				if (netInfo.statu == 200) {
					post(new Runnable() {
						public void run() {
							try {
								String json = new JSONObject(netInfo.json)
										.getString("response");
								final ResCheckCode mreResCheckCode = JSONUtil.fromJson(
										json, ResCheckCode.class);
								userId = mreResCheckCode.getUserId();
								dissmissWaitingDialog();

								Intent intent = new Intent(
										LoginWaitActivity.this,
										PhoneLoginActivity.class);
								// Extras are keyed "101" for the user id and "102" for the
								// username, and request code 101 is matched in onActivityResult.
								intent.putExtra("101", userId);
								intent.putExtra("102", netInfo.cmd == 104 ? thirdShare.getUserInfo().getUsername() : username);
								sA4Result(intent, 101);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
				} else {
					// Any other status just shows the server's reason text.
					post(new Runnable() {
						@Override
						public void run() {
							dissmissWaitingDialog();
							sTShort(netInfo.reason);
						}
					});
				}

				break;

			case 101:

				post(new Runnable() {
					@Override
					public void run() {
						dissmissWaitingDialog();
						sTShort(netInfo.reason);
					}
				});
				break;
			}
		}
	}

	@Override
	public void waitting(boolean val) {
		if (val) {
			showWaitingDialog();
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return from PhoneLoginActivity closes this screen; any other result is
		// forwarded so the share SDK can finish its own flow.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			finish();
		} else if (thirdShare != null) {
			thirdShare.onActivityResult(requestCode, resultCode, data);
			if (thirdShare.getType() == MediaType.SINAWEIBO) {

				// Here 0 equals RESULT_CANCELED and -1 equals RESULT_OK, so a successful Weibo
				// return shows the dialog while login continues.
				if (resultCode == 0) {
					setResult(Activity.RESULT_CANCELED);
				} else if (resultCode == -1) {
					showWaitingDialog();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The static flag is cleared before finishing, so it ends only one resumed screen.
		if (MyApplication.wx_flag) {
			setResult(Activity.RESULT_OK);
			MyApplication.wx_flag = false;
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from touching the button after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

}
