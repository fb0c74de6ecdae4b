/*
 * Wraps one private SharedPreferences file named at construction; commit writes the value to disk
 * before saveBoolean returns.
 */
package com.bravazo.wjhApp2.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 写入名为 name 的 SharedPreferences 文件
 */
public class SharedPreferUtil {

	private SharedPreferences share;

	public SharedPreferUtil(Context context, String name) {
		share = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void saveBoolean(String key, boolean value) {
		share.edit().putBoolean(key, value).commit();
	}
}
