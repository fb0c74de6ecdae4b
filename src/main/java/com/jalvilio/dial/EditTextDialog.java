/*
 * Shows a centred, title-less dialog with a text field prefilled with a given string, plus OK and
 * cancel buttons. OK hands the field's text to the supplied listener and closes the dialog; cancel
 * only closes it. Both clicks pass through a shared double-click guard first.
 */
package com.jalvilio.dial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.util.ClickUtil;

public class EditTextDialog extends Dialog implements android.view.View.OnClickListener {
	
	/**
	 *  EditText 的内容
	 */
	private EditText et_dialog_content;
	
	/**
	 * 点击确认按钮的监听
	 */
	private MyTextDialogListener myTextDialogListener=null;
	
	/**
	 *  默认显示的内容
	 */
	private String defaultString = "";
	
	/**
	 * 防双击
	 */
	private ClickUtil cu = ClickUtil.getInstance();

	/**
	 * context must be an Activity, because initView casts it to read the screen width; the
	 * listener must be non-null if OK can be pressed.
	 */
	public EditTextDialog(Context context, String defalutStr, MyTextDialogListener myTextDialogListener) {
		super(context);
		this.defaultString = defalutStr;
		this.myTextDialogListener = myTextDialogListener;
		initView(context);
	}

	private void initView(Context context) {
		// 去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(R.layout.edittext_dialog, null);
		
		Button btn_ok = (Button) view.findViewById(R.id.edittext_dialog_ok_btn);
		// 确认按钮的点击事件监听
		btn_ok.setOnClickListener(this);
		
		Button btn_cancel = (Button) view.findViewById(R.id.edittext_dialog_cancel_btn);
		// 取消按钮的点击事件监听
		btn_cancel.setOnClickListener(this);
		
		et_dialog_content = (EditText) view.findViewById(R.id.edittext_dialog_text);
		et_dialog_content.setText(defaultString);
		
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
		// The width is 90% of the screen width in pixels, truncated: a 1080-pixel screen gives
		// 972.
		params.width = (int) (width * 0.9);
		params.alpha = 0.9f; // 设置半透明效果,范围是0~1

		// 应用属性
		dialogwinWindow.setAttributes(params);
		setCanceledOnTouchOutside(true);
	}
	/**
	 * 点击响应事件
	 */
	@Override
	public void onClick(View v) {
		// Clicks the guard flags as a repeat are ignored, so a fast double tap on OK cannot call
		// the listener twice.
		if (!cu.isDouble()) {
			switch (v.getId()) {
				// 确定按钮
				case R.id.edittext_dialog_ok_btn:
					myTextDialogListener.ClickBtnOk(et_dialog_content.getText().toString());
					dismiss();
					break;
				// 取消按钮
				case R.id.edittext_dialog_cancel_btn:
					dismiss();
					break;
				default:
					break;
			}
		}
	}

	public interface MyTextDialogListener {
		public void ClickBtnOk(String content);
	}

}
