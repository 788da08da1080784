/*
 * Uploads a local file to Qiniu storage with the qiniu UploadManager, choosing an upload token
 * held on MyApplication by upload type and reporting progress, success and failure to a
 * SimpleUploadCallback. uploadVideo and uploadPicture differ only in the MIME type they pass. A
 * blank token, a missing file, a non-200 response or an exception thrown while starting the upload
 * all end in onFailure.
 */
package com.kk.trip.net;

import com.kk.trip.base.MyApplication;
import com.kk.trip.util.Util;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public final class Uploader {

	public void uploadVideo(String filepath, final SimpleUploadCallback callback, int upType_7niu) {
		upload(filepath, callback, "video/mp4", upType_7niu);
	}

	public void uploadPicture(String filepath, final SimpleUploadCallback callback, int upType_7niu) {
		upload(filepath, callback, "image/jpeg", upType_7niu);
	}

	private void upload(String filepath, final SimpleUploadCallback callback, String mimeType, int upType_7niu) {
		try {

			String uptoken = null;
			// Type 0 takes the video token, 1 the chat token and 2 the image token; any other
			// value leaves the token null, which the blank check below turns into onFailure.
			switch (upType_7niu) {
			
			case 0: // video
				uptoken = MyApplication.upTokenVedio;
				break;
				
			case 1: // chat
				uptoken = MyApplication.upTokenChat;
				break;
			case 2: // image
				uptoken = MyApplication.upTokenImage;
				break;
			default:
				break;
			}
			if (StringUtils.isBlank(uptoken)) {
				callback.onFailure(new Exception("error"));
			} else {
				// The file is checked before UploadManager is built, so a missing file fails
				// without any upload being started.
				File file = new File(filepath);
				if (!file.exists()) {
					callback.onFailure(new Exception());
				} else {
					UploadManager uploadManager = new UploadManager(Api.qiniuConfig());
					// getFilename supplies the key under which Qiniu stores the file; results
					// arrive later through the completion and progress handlers.
					uploadManager.put(file, callback.getFilename(), uptoken, new UpCompletionHandler() {

						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {
							// Only status 200 counts as success, and onSuccess receives the fixed
							// string succ.
							if (info.statusCode == 200) {
								callback.onSuccess( "succ");
							} else {
								callback.onFailure(new Exception());
							}
						}

					}, new UploadOptions(null, mimeType, false, new UpProgressHandler() {

						public void progress(String key, double percent) {
							// Progress is scaled to whole percent with a total of 100: 0.374
							// becomes 37.
							callback.onProcess((int) (percent * 100), 100);
						}

					}, null));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure(e);
		}
	}

	/**
	 * Uploads the file with the video token and, after a 200 response, uploads a companion file
	 * whose path and key come from Util.construct_videoname_temp; onSuccess is called only when
	 * both uploads return 200, and a missing companion file ends in onFailure.
	 */
	@SuppressWarnings("unused")
	private void upload2(final String filepath, final SimpleUploadCallback callback, String mimeType, int upType_7niu) {
		try {
			final String token = MyApplication.upTokenVedio;
			if (StringUtils.isBlank(token)) {
				callback.onFailure(new Exception("error"));
			} else {
				final File file = new File(filepath);
				UploadManager uploadManager = new UploadManager();
				uploadManager.put(file, callback.getFilename(), token, new UpCompletionHandler() {

					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						if (info.statusCode != 200) {
							callback.onFailure(new Exception());
						} else {
							UploadManager uploadManager = new UploadManager();
							File file = new File(Util.construct_videoname_temp(filepath));
							if (file.exists()) {
								uploadManager.put(file, Util.construct_videoname_temp(callback.getFilename()), token,
										new UpCompletionHandler() {

									@Override
									public void complete(String key, ResponseInfo info, JSONObject response) {
										if (info.statusCode == 200) {
											callback.onSuccess("succ");
										} else {
											callback.onFailure(new Exception());
										}
									}

								}, new UploadOptions(null, null, false, new UpProgressHandler() {

									public void progress(String key, double percent2) {
										// Second-stage progress maps to 50..100 of 100: percent2
										// 0.4 gives 40 / 2 + 50 = 70.
										callback.onProcess(((int) ((percent2 * 100)) / 2) + 50, 100);
									}

								}, null));
							} else {
								callback.onFailure(new Exception("error"));
							}

						}
					}

				}, new UploadOptions(null, null, false, new UpProgressHandler() {

					public void progress(String key, double percent) {
						// First-stage progress is reported against a total of 200: percent 0.5
						// gives 50 of 200.
						callback.onProcess((int) (percent * 100), 200);
					}

				}, null));

			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure(e);
		}
	}

}
