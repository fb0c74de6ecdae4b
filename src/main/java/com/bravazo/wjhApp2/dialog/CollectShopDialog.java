/*
 * Offers a single action row that asks the hosting activity to uncollect a shop. It reuses the
 * product dialog's layout. create takes the activity as listener only if it implements
 * CollectShopDialogListener, then inflates, wires the row and builds the Dialog. show displays it
 * at 80% of the screen width. setCollectShop should be called before the row is tapped, since the
 * click passes the current shop field, null by default.
 */
package com.bravazo.wjhApp2.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.CollectShop;
import com.bravazo.wjhApp2.inter.IDialog;

/***
 * 对话框---收藏夹取消收藏
 */
public class CollectShopDialog implements IDialog {
    private Dialog dialog;
    private LinearLayout dialog_handle1_ll;
    private Activity act;
    private CollectShopDialogListener listener;
    private CollectShop shop = null;

    public void setCollectShop(CollectShop shop){
        this.shop = shop;
    }
    @Override
    public IDialog create(Activity act) {
        if (act == null) {
            return this;
        }
        // The listener is taken only from an activity that implements the interface; otherwise it
        // stays null.
        if (act instanceof CollectShopDialogListener) {
            listener = (CollectShopDialogListener) act;
        }
        View view = LayoutInflater.from(act).inflate(R.layout.dialog_collect_pro_handle, null);
        initView(view);
        addListener();

        this.act = act;
        dialog = new Dialog(act, R.style.MyDialog);
        dialog.setContentView(view);
        return this;
    }

    private void addListener(){
        dialog_handle1_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback runs before the dialog closes, with the shop set by setCollectShop.
                listener.cancelCollectShop(shop);
                dismiss();
            }
        });
    }
    private void initView(View view) {
        dialog_handle1_ll = (LinearLayout)view.findViewById(R.id.dialog_handle1_ll);
    }

    @Override
    public void show() {
        if(dialog == null){
            return ;
        }
        dialog.show();
        Display display = act.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is 80% of the display, e.g. 1080 px gives 864 px.
        lp.width = (int)(display.getWidth()*0.8);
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
     * Implemented by the hosting activity, which performs the actual removal.
     */
    public interface CollectShopDialogListener{
        public void cancelCollectShop(CollectShop shop);
    }


}
