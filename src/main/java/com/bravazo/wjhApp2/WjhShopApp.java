/*
 * Sets up the application at start: turns logging on, starts CrashHandler with an upload path,
 * keeps the application context in a static field, sets a StrictMode VM policy above API 18 and
 * creates an ImageContants for an image folder on external storage.
 */
package com.bravazo.wjhApp2;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.view.WindowManager;

import com.image.util.ImageContants;
import com.bravazo.wjhApp2.handler.CrashHandler;
import com.bravazo.wjhApp2.util.LogUtil;

public class WjhShopApp extends Application {

    /**
     * Set in onCreate; null until the application has been created.
     */
    private static Context context;
    private static WindowManager wm;

    @Override
    public void onCreate() {
        super.onCreate();
        // Enables LogUtil output for the whole app, including the splash screen's timer logs.
        LogUtil.isLog = true;
        CrashHandler.getInstance().init(getApplicationContext(),
                "forapp3/uploadfile.ashx?action=upload_log");
        context = getApplicationContext();

        if (Build.VERSION.SDK_INT > 18) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        initImageContants();
    }

    private void initImageContants() {
        String mAppDirPath = Environment.getExternalStorageDirectory() + "/com.bravazo/myimage/";
        ImageContants imageContants = new ImageContants(9, mAppDirPath, "确定", true);
    }
}
