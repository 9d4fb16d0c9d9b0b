/*
 * Thin wrappers over android.util.Log for tagged debug and error messages.
 */
package com.cytano.kidapps.global.utils;

import android.util.Log;

/**
 * The local debug log of the whole app.
 */
public class LogUtils {

	public static void LOGD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void LOGE(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
