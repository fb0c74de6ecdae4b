/*
 * Builds a centred, title-less, 90%-wide, slightly transparent dialog from a fixed layout. It
 * keeps the Waiter it was given in a public field for the caller; the dialog itself has no click
 * handling.
 */
package com.jalvilio.dial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bravazo.wjhApp2.R;
import com.jalvilio.beans.Waiter;

/**
 * 实体步骤上传界面确认dialog
 * 
 */
public class TaskReceiveDialog extends Dialog  {
	
	// 记录是否是任务指派
	public Waiter waiter;
	
	/**
	 * context must be an Activity, since initView casts it to measure the screen.
	 */
	public TaskReceiveDialog(Context context, Waiter waiter) {
		super(context);
		this.waiter = waiter;
		
		initView(context);
	}

	private void initView(Context context) {
		// 去掉标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		// Title removal is requested above, before setContentView, which is the order Android
		// requires.
		View view = View.inflate(context, R.layout.dialog_task_receive, null);
		
		// 设置显示的内容
		setContentView(view);

		// 让对话框居中显示
		Window dialogwinWindow = this.getWindow();
		dialogwinWindow.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams params = dialogwinWindow.getAttributes(); // 获取对话框当前的参数值
		// 宽度取屏幕宽度的90%
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		params.width = (int) (width * 0.9);
		params.alpha = 0.9f; // 设置半透明效果,范围是0~1

		// 应用属性
		dialogwinWindow.setAttributes(params);
		setCanceledOnTouchOutside(true);
	}

}
