package com.bravazo.wjhApp2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 修改密码弹框：两个密码输入框（user_changepwd_value1/2）和确认、取消按钮（user_changepwd_bt1/2）。
 * The content is set in the constructor, so the caller can find these views through getWindow()
 * right away and attach its own listeners.
 */
public class UserChangepwdDial extends Dialog {

	public UserChangepwdDial(Context context) {
		super(context);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, R.layout.dialog_user_changepwd, null);
		setContentView(view);

		// 居中显示，宽度为屏幕的90%
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		params.width = (int) (dm.widthPixels * 0.9);
		window.setAttributes(params);
	}
}
