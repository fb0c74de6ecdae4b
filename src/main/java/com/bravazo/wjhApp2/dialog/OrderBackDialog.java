/*
 * Asks the user to confirm returning an order. create takes the activity as listener only if it
 * implements OrderBackListener, then inflates the layout, wires both buttons and builds the
 * Dialog. Confirm calls backSure on that activity and then closes; cancel only closes. show
 * displays the dialog at 80% of the screen width. canCancel and delayDismiss return this without
 * effect.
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
 * 对话框---订单退回确认
 */
public class OrderBackDialog implements IDialog {
    private Dialog dialog;
    private Button sure_btn, cancel_btn;
    private Activity act;
    private OrderBackListener listener;

    @Override
    public IDialog create(Activity act) {
        if (act == null) {
            return this;
        }
        // The listener is taken only from an activity that implements the interface; otherwise it
        // stays null.
        if(act instanceof OrderBackListener) {
            listener = (OrderBackListener)act;
        }
        View view = LayoutInflater.from(act).inflate(R.layout.dialog_order_back, null);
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
                // The callback runs before the dialog closes.
                listener.backSure();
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
        sure_btn = (Button) view.findViewById(R.id.sure_btn);
        cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
    }

    @Override
    public void show() {
        if (dialog == null) {
            return;
        }
        dialog.show();
        Display display = act.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is 80% of the display, e.g. 1080 px gives 864 px.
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

    /**
     * Implemented by the hosting activity, which carries out the order return.
     */
    public interface OrderBackListener{
        public void backSure();
    }

}
