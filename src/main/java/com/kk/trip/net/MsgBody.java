/*
 * Wraps one outgoing request: its command code, a rid, and a BaseReq that is turned into JSON
 * bytes for the socket. encodePkgBody calls buildJson, which stamps the network's device and
 * account details onto the request before serializing it. Because of this, each encoding reflects
 * the network's state at that moment.
 */
package com.kk.trip.net;

import android.util.Log;

import com.kk.trip.modle.request.ReqLoginout;

import org.json.JSONException;

public final class MsgBody implements Cmd {
	
	final int cmd;
	final int rid;
	final String agreeId ="1";
	private final BaseReq baseReq;
	/**
	 * Read from the request at construction, so baseReq must not be null here.
	 */
	final int requestId;
	
	public MsgBody(int cmd, int rid,BaseReq baseReq) {
		this.cmd = cmd;
		this.rid = rid;
		this.baseReq = baseReq;

		requestId = baseReq.getRequestId();
	}
	
	public MsgBody(int cmd, BaseReq baseReq) {
		// rid defaults to 0.
		this(cmd, 0, baseReq);
	}
	
	byte[] encodePkgBody(SimpleNioNetwork network) {
		try {
			final String json = buildJson(network);
			if (json != null && json.length()>0) {
				Log.e("Tagdata", "***Request cmd: " + cmd + ", json: " + json + "***");
				return json.getBytes();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// An empty array stands for a missing request, empty JSON or a failed build.
		return new byte[0];
	}
	
	public String buildJson(SimpleNioNetwork network) throws JSONException {
		// Returns "" when there is no request; otherwise the result is whatever the request's
		// toString produces.
		String json = "";
		if (baseReq == null) {
			return json;
		}

		baseReq.setAgreeId(agreeId);
		// 0 when the network has no account.
		baseReq.setLoginUserId(network.getAccount() == null ? 0 : network.getAccount().getUserId());
		baseReq.setDeviceId(network.deviceId);
		baseReq.setMac(network.mac);
		baseReq.setVersion(network.version);
		baseReq.setDevice("Android");
		baseReq.setIdfa("1");
		baseReq.setIMEI(network.IMEI);
		baseReq.setSource(network.channel);
		baseReq.setPhone(network.phone);
		switch (cmd) {
			case logout:
				// For logout, the cast means the request must be a ReqLoginout, and its own user
				// id overrides the one set above.
				baseReq.setLoginUserId(((ReqLoginout) baseReq).getPutlogintUserId());
				json = baseReq.toString();
				break;
			default:
				json = baseReq.toString();
				break;
		}
		return json;
	}
}
