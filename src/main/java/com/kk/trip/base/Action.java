/*
 * Static helpers shared by activities. They detect Meizu/Flyme devices to hide the navigation bar,
 * write a preference flag, check arguments, copy files and shorten a video path before passing it
 * to Util.getFilePath. They also launch the recorder and navigate to screens by intent. Navigation
 * to BaseFragmentActivity puts a screen number under the "46456" extra and the payload under
 * "101", with "102" carrying a name for the web view.
 */
package com.kk.trip.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import com.kk.trip.R;
import com.kk.trip.aui.VideoInfoActivity;
import com.kk.trip.modle.bean.ActivityInfo;
import com.kk.trip.modle.bean.ApsBean;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.bean.VideoInfo;
import com.kk.trip.util.Helper;
import com.kk.trip.util.Util;
import com.kk.trip.webview.WebViewActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import me.ixnovik.shot.ui.RecorderActivity;
import me.ixnovik.shot.ui.ShotField;
import me.ixnovik.shot.ui.ShotToken;

import org.apache.commons.lang.StringUtils;

public final class Action implements ShotField {

	private static final String SHOT_DATA = "shot_data";

	public static boolean hide_navi_if_shit_meizu(View decor) {
		// True when the manufacturer is MEIZU in any case, or when the display build string starts
		// with "flyme"; Locale.ENGLISH keeps lowercasing independent of the device language.
		boolean shit_mz = "MEIZU".equalsIgnoreCase(Build.MANUFACTURER);
		if (!shit_mz) {
			shit_mz = Build.DISPLAY.toLowerCase(Locale.ENGLISH).startsWith(
					"flyme");
		}

		if (shit_mz) {

			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}

		return shit_mz;
	}

	public static boolean save_shot_used(Context ctx) {

		// commit writes synchronously and returns whether the write succeeded.
		SharedPreferences.Editor editor = ctx.getSharedPreferences(SHOT_DATA, Context.MODE_PRIVATE).edit();
		// Stores false under shot_used in the private shot_data preferences.
		editor.putBoolean("shot_used", false);
		return editor.commit();
	}

	public static void assert_nonull(Object obj, String msg) {

		if (obj == null) {
			throw new IllegalArgumentException(msg);
		}
	}

	public static void assert_positive(int value, String msg) {

		// Zero counts as invalid along with negatives.
		if (value <= 0) {

			throw new IllegalArgumentException(msg);
		}
	}

	/**
	 * The destination comes first. Errors are only printed, so the caller cannot tell a failed
	 * copy from a good one, and a partly written dst may remain.
	 */
	public static void copy_file(File dst, File src) {

		try {

			FileInputStream in = new FileInputStream(src);
			try {
			FileOutputStream out = new FileOutputStream(dst);
			try {

			byte[] buff = new byte[2048];
			int ret = -1;

			// read returns -1 at end of stream, which ends the loop; the finally blocks close out
			// and then in even on failure.
			while ((ret = in.read(buff)) > 0) {
				out.write(buff, 0, ret);
			}

			} finally {
				out.close();
			}
			} finally {
				in.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String to_md5(String videoPath) {

		final String str;

		// Blank or null input gives "" without calling Util.getFilePath.
		if (StringUtils.isBlank(videoPath)) {

			str = "";

		} else {

			final String tag = "xcode";

			int i = videoPath.indexOf(tag);

			// Cuts at the first "xcode" found after position 0, e.g. "/a/bxcode/c" becomes "/a/b";
			// a match at index 0 keeps the whole path.
			String path = (i > 0) ? videoPath.substring(0, i) : videoPath;

			String md5 = "";
			try {
				md5 = Util.getFilePath(path);
			} catch (Exception e) {
				e.printStackTrace();
			}

			str = md5;
		}

		return str;
	}

	public static void cameraShot(BaseActivity act, int activityId) {
		// The video recorder requires Helper.is4_3_0; otherwise only a tip dialog is shown.
		if (!Helper.is4_3_0()) {
			act.showTipDialog(R.string.shot_error_version);
			return ;
		}
		
		Intent i = new Intent(act.getApplicationContext(), RecorderActivity.class);
		i.putExtra("shot_type", 1);
		// Token kind 1 marks a video shot and photoShot uses 2, while both share request code 102,
		// so the result handler must read the token to tell them apart.
		i.putExtra("shot_token",
				new ShotToken(1, activityId));
		act.startActivityForResult(i, 102);
		act.overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_exit);
	}

	public static void photoShot(BaseActivity act, int activityId) {

		Intent i = new Intent(act.getApplicationContext(), RecorderActivity.class);
		i.putExtra("shot_type", 1);
		i.putExtra("shot_token", new ShotToken(2, activityId));
		act.startActivityForResult(i, 102);
		act.overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_exit);
	}

	public static void toUserInfo(BaseActivity context, UserInfo userInfo) {
		Intent intent = new Intent(context, BaseFragmentActivity.class);
		// Opens screen 3 with the user passed under "101".
		intent.putExtra("46456", 3);
		intent.putExtra("101", userInfo);
		context.sA(intent);
	}

	public static void toFragActivity(BaseActivity context, int frag) {
		Intent intent = new Intent(context, BaseFragmentActivity.class);
		intent.putExtra("46456", frag);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.fade_enter, R.anim.fade_exit);
	}

	public static void adExcute(BaseActivity context, ActivityInfo adInfo) {
		// Type 1 opens screen 11 with the ad, type 2 opens its URL in the web view, and any other
		// type does nothing.
		switch (adInfo.getType()) {
		case 1:
			Intent intent = new Intent(context, BaseFragmentActivity.class);
			intent.putExtra("46456", 11);
			intent.putExtra("101", adInfo);
			context.startActivity(intent);
			break;
		case 2:
			context.sA(new Intent(context,
					WebViewActivity.class).putExtra("101",
					adInfo.getUrl()).putExtra("102",
					adInfo.getName()));
			break;
		}
	}

	public static void notifyExcute(BaseActivity context, ApsBean apsBean) {
		switch (apsBean.getType()) {
		case 1:
			// Only the video id is set, so the video screen receives an otherwise empty VideoInfo.
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.setVideoId(apsBean.getVideoId());
			context.sA(new Intent(context,
					VideoInfoActivity.class).putExtra("101",
					videoInfo));
			break;
		case 2:
			ActivityInfo adInfo = new ActivityInfo();
			// Screen 11 gets an ActivityInfo holding only the activity id.
			adInfo.setActivityId(apsBean.getActId());
			context.sA(new Intent(context,
					BaseFragmentActivity.class).putExtra(
					"46456", 11)
					.putExtra("101", adInfo));
			break;
		case 3:
			// Type 3 opens the URL in the web view; unknown types do nothing.
			context.sA(new Intent(context,
					WebViewActivity.class).putExtra("101",
					apsBean.getUrl()).putExtra("102",
					apsBean.getName()));
			break;
		}

	}

}
