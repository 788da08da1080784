/*
 * Client hooks the service calls back; isSelf decides which request replies reach it, while upload
 * refreshes skip that check.
 */
package com.kk.trip.service;

import com.kk.trip.net.NetInfo;

public interface ServiceCallback {

	boolean isSelf(int requestId) throws Exception;

	void onFail(NetInfo bean) throws Exception;

	void onNetworkUnavailable( NetInfo bean)
			throws Exception;
	void onRefrashUpload(VideoUploadHolder s);
	void onSucc(NetInfo bean) throws Exception;
}
