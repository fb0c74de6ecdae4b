/*
 * Reads sizes in pixels: the status bar height comes from the system dimension resource, and the
 * screen width and height come from the default display's metrics.
 */
package com.bravazo.wjhApp2.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具类：状态栏高度、屏幕宽高（单位均为 px）
 */
public class DisplayUtil {

    /**
     * 获取系统状态栏高度，取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        // getIdentifier returns 0 when the resource does not exist, which leaves height at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics on the default display can leave out system decorations such as the
        // navigation bar, so the height can be smaller than the physical screen.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
