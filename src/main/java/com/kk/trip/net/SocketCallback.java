/*
 * Hooks the socket layer calls into its host: it supplies the MAC address and account, runs posted
 * work, and receives results, logout and failure events.
 */
package com.kk.trip.net;

import com.kk.trip.modle.bean.UserInfo;

public interface SocketCallback {

  public void dispatchRunnable(Runnable runnable);

  public String getMacAddress();

  public UserInfo getAccount();

  public void onAccountChecked(boolean succ);

  public void onFail(NetInfo info) throws Exception;

  public void onSucc(NetInfo info) throws Exception;

  public void onPerformLogout();

  public void onWorkspaceThreadCrashed();

  public void onNetworkUnavailable(NetInfo info) throws Exception;
}
