/*
 * Fetches the default receiver address and submits orders on worker threads for an order view.
 * getDefaultAddr delivers its result on the UI thread and drops it if the activity is gone. Both
 * submit methods call setSubmitResult directly from the worker thread. A failed request is passed
 * on as null.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;

import com.bravazo.wjhApp2.bean.OrderSubmitResult;
import com.bravazo.wjhApp2.bean.ReceiverAddress;
import com.bravazo.wjhApp2.dao.OrderDao;
import com.bravazo.wjhApp2.inter.IOrderView;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class OrderPresenter {
    private WeakReference<Activity> wact;
    private IOrderView view;

    public OrderPresenter(IOrderView view,Activity act) {
        this.view = view;
        wact = new WeakReference<>(act);
        view.initHead();
        view.initView();
        view.addListener();
    }

    public void getDefaultAddr(final String userid) {
        view.showWait();
        new Thread(new Runnable() {
            ReceiverAddress addr=null;

            @Override
            public void run() {
                try {
                    addr=OrderDao.getInstance().getDefaultAddr(userid);
                } catch (IOException e) {
                    e.printStackTrace();
                    addr=null;
                }
                // The address is delivered only while the activity still exists; otherwise the
                // result is dropped.
                Activity act=wact.get();
                if(act==null){
                    return;
                }
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setDefaultAdd(addr);
                    }
                });
            }
        }).start();
    }

    /**
     * Submits an order by receiver, user, a carIds string and a buyer message.
     */
    public void submitOrder(final String receiverId ,final String userid , final String carIds,final String buyerMsg) {
        view.showWait();
        new Thread(new Runnable() {
            OrderSubmitResult os=null;

            @Override
            public void run() {
                try {
                    os=OrderDao.getInstance().submitOrder(receiverId,userid,carIds,buyerMsg);
                } catch (IOException e) {
                    e.printStackTrace();
                    os=null;
                }
                // Called on the worker thread, so the view must move any UI work to the main
                // thread itself.
                view.setSubmitResult(os);
            }
        }).start();
    }
    /**
     * Orders a single product by shop id, product id and count, using the other submitOrder
     * overload instead of cart ids.
     */
    public void addTaskDirectly(final String receiverid ,final String uid , final int shopid, final int pid, final int count, final String buyermessage){
        LogUtil.e("task123",receiverid+","+uid+","+shopid+","+pid+","+count+","+buyermessage);

        view.showWait();
        new Thread(new Runnable() {
            OrderSubmitResult os=null;

            @Override
            public void run() {
                try {
                    // os stays null after an IOException, and setSubmitResult receives that null
                    // as the failure result.
                    os=OrderDao.getInstance().submitOrder(receiverid,uid,shopid,pid,count,buyermessage);
                } catch (IOException e) {
                    e.printStackTrace();
                    os=null;
                }
                view.setSubmitResult(os);
            }
        }).start();

    }
}
