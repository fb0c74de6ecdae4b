/*
 * Shows a centred, title-less dialog with two spinners for picking a time: hours 7 to 19 on the
 * left and minutes 00 or 30 on the right, so choices run in half-hour steps from 7:00 to 19:30.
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
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.bravazo.wjhApp2.R;

/**
 * 获取输入时间的对话框
 * 
 */
public class TimeDial extends Dialog{
	
	/**
	 * Public value set to -1 at construction; nothing in this class changes it.
	 */
	public int flge = -1;
	
	public TimeDial(Context context) {
		super(context);
		
		// initView must run first: findViewById on the dialog searches the content view that
		// initView sets, so in the other order the spinners would be null.
		initView(context);
		timeInit(context);
	}


	private void timeInit(Context context) {

		// 前边时间的内容
		String[] letfValue = { "7", "8", "9", "10","11", "12", "13", "14","15", "16", "17", "18","19"};
		
		// 后边时间的内容
		String[] rightValue = { "00", "30"};
		
		Spinner left = (Spinner) findViewById(R.id.left_time);
		Spinner right = (Spinner) findViewById(R.id.right_time);
		
		 // The closed spinner shows the chosen string as is, and the open list uses the platform's
		 // dropdown row.
		 ArrayAdapter<String> adapterLeft = new ArrayAdapter<String>(  
			context, android.R.layout.simple_spinner_item, letfValue);   
		 adapterLeft.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
	     // 设置适配器
		 left.setAdapter(adapterLeft);
	    
		
		// 显示右边的内容数据
		 ArrayAdapter<String> adapterRight = new ArrayAdapter<String>(  
			context, android.R.layout.simple_spinner_item, rightValue);  
	     adapterRight.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
	     // 设置适配器
		 right.setAdapter(adapterRight);
	}

	private void initView(Context context) {
		// 去掉标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  

		View view = View.inflate(context, R.layout.time_dial, null);

		// 设置显示的内容
		setContentView(view);

		// 让对话框居中显示
		Window dialogwinWindow = getWindow();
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
