package com.jalvilio.beans;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.image.activity.PhotoMainActivity;

/**
 * 交给 WebView 的 JavaScript 对象（页面中名为 myObj）。
 * 页面调用 myObj.updatePic() 选择图片；选中的路径以 "imageList" 交回所在 Activity 的
 * onActivityResult（请求码 1003），由它上传后调用页面的 getImage(图片名)。
 */
public class JSObj {

	/** 选择图片的请求码 */
	public static final int SELECT_PIC = 1003;

	private Activity activity;

	public JSObj(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 打开相册选择图片
	 */
	@JavascriptInterface
	public void updatePic() {
		Intent intent = new Intent(activity, PhotoMainActivity.class);
		activity.startActivityForResult(intent, SELECT_PIC);
	}
}
