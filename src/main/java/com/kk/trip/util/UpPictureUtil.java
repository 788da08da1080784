/*
 * Lets the user take or pick a picture, optionally crops it, shows it through Callback2 and
 * uploads it. switchModle opens the choice popup and sets a timestamped filename; fromCamera or
 * fromAlbums then start an activity whose output goes to a temp file of that name on external
 * storage. The host activity must forward its results to onActivityResult, which may start a crop
 * round and then calls excute to decode the file and record filepath. uploadPicture sends
 * filepath, and UploadCallbackImpl retries, reports the link and moves the local file.
 */
package com.kk.trip.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.net.Api;
import com.kk.trip.net.SimpleUploadCallback;
import com.kk.trip.net.Uploader;
import com.kk.trip.pop.PopAtDown;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public final class UpPictureUtil {

	private final BaseActivity ctx;
	private final Callback2 callback;
	private final Params params;
	private final SimpleUploadCallback upcb;
	private String filename;
	private String filepath;
	/**
	 * Set by excute once a picture has been shown; nothing here sets it back to false.
	 */
	private boolean succFlag = false;
	Logcat log = new Logcat(UpPictureUtil.class);

	public static interface Callback2 {
		void showPicture(Bitmap bitmap, String filepath);
		void onUploaded(boolean isSucc, String picturelink, String filepath);
		boolean needCut();
		boolean isRound();
	}

	/**
	 * Output size and aspect ratio that setExtras puts on the camera, picker and crop intents; the
	 * two-argument form uses aspect 2:2.
	 */
	public static class Params {
		int outputX;
		int outputY;
		int aspectX;
		int aspectY;
		public Params(int outputX, int outputY) {
			this(outputX, outputY, 2, 2);
		}
		public Params(int outputX, int outputY, int aspectX, int aspectY) {
			this.outputX = outputX;
			this.outputY = outputY;
			this.aspectX = aspectX;
			this.aspectY = aspectY;
		}
	}

	// code_from_albums_new的值在4.4及以上系统使用
	public static final int code_from_albums_new = 9916;
	public static final int code_from_albums = 9998;
	public static final int code_from_crop = 9992;
	public static final int code_from_camera = 9994;
	PopAtDown popAtDown;
	public UpPictureUtil(BaseActivity ctx, Callback2 callback) {
		if (callback == null)
			throw new IllegalArgumentException();

		this.params = new Params(320, 320);
		this.ctx = ctx;
		this.callback = callback;
		this.upcb = new UploadCallbackImpl();
	}

	public UpPictureUtil(BaseActivity ctx, Callback2 callback,int type) {
		if (callback == null)
			throw new IllegalArgumentException();
		// Type 1 asks for 640x360 at 16:9, type 2 for 360x640 at 9:16, and any other value for
		// 320x320 square.
		if (type == 1)
			this.params = new Params(640, 360,16,9);
		else if(type == 2)
			this.params = new Params(360, 640,9,16);
		else
			this.params = new Params(320, 320);
		this.ctx = ctx;
		this.callback = callback;
		this.upcb = new UploadCallbackImpl();
	}

	public boolean isSucc() {
		return this.succFlag;
	}


	public void switchModle() {
		ArrayList<String> list = new ArrayList<String>();
		list.add(Util.getString(ctx, R.string.from_camera));
		list.add(Util.getString(ctx, R.string.from_album));
		list.add(Util.getString(ctx, R.string.cancel));
		popAtDown = new PopAtDown(ctx, R.array.chooisecamera, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.tv_1:
						popAtDown.dismiss();
						// The name is set before the intent starts, because getTempfile and the
						// upload name both derive from it.
						filename = "portrait_" + System.currentTimeMillis() + ".jpeg";
						fromCamera();
						break;
					case R.id.tv_2:
						popAtDown.dismiss();
						filename = "portrait_" + System.currentTimeMillis() + ".jpeg";
						fromAlbums();
						break;
					case R.id.tv_3:
						popAtDown.dismiss();
						break;
				}
			}
		});
	}

	/**
	 * Empty until excute records a file; the link is built from the chosen filename, not from the
	 * local path.
	 */
	public String getPictureUrl() {
		return Util.isBlank(filepath) ? "" : Api.getQiniuLink(2, filename);
	}

	/**
	 * Any non-OK result clears filepath, and only a cancelled crop deletes the temp file.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			filepath = null;
			deleteTempfile(requestCode);
			return;
		}

		switch (requestCode) {
		// The old picker and the crop activity write into the temp file given as EXTRA_OUTPUT, so
		// that file is decoded.
		case code_from_albums:
		case code_from_crop:
			excute(getTempfile());
			break;

		case code_from_camera:
			// A cropped camera shot comes back here a second time as code_from_crop; if no crop
			// activity exists, the trace is printed and nothing is shown.
			if (callback.needCut()) {
				File tar = getTempfile();
				if(tar.exists() && tar.isFile()){
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(Uri.fromFile(tar), "image/*");
					setExtras(intent);
					try {
						ctx.startActivityForResult(intent, code_from_crop);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			} else {
				excute(getTempfile());
			}
			break;
			case code_from_albums_new:
				// The document picker returns a content URI, which Util.getPath turns into a path;
				// without cropping that file itself is shown and becomes filepath, not the temp
				// file.
				Uri selectedImageUri = data.getData();
				String iconFileName = Util.getPath(ctx, selectedImageUri);
				if (callback.needCut()) {
					Uri outputUri = Uri.parse("file:///" + iconFileName);
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(outputUri, "image/" + "*");
					setExtras(intent);
					try {
						ctx.startActivityForResult(intent, code_from_crop);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					excute(new File(iconFileName));
				}
				break;
		}
	}

	/**
	 * A missing file only clears filepath. In the round case the decoded bitmap stays in bm and is
	 * recycled in finally after toRoundCorner has made the copy that is shown; in the plain case
	 * bm stays null, so the bitmap handed to showPicture is not recycled. succFlag is set only
	 * when showPicture returns without a missing-file or out-of-memory error.
	 */
	public void excute(File icon) {
		if (icon == null || !icon.exists()) {
			this.filepath = null;
			return;
		}
		this.filepath = icon.getAbsolutePath();

		Bitmap bm = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(icon);
			if (callback.isRound()) {
				bm = BitmapFactory.decodeStream(in);
				callback.showPicture(ImageUtil.toRoundCorner(ctx, bm), this.filepath);
			} else
				callback.showPicture(BitmapFactory.decodeStream(in), this.filepath);
			succFlag = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			if (bm != null && bm.isRecycled() == false)
				bm.recycle();
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private void deleteTempfile(int requestCode) {
		if (requestCode == code_from_crop) {
			File f = new File(Environment.getExternalStorageDirectory(), filename);
			if (f.exists())
				f.delete();
		}
	}

	/**
	 * Uploads the local file at filepath, named by getFilename, with type 2; the results arrive in
	 * UploadCallbackImpl.
	 */
	public void uploadPicture() {
		new Uploader().uploadPicture(this.filepath, upcb, 2);
	}

	public void fromAlbums() {
		try {
			// Below KitKat the content picker is used with code_from_albums; from KitKat on, the
			// document picker is used with code_from_albums_new.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				setExtras(intent);
				intent = Intent.createChooser(intent, ctx.getString(R.string.select_portrait));
				ctx.startActivityForResult(intent, code_from_albums);
			} else {
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				setExtras(intent);
				intent = Intent.createChooser(intent, ctx.getString(R.string.select_portrait));
				ctx.startActivityForResult(intent, code_from_albums_new);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			ctx.sTShort(R.string.msg_albums_not_found);
		}
	}

	public void fromCamera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			setExtras(intent);
			ctx.startActivityForResult(intent, code_from_camera);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			ctx.sTShort(R.string.msg_camera_not_found);
		}
	}

	private void setExtras(Intent intent) {
		intent.putExtra("outputX", params.outputX);
		intent.putExtra("outputY", params.outputY);
		intent.putExtra("aspectX", params.aspectX);
		intent.putExtra("aspectY", params.aspectY);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// Points every intent at the temp file, so the camera, the old picker and the crop all
		// write their result there.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempfile()));
	}

	private File getTempfile() {
		return new File(Environment.getExternalStorageDirectory(), filename);
	}

	private class UploadCallbackImpl extends SimpleUploadCallback {

		/**
		 * Counts failures for this helper and is never reset, so it spans every upload made with
		 * this instance.
		 */
		private int failureCount;

		@Override
		public String getFilename() {
			return filename;
		}

		@Override
		public void onSuccess(String obj) {
			// The callback runs first, while the file is still at filepath; then the file is moved
			// to the path Util.getFilepathBy gives for the link, replacing any file already there.
			String url = Api.getQiniuLink(2, filename);
			callback.onUploaded(true, url, filepath);
			File src = new File(filepath);
			File dst = new File(Util.getFilepathBy(url));
			if (dst.exists())
				dst.delete();
			src.renameTo(dst);
		}

		@Override
		public void onFailure(Exception e) {
			log.e("upload picture failure: " + e.toString());
			// Failures 1 and 2 start another upload; the third and any later failure report false
			// with the link the file would have had.
			failureCount++;
			if (failureCount < 3)
				uploadPicture();
			else
				callback.onUploaded(false,  Api.getQiniuLink(2, filename), filepath);
		}
	}
}
