/*
 * Public face of the socket connection: open it with an account, send verification and ordinary
 * messages, query login state, react to network changes, and log out or close.
 */
package com.kk.trip.net;

import android.content.Context;

import com.kk.trip.modle.bean.UserInfo;

public interface Socketable {

	public void open(UserInfo userInfo);

	public void verify(MsgBody msgBody);

	public void post(MsgBody msgBody);

	public boolean isAccountLogining();

	public boolean isAccountLogined();

	public void onNetworkDisconnected();

	public void onNetworkConnected();

	public void performLogout(String reson);

	public void close();

	class Creator {

		public static Socketable newWorkspace(Context context, SocketCallback callback) {
			return new WorkspaceNetwork(context, callback);
		}

	}

}
