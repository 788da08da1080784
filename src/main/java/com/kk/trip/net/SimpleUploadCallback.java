/*
 * Receives upload results and names the stored file; progress reporting is optional.
 */
package com.kk.trip.net;

public abstract class SimpleUploadCallback {
	public abstract String getFilename();

	public void onProcess(long writted, long total) {
	}

	public abstract void onSuccess(String url);

	public abstract void onFailure(Exception e);
}
