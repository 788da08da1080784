/*
 * Parses each JSON reply and reports it to the network's SocketCallback as a NetInfo.
 * performHandle decodes the bytes and routes them by network kind. Replies on an AccountNetwork go
 * through verify, which also ends or continues the verification loop via onVerifyEnd. Replies on
 * the WorkspaceNetwork go through decodePkgBody, which reports login outcomes and reacts to the
 * not-logged-in status. Every callback call is wrapped so that an exception thrown by the receiver
 * is printed and does not stop the steps that follow.
 */
package com.kk.trip.net;

import android.text.TextUtils;
import android.util.Log;

import com.kk.trip.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

final class MsgAnalyser implements RspCode, Cmd {
	
	/**
	 * True for the four account codes whose reply carries a login result.
	 */
	public static boolean isLoginBody(int cmd) {
		return cmd == login || cmd == login_bythird || cmd == regUserInfo || cmd == getLogin_hide;
	}
	
	void performHandle(SimpleNioNetwork network, int cmd, int rid, byte[] body) {
		// Decodes with the platform default charset.
		final String json = new String(body);
		Log.e("Tagdata", "***Response cmd: "+cmd+",json: "+json+"***");
		try {
			if (network.isWorkspace()) {
				WorkspaceNetwork workspace = (WorkspaceNetwork)network;
				decodePkgBody(workspace, cmd, rid, json);
			} else {
				verify((AccountNetwork)network, cmd, rid, json);
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				// Malformed JSON, or a missing header on the account path, is reported with status
				// timeout (302), requestId -1 and the raw text.
				network.mCallback.onFail(new NetInfo(cmd, timeout, rid, -1, "请求失败1002~", json));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Clears the outstanding reply so the account loop waits for the next request instead
			// of polling.
			if (!network.isWorkspace()) {
				((AccountNetwork)network).onVerifyEnd(cmd, false);
			}
		}
	}
	
	private void verify(AccountNetwork network, int cmd,int rid, String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		JSONObject rh = object.optJSONObject("response_header");
		if (rh == null) {
			throw new JSONException("response_header");
		}
		SocketCallback callback = network.mCallback;
		// optInt yields 0 when status is absent, and 0 is RspCode.ok, so a header without a status
		// counts as success.
		int code = rh.optInt("status");
		int requestId = rh.optInt("requestId");
		if (code == RspCode.ok) {
			try {
				// Only the inner response object is passed on. If it is absent, the resulting
				// exception is caught here, no success is reported, and onVerifyEnd below still
				// runs.
				callback.onSucc(new NetInfo(cmd, code,rid,requestId,"",object.optJSONObject("response").toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Success on a login code ends the account thread and hands its channel to the
			// workspace; other successes keep the thread running for more requests.
			network.onVerifyEnd(cmd,isLoginBody(cmd));
		} else {
			String reason = rh.optString("errorInfo");
			try {
				callback.onFail(new NetInfo(cmd, code, rid, requestId, reason, json));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failure never ends the thread, so another request can follow on the same
			// connection.
			network.onVerifyEnd(cmd,false);
		}
	}
	
	private void decodePkgBody(WorkspaceNetwork workspace, int cmd,int rid,String json) throws JSONException {
		JSONObject obj,rhobj,jobj;
		int code,requestId;
		String reason, resp;
        SocketCallback callback = workspace.mCallback;
		
		// Blank text is reported as a timeout before any parsing.
		if (Util.isBlank(json)) {
			try {
				callback.onFail(new NetInfo(cmd, timeout, rid,-1, "请求失败1001~", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			obj = new JSONObject(json);
			rhobj = obj.optJSONObject("response_header");
			if (rhobj == null) {
				try {
					// Here json is empty rather than the raw text, unlike on the account path.
					callback.onFail(new NetInfo(cmd, timeout,rid,-1,"请求失败1002~", ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				code = rhobj.optInt("status");
				requestId = rhobj.optInt("requestId");
				if (isLoginBody(cmd)) {
					// Runs before the callbacks, so the workspace's login state is already updated
					// when the receiver is told of the reply.
					workspace.onLoginReply(code == RspCode.ok);
				}
				
				if (code == RspCode.ok) {
					resp = "";
					// A success without a response object produces no callback at all.
					if ((jobj = obj.optJSONObject("response")) != null) {
						resp = jobj.toString();
						try {
							callback.onSucc(new NetInfo(cmd, code, rid, requestId, "", resp));
						} catch (Exception e) {
							e.printStackTrace();
						}			
					}
				} else {
					reason = rhobj.optString("errorInfo", "");
					// With no errorInfo, the whole header is used as the reason, for example
					// {"status":303} for a bare unlogin reply.
					if (TextUtils.isEmpty(reason)) {
						try {
							callback.onFail(new NetInfo(cmd, code, rid, requestId, rhobj.toString(), json));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							callback.onFail(new NetInfo(cmd, code, rid, requestId, reason, json));
						} catch (Exception e) {
							e.printStackTrace();
						}						
					}

					// Status 303 (unlogin) also calls workspace.openfouce with the callback's
					// current account, after the failure has been reported.
					if (code == unlogin) {
						workspace.openfouce(callback.getAccount());
					}
				}
			}	
		}
	}
	
}
