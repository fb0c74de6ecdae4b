/*
 * Shows a confirm/cancel dialog with caller-supplied text. The text comes through the constructor
 * and the confirm handler through setHintListener, which should be set before the confirm button
 * is tapped. create inflates the layout, fills the text, wires both buttons and builds the Dialog.
 * Confirm calls hintSure and then closes; cancel only closes. show sizes the dialog to 80% of the
 * screen width.
 */
package com.bravazo.wjhApp2.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.inter.IDialog;

/***
 * 对话框---提示确认
 */
public class HintDialog implements IDialog {
	private Dialog dialog;
	private Button sure_btn, cancel_btn;
	private Activity act;
	private TextView hint_tv;
	private String hintText = "";
	private HintListener listener;

	/**
	 * The text is stored now and applied to the view only when create runs.
	 */
	public HintDialog(String text) {
		hintText = text;
	}

	public void setHintListener(HintListener listener){
	    this.listener = listener;
    }

	@Override
	public IDialog create(Activity act) {
		if (act == null) {
			return this;
		}
		View view = LayoutInflater.from(act).inflate(R.layout.dialog_hint, null);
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
                // The listener comes only from setHintListener, not from the activity, so it must
                // be set before this click.
                listener.hintSure();
                dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
	}

	private void initView(View view) {
		hint_tv = (TextView) view.findViewById(R.id.hint_tv);
        sure_btn = (Button) view.findViewById(R.id.sure_btn);
        cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        // An empty string keeps whatever text the layout defines.
        if(!"".equals(hintText)) {
            hint_tv.setText(hintText);
        }
	}

	@Override
	public void show() {
		if (dialog == null) {
			return;
		}
		dialog.show();
		Display display = act.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Width is 80% of the display, e.g. 720 px gives 576 px.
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

	public interface HintListener{
	    public void hintSure();
    }

}
