/*
 * Builds a dialog that lists the shop staff for one product and passes a tapped QQ account on to
 * an outside listener. create inflates the layout, builds a WaitDialog and the staff adapter, then
 * calls loadStaff. loadStaff shows the wait dialog, fetches staff through ProductDao on a worker
 * thread and hands the result back to the UI thread. Message 1001 to Myhandler closes the wait
 * dialog and sets the welcome text from the first staff entry, and it is sent after both a
 * successful load and an IOException. create starts the load at once with the current id, so
 * setProductID belongs before create.
 */
package com.bravazo.wjhApp2.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.adapter.ShopStaffAdapter;
import com.bravazo.wjhApp2.bean.ShopStaff;
import com.bravazo.wjhApp2.dao.ProductDao;
import com.bravazo.wjhApp2.inter.CallQQListener;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.ActivityUtil;

import java.io.IOException;
import java.util.List;

public class QQServiceDialog implements IDialog,CallQQListener{

    private Dialog dialog;
    private Activity act;

    private WaitDialog waitDialog;

    private ShopStaffAdapter shopStaffAdapter;
    /**
     * Null until the worker thread assigns it; the adapter is first built with this null value and
     * only gets the real list through refresh.
     */
    private List<ShopStaff> shopStaffs;

    private RecyclerView qq_staff_recyclerview;
    private ImageView qqNoStaff_iv;
    private TextView WelcomeGuests;
    private Myhandler myhandler;
    private String id;
    /**
     * Receives the account from callQQ; it has to be set before a staff row can be tapped, because
     * callQQ forwards to it directly.
     */
    private CallQQListener callQQListener;

    @Override
    public IDialog create(Activity act) {
        this.act = act;
        View view = LayoutInflater.from(act).inflate(R.layout.dialog_qq_service,null);
        dialog = new Dialog(act,R.style.MyDialog);
        dialog.setContentView(view);

        qq_staff_recyclerview = ((RecyclerView) dialog.findViewById(R.id.qqStaff_recyclerview));
        qqNoStaff_iv = ((ImageView) dialog.findViewById(R.id.qqstaff_nostaff));
        WelcomeGuests = ((TextView) dialog.findViewById(R.id.WelcomeGuests));

        waitDialog = new WaitDialog();
        waitDialog.create(this.act);

        // The adapter gets this dialog as its CallQQListener, so a tap in a staff row arrives at
        // callQQ below.
        shopStaffAdapter = new ShopStaffAdapter(shopStaffs,this.act,this);
        qq_staff_recyclerview.setAdapter(shopStaffAdapter);
        qq_staff_recyclerview.setLayoutManager(new LinearLayoutManager(this.act));
        shopStaffAdapter.notifyDataSetChanged();

        // Handler's no-argument constructor binds to the Looper of the calling thread, so create
        // must run on the UI thread for handleMessage to touch views.
        myhandler = new Myhandler();

        loadStaff();
        return this;
    }

    public void setCallQQListener(CallQQListener callQQListener){
        this.callQQListener = callQQListener;
    }

    public void setProductID(String id){
        this.id = id;
    }

    private void loadStaff(){

        // Shown before the worker starts, so the wait dialog stays up until message 1001 closes
        // it.
        if(waitDialog != null){
            waitDialog.show();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                ProductDao instance = ProductDao.getInstance();
                try {
                    // Runs on the worker thread; an IOException skips the UI block below and only
                    // sends 1001, so the views keep their previous state.
                    shopStaffs = instance.getShopStaffByProductId(id);
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shopStaffAdapter.refresh(shopStaffs);
                            // Queued rather than handled inline, so the wait dialog closes and the
                            // welcome text is set on a later pass of the main loop, after this
                            // visibility switch.
                            myhandler.sendEmptyMessage(1001);

                            // A null or size-0 result shows the no-staff image and hides the list
                            // and welcome text; for example, a list of 2 skips this block and
                            // takes the next one.
                            if(shopStaffs == null || shopStaffs.size() == 0){
                                qqNoStaff_iv.setVisibility(View.VISIBLE);
                                qq_staff_recyclerview.setVisibility(View.GONE);
                                WelcomeGuests.setVisibility(View.GONE);
                            }

                            if(shopStaffs != null && shopStaffs.size() > 0){
                                qqNoStaff_iv.setVisibility(View.GONE);
                                qq_staff_recyclerview.setVisibility(View.VISIBLE);
                                WelcomeGuests.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                    // Sent from the worker thread, yet still handled on the UI thread, so the wait
                    // dialog closes even when loading fails.
                    myhandler.sendEmptyMessage(1001);
                }

            }
        }).start();
    }

    @Override
    public void show() {
        // The dialog opens only while ActivityUtil reports the activity as foreground. The width
        // below is applied in either case.
        if(act != null && ActivityUtil.getInstance().isForeground(act)){
            dialog.show();
        }

        Display display = act.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // 80% of the display width, truncated by the cast: 1080 px gives 864, and 1079 px gives
        // 863.2, stored as 863.
        layoutParams.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public IDialog canCancel(boolean b) {
        dialog.setCancelable(b);
        return this;
    }

    @Override
    public IDialog delayDismiss(final int ms) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(ms);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(act != null){
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }
            }
        }).start();
        return this;
    }

    @Override
    public void callQQ(String qqAccount) {
        callQQListener.callQQ(qqAccount);
    }


    private class Myhandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // Only code 1001 is handled. Any exception from refresh or setText is printed and not
            // rethrown.
            if(msg.what == 1001){
                if(waitDialog != null){
                    waitDialog.dismiss();
                }

                try {
                    shopStaffAdapter.refresh(shopStaffs);

                    if(shopStaffs != null && shopStaffs.size() > 0){
                        // The welcome text comes from the first staff entry only.
                        WelcomeGuests.setText(shopStaffs.get(0).getWelcomeGuests());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
