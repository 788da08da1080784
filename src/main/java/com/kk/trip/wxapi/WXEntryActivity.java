/*
 * Carries out a WeChat login. On creation it registers with the WeChat SDK, and when launched with
 * extra "101" equal to 11 it sends an authorization request and closes. When an auth response
 * arrives, a background thread trades the code for an access token and openid, fetches the user
 * profile, and builds a ReqLoginThird, which is handed to the service helper on the main thread.
 * The inner callback reacts only to command 104: on success it stores the login, sets
 * MyApplication.wx_flag and finishes; on failure it dismisses the waiting dialog and finishes.
 */
package com.kk.trip.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.blue.util.mobile.json.JSONObject;
import com.blue.util.mobile.json.JSONUtil;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.MyApplication;
import com.kk.trip.modle.request.ReqLoginThird;
import com.kk.trip.modle.response.ResLogin;
import com.kk.trip.net.NetInfo;
import com.kk.trip.service.ServiceCallback;
import com.kk.trip.service.SimpleCallback;
import com.kk.trip.share.BaseShare;
import com.kk.trip.util.Util;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * Created in onCreate, so onNewIntent relies on onCreate having run first.
	 */
	private IWXAPI api;

	@Override
	protected ServiceCallback getServiceCallback() {
		return new LoginThirdCallbackImpl(this);
	}

	@Override
	protected void onServiceBinded() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestId(900000000);
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		// 将该app注册到微信
		api.registerApp("YOUR_WEIXIN_APP_ID");
		// Passes any WeChat result carried by the launch intent to onReq or onResp.
		api.handleIntent(getIntent(), this);
		if (getIntent().getIntExtra("101", 0) == 11) { // 登录
			// 微信登录
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "login";
			api.sendReq(req);
			// The activity closes at once; the authorization result arrives later through
			// handleIntent, in onCreate or onNewIntent.
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest delivery rather than
		// the launch intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Written on the worker thread in onResp and read later in onSucc when passed to loginSucc.
	 */
	String openid;
	ReqLoginThird thirdLoginReq;

	@Override
	public void onResp(final BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// Type 1 is the auth response; any other successful type just finishes.
			switch (resp.getType()) {
			case 1: // auth response
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showWaitingDialog();
					}
				});
				// Both HTTP calls run on this thread, and every UI step goes back through post or
				// runOnUiThread.
				new Thread() {
					public void run() {

						SendAuth.Resp sendauth = (SendAuth.Resp) resp;
						String code = sendauth.code;
						final String getToken = com.kk.trip.net.Api.url("https://api.weixin.qq.com/sns/oauth2/access_token?appid=")
								+ "YOUR_WEIXIN_APP_ID"
								+ "&secret="
								+ "YOUR_WEIXIN_APP_SECRET"
								+ "&code="
								+ code
								+ "&grant_type=authorization_code";
						String tokenResultStr = null;
						try {
							tokenResultStr = MyHttpRequest.doHttpGet(getToken);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A null result from a thrown request and a blank body both end the flow
						// the same way.
						if (Util.isBlank(tokenResultStr)) {
							post(new Runnable() {

								@Override
								public void run() {
									dissmissWaitingDialog();
									finish();
								}
							});
						} else {
							openid = "";
							String access_token;
							JSONObject tokenjson;
							// A reply without access_token or openid throws here, so the flow
							// stops before the profile request is built.
							try {
								tokenjson = new JSONObject(tokenResultStr);
								access_token = tokenjson.getString("access_token");
								openid = tokenjson.getString("openid");
							} catch (Exception e1) {
								post(new Runnable() {

									@Override
									public void run() {
										dissmissWaitingDialog();
										finish();
									}
								});
								return;
							}
							String getUserInfo = com.kk.trip.net.Api.url("https://api.weixin.qq.com/sns/userinfo?access_token=")
									+ access_token + "&openid=" + openid;
							String getUserInfoStr = null;
							try {
								getUserInfoStr = MyHttpRequest
										.doHttpGet(getUserInfo);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (Util.isBlank(getUserInfoStr)) {
								post(new Runnable() {

									@Override
									public void run() {
										dissmissWaitingDialog();
										finish();
									}
								});
							} else {
								JSONObject getUserjson;
								String nickname;
								int sex;
								String headimgurl;
								try {
									getUserjson = new JSONObject(
											getUserInfoStr);
									nickname = getUserjson.getString("nickname");
									sex = getUserjson.getInt("sex");
									headimgurl = getUserjson
											.getString("headimgurl"); // 用户头像
									// A sex value of 0 is sent as 2; any other value passes
									// through unchanged, so 1 stays 1.
									if (sex == 0) {
										sex = 2;
									}
								} catch (Exception e1) {
									post(new Runnable() {

										@Override
										public void run() {
											dissmissWaitingDialog();
											finish();
										}
									});
									return;
								}
								thirdLoginReq = new ReqLoginThird(openid,
										nickname, sex, 20, headimgurl, 0, "",
										Util.getChannel(getApplicationContext()), BaseShare.MediaType.WEIXIN.toString(),BaseShare.MediaType.WEIXIN.toCode());
								// on the main thread: the service helper is set there once the binding
								// asked for in onCreate connects, which may come after these replies
								post(new Runnable() {
									public void run() {
										getServiceHelper().thridLogin(thirdLoginReq);
									}
								});

							}
						}
					}
				}.start();
				return;
			default:
				finish();
				return;
			}
		// Non-OK error codes fall out of the switch to finish(); no waiting dialog was shown on
		// this path.
		default:
			break;
		}
		finish();
	}

	@Override
	public void sTShort(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private class LoginThirdCallbackImpl extends SimpleCallback {

		LoginThirdCallbackImpl(BaseActivity act) {
			// The superclass receives the id returned by getRequestId at the moment this callback
			// is constructed.
			super(act, WXEntryActivity.this.getRequestId());
		}

		@Override
		public void onNetworkUnavailable(NetInfo netInfo) throws Exception {
			super.onNetworkUnavailable(netInfo);
		}

		@Override
		public void onSucc(NetInfo netInfo) throws Exception {
			// Replies for any other command are ignored, so the activity stays open.
			if (netInfo.cmd == 104) {
				ResLogin mResLogin = JSONUtil.fromJson(netInfo.json,
						ResLogin.class);
				WXEntryActivity.this.loginSucc(mResLogin.getUserInfo(), openid);
				// The dialog is dismissed, the flag set and the activity closed 300 ms after
				// loginSucc returns.
				WXEntryActivity.this.postDelayed(new Runnable() {

					@Override
					public void run() {
						dissmissWaitingDialog();
						MyApplication.wx_flag = true;
						finish();
					}
				}, 300L);
			}
		}

		@Override
		public void onFail(NetInfo netInfo) throws Exception {
			// Failures of other commands are ignored; only command 104 dismisses the dialog and
			// closes the activity.
			if (netInfo.cmd == 104) {
				WXEntryActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dissmissWaitingDialog();
						finish();
					}
				});
			}
		}
	}

}
