/*
 * Runs at process start. After the parent application initializes, it registers the crash-handler
 * singleton with a log-upload endpoint. It then constructs ImageContants with an image folder
 * under external storage.
 */
package com.bravazo.wjhApp2;

import android.os.Environment;

import com.baidu.frontia.FrontiaApplication;
import com.image.util.ImageContants;
import com.bravazo.wjhApp2.handler.CrashHandler;

public class AppBase extends FrontiaApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler crashHandler=CrashHandler.getInstance();
		crashHandler.init(getApplicationContext(),"http://app.example/forapp3/uploadfile.ashx?action=upload_log");
		initImageContants();
	}
	private void initImageContants() {
		new ImageContants(9,Environment.getExternalStorageDirectory()+"/com.wjh/myimage/","确定",true);
	}
}
