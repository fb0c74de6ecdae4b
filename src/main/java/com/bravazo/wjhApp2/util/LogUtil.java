/*
 * Thin wrappers over android.util.Log for each of i, d, v, w and e, all gated by one mutable
 * switch; the one-argument forms use the shared TAG.
 */
package com.bravazo.wjhApp2.util;

import android.util.Log;

/**
 * 日志工具类
 */

public class LogUtil {
	
	public static String TAG = "task123";

	/**
	 * Public and static, so setting it false anywhere silences every call through this class
	 * across the app.
	 */
	public static boolean isLog = true;

	public static void i(String msg) {
		if (isLog) {
			Log.i(TAG, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isLog) {
			Log.i(tag, msg);
		}
	}

	public static void d(String msg) {
		if (isLog) {
			Log.d(TAG, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (isLog) {
			Log.d(tag, msg);
		}
	}

	public static void v(String msg) {
		if (isLog) {
			Log.v(TAG, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (isLog) {
			Log.v(tag, msg);
		}
	}

	public static void w(String msg) {
		if (isLog) {
			Log.w(TAG, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isLog) {
			Log.w(tag, msg);
		}
	}

	public static void e(String msg) {
		if (isLog) {
			Log.e(TAG, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isLog) {
			Log.e(tag, msg);
		}
	}
}
