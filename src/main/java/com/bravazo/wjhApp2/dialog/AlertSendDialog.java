/*
 * Shows a one-button notice dialog. create must run first: it inflates the layout, makes the
 * button close the dialog, and builds the Dialog. show then displays it at 80% of the screen
 * width. canCancel and delayDismiss return this and change nothing.
 */
package com.bravazo.wjhApp2.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.inter.IDialog;

/***
 * 对话框---提醒发货
 */
public class AlertSendDialog implements IDialog {
	private Dialog dialog;
	private Button sure_btn;
	private Activity act;

	@Override
	public IDialog create(Activity act) {
		// With no activity, no dialog is built, so show does nothing and dismiss has no dialog to
		// close.
		if (act == null) {
			return this;
		}
		View view = LayoutInflater.from(act).inflate(
				R.layout.dialog_alert_send, null);
		initView(view);
		addListener();

		this.act = act;
		dialog = new Dialog(act, R.style.MyDialog);
		dialog.setContentView(view);
		return this;
	}

	private void addListener() {
		sure_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void initView(View view) {
		sure_btn = (Button) view.findViewById(R.id.sure_btn);
	}

	@Override
	public void show() {
		if (dialog == null) {
			return;
		}
		dialog.show();
		Display display = act.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Width is applied after show. For example, a 1080 px wide display gives 864 px.
		lp.width = (int) (display.getWidth() * 0.8);
		dialog.getWindow().setAttributes(lp);
	}

	@Override
	public void dismiss() {
		dialog.dismiss();

	}

	@Override
	public IDialog canCancel(boolean canCancel) {
		return this;
	}

	@Override
	public IDialog delayDismiss(int delayTime) {
		return this;
	}

}
