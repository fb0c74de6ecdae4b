/*
 * Overrides installApk only. On API 26 and above without permission to install packages, it asks
 * the hosting activity's listener for that permission and skips the install, so the activity must
 * call installApk again later.
 */
package com.bravazo.wjhApp2.util;

import android.app.Activity;
import android.os.Build;

/**
 * 版本更新。检查、提示、下载与安装都沿用 com.jalvilio.tools.UpdateVersion（创建即开始检查）；
 * 这里只补上 Android 8.0 起安装应用所需的“安装未知应用”许可：没有许可时不安装，
 * 由 UpdateVersionListener（界面）去申请，界面拿到许可后再调用 installApk。
 */
public class UpdateVersion extends com.jalvilio.tools.UpdateVersion {

    private UpdateVersionListener listener;

    /**
     * @param activity 当前界面，实现了 UpdateVersionListener 时由它申请安装许可
     */
    public UpdateVersion(Activity activity) {
        super(activity);
        // If the activity does not implement the interface, listener stays null, and installApk
        // returns without doing anything on API 26+ when the permission is missing.
        if (activity instanceof UpdateVersionListener) {
            listener = (UpdateVersionListener) activity;
        }
    }

    /**
     * 安装下载好的 APK；Android 8.0 起没有安装许可时改为请界面申请许可
     */
    @Override
    public void installApk() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !getActCur().getPackageManager().canRequestPackageInstalls()) {
            if (listener != null) {
                listener.requestPermission();
            }
            return;
        }
        super.installApk();
    }

    public interface UpdateVersionListener {
        /**
         * 申请“安装未知应用”的许可
         */
        void requestPermission();
    }
}
