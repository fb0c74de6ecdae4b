/*
 * Activity helpers. hideKeyBoard is static and needs no instance, while isForeground is reached
 * through the lazily created singleton and combines the activity's own state with
 * ActivityStateUtil's process check.
 */
package com.bravazo.wjhApp2.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Activity 相关工具：隐藏软键盘、判断界面是否在前台
 */
public class ActivityUtil {

    private ActivityUtil() {
    }

    private static class ActivityUtilHolder {
        /**
         * Holder idiom: the instance is created on the first getInstance call, and class
         * initialization ensures there is only one even if calls arrive concurrently.
         */
        private final static ActivityUtil instance = new ActivityUtil();
    }

    public static ActivityUtil getInstance() {
        return ActivityUtilHolder.instance;
    }

    /**
     * 隐藏软键盘。没有获得焦点的控件时用窗口的根视图，键盘未弹出时什么也不做
     */
    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view, the decor view still supplies the window token that
        // hideSoftInputFromWindow needs.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 界面是否在前台：界面没有在关闭，并且本应用的进程处于前台。
     * 用于弹出对话框之前的判断
     */
    public boolean isForeground(Activity activity) {
        // A null activity gives false instead of throwing; the process check runs only when the
        // first two conditions pass.
        return activity != null && !activity.isFinishing()
                && ActivityStateUtil.getInstance().isAppOnForeground(activity);
    }
}
