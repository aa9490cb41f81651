/*
 * Reads and writes string and boolean settings in one private preferences file named "smartorder",
 * with a helper for the session id.
 */
package com.sellatec.smartorder.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存取
 */
public class SharedPreferencesUtils {
	private static final String NAME = "smartorder";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	// 未设置时返回 ""
	public static String getString(Context context, String key) {
		return get(context).getString(key, "");
	}

	/**
	 * commit writes synchronously on the calling thread, so the value is stored before the method
	 * returns.
	 */
	public static void setString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return get(context).getBoolean(key, false);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Readable later as getString(context, "sessionid").
	 */
	public static void setSessionId(Context context, String sessionid) {
		setString(context, "sessionid", sessionid);
	}
}
