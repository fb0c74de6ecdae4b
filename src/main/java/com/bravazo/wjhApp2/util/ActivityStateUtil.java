/*
 * Singleton that answers whether this app's process is in the foreground by scanning the list of
 * running processes from ActivityManager.
 */
package com.bravazo.wjhApp2.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 应用前后台状态
 */
public class ActivityStateUtil {

	private static ActivityStateUtil instance = new ActivityStateUtil();

	private ActivityStateUtil() {
	}

	public static ActivityStateUtil getInstance() {
		return instance;
	}

	/**
	 * 本应用的进程是否在前台
	 */
	public boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null; that case is treated as not in the foreground.
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only the process whose name equals the package name counts, and only at
			// IMPORTANCE_FOREGROUND; a visible but non-foreground process counts as background.
			if (process.processName.equals(packageName)
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
}
