/*
 * Starts activities from a context, optionally with a string as intent data, and reports the SIM
 * state as display text.
 */
package com.sellatec.smartorder.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

/**
 * 页面跳转工具
 */
public class ActUtil {

	public static void fromAct(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	// data 作为 Intent 的数据传给目标页面，如 "Relogin"
	public static void fromAct(Context context, Class<?> cls, String data) {
		Intent intent = new Intent(context, cls);
		intent.setData(Uri.parse(data));
		context.startActivity(intent);
	}

	public static String getSimCardStatus(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only ready and absent are told apart; locked, not-ready and every other state give the
		// unknown text.
		switch (manager.getSimState()) {
		case TelephonyManager.SIM_STATE_READY:
			return "SIM卡可用";
		case TelephonyManager.SIM_STATE_ABSENT:
			return "无SIM卡";
		default:
			return "SIM卡状态未知";
		}
	}
}
