/*
 * Builds a loading dialog with a frame animation and shows, hides or auto-hides it through the
 * IDialog methods. create must be called first, because every other method uses the dialog and
 * animation it sets up. delayDismiss sleeps on a new thread and then posts a message, so that the
 * handler closes the dialog.
 */
package com.jalvilio.dial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.inter.IDialog;

public class WaitDialog2 implements IDialog {

	private Dialog dialog;
	private AnimationDrawable animationDrawable;
	
	private static final int DISMISS_DIALOG = 1;
	
	/**
	 * A Handler built with no looper argument binds to the thread that constructs WaitDialog2, so
	 * the delayed dismiss runs there; that thread must have a Looper.
	 */
	private MyHandler handler = new MyHandler(this);
	
	@Override
	public IDialog create(Activity activity) {
		dialog = new Dialog(activity, R.style.MyDialog);
		View v = LayoutInflater.from(activity).inflate(R.layout.loading_dialog, null);
		dialog.setContentView(v);
		// 加载动画
		ImageView animationIV = (ImageView) v.findViewById(R.id.imageView1);
		animationIV.setImageResource(R.anim.wait_anim);
        animationDrawable = (AnimationDrawable) animationIV.getDrawable();
		return this;
	}

	@Override
	public void show() {
		animationDrawable.start();
		dialog.show();
		
	}
	
	public void setCancel(boolean flag) {
		this.dialog.setCancelable(flag);
	}

	@Override
	public void dismiss() {
		dialog.dismiss();
		
	}

	@Override
	public IDialog canCancel(boolean canCancel) {
		dialog.setCancelable(canCancel);
		return this;
	}

	@Override
	public IDialog delayDismiss(final int time) {
		// 让dialog消失
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Reached after the full sleep or after an interrupt cuts it short, so the dialog
				// is dismissed either way.
				handler.sendEmptyMessage(DISMISS_DIALOG);
			}
		}).start();
		return this;
	}
	
	/**
	 * Handler内部类 防止因Handler不是静态而发生的内存泄露
	 *
	 */
	private static class MyHandler extends Handler {

		private WaitDialog2 dialog;

		public MyHandler(WaitDialog2 dialog){
			this.dialog = dialog;
		}

		@Override
		public void handleMessage(Message msg) {

			if (dialog != null){

				switch (msg.what) {
				
				case DISMISS_DIALOG:
					dialog.dismiss();
					break;
				default:
					break;

				}

			}

		}
	}

}
