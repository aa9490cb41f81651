/*
 * Writes error-level log lines. String.valueOf turns a null message into the text "null".
 */
package com.sellatec.smartorder.http;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
