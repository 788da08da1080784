/*
 * Keeps small app settings in the private "user_data" preferences: per-version counters for
 * one-time tips, a saved version code, boolean flags keyed by an int, and a wait version paired
 * with a time. Every method reopens the preferences itself, and each write is committed
 * synchronously. The page_* constants are int tags that callers can pass as the tip tag.
 */
package com.kk.trip.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedHelper {

	final static String USER_DATA = "user_data";
	public static final int page_main_1 = 1;
	public static final int page_main_2 = 2;
	public static final int page_main_3 = 3;
	public static final int page_shot_modle = 4;
	public static final int page_shot_beauty = 5;
	public static final int page_shot_delete = 6;
	public static final int page_shot_location = 7;
	public static final int page_shot_edit = 8;
	public static final int page_shot_edit_v = 9;

	/**
	 * Reads a counter keyed by the current version code and the tag, then stores it plus one, so
	 * it returns true only on the first call. Example: version code 12 and tag 4 use key
	 * "_12_isFirstTip_4"; the first call reads 0, stores 1 and returns true, and the next reads 1,
	 * stores 2 and returns false. A new version code gives a new key, so each tip is first again
	 * after an update.
	 */
	public static boolean isFirstTip(Context context, int tag) {
		SharedPreferences settings = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		int is_first = settings.getInt("_" + Util.getVerCode(context) + "_isFirstTip_" + tag, 0);
		settings.edit().putInt("_" + Util.getVerCode(context) + "_isFirstTip_" + tag, is_first + 1).commit();
		return is_first == 0 ? true : false;
	}

	/**
	 * Reads the same counter as isFirstTip without changing it; 0 means isFirstTip has not run for
	 * this tag under the current version code.
	 */
	public static int getTipCount(Context context, int tag) {
		SharedPreferences settings = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		int is_first = settings.getInt("_" + Util.getVerCode(context) + "_isFirstTip_" + tag, 0);
		return is_first;
	}
	public static boolean saveVersionCode(Context context, int versioncode) {
		SharedPreferences.Editor settings = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE).edit();
		settings.putInt("version_code", versioncode);
		return settings.commit();
	}

	public static int getVersionCode(Context context) {
		SharedPreferences settings = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		int version_code = settings.getInt("version_code", 0);
		return version_code;
	}

	public static boolean getFlag(Context context, int type) {
		SharedPreferences settings = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		boolean flag = settings.getBoolean("boolean_" + type, false);
		return flag;
	}

	/**
	 * Uses the same key as getFlag; the two differ only in what they return when the flag was
	 * never set.
	 */
	public static boolean getFlagTrue(Context context, int type) {
		SharedPreferences settings = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		boolean flag = settings.getBoolean("boolean_" + type, true);
		return flag;
	}

	public static void setFlag(Context context, int type, boolean flag) {
		SharedPreferences settings = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		settings.edit().putBoolean("boolean_" + type, flag).commit();
	}


	/**
	 * Both values go into one commit, so they are written together.
	 */
	public static void saveWait(Context context, int version,long time) {
		SharedPreferences.Editor settings = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE).edit();
		settings.putInt("wait", version);
		settings.putLong("waittime",time);
		settings.commit();
	}

	/**
	 * Returns the given fallback when saveWait has never run; getWaitTime does the same for the
	 * time.
	 */
	public static int getWaitVersion(Context context, int version) {
		SharedPreferences settings = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		int version_code = settings.getInt("wait", version);
		return version_code;
	}

	public static long getWaitTime(Context context, long time) {
		SharedPreferences settings = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
		long time_code = settings.getLong("waittime", time);
		return time_code;
	}
}
