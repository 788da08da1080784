/*
 * Callback interface with one method, changeStatu, that receives a boolean status.
 */
package com.kk.trip.aui;

public interface MsgStatuWatcher {


	void changeStatu(boolean statu);

}
