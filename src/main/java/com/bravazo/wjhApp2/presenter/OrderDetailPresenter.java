/*
 * Runs order-detail, cancel and confirm requests on worker threads and reports each result to the
 * caller's Handler as a Message. Each call first shows the wait indicator. The handler then
 * receives what 100 for details, 101 for cancel or 102 for confirm, with the result, or null, in
 * obj. Hiding the indicator is left to whoever handles the message.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.OrderTradeInfo;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dao.OrderDao;
import com.bravazo.wjhApp2.inter.IOrderDetailView;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class OrderDetailPresenter {
    private WeakReference<Activity> wact;
    private IOrderDetailView view;

    public OrderDetailPresenter(IOrderDetailView view,Activity act) {
        this.view = view;
        wact = new WeakReference<>(act);
        view.initHead();
        view.initView();
        view.addListener();
    }

    public void getOrderTradeData(final String orderId, final Handler handler){
        // A null or blank id returns before the wait indicator is shown, and no message is sent.
        if(orderId==null||orderId.trim().length()==0){
            return;
        }
        view.showWait();
        new Thread(new Runnable() {
            OrderTradeInfo info=null;
            // Obtained while the Runnable is built on the calling thread, and already targeted at
            // this handler.
            Message msg=handler.obtainMessage();

            @Override
            public void run() {
                try {
                    info=OrderDao.getInstance().getOrderDetailByOrderID(orderId);
                } catch (IOException e) {
                    e.printStackTrace();
                    info=null;
                }
                msg.what=100;
                msg.obj=info;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public void cancelOrderTrade(final String tradeId,final Handler handler) {
        view.showWait();
        new Thread(new Runnable() {
            VerificationModel ver = null;
           Message msg=handler.obtainMessage();

            @Override
            public void run() {
                try {
                    // The user id is read on the worker thread from the activity held in wact.
                    ver = OrderDao.getInstance().cancelOrder(DataClass.getUser(wact.get()).getID(),tradeId);
                } catch (IOException e) {
                    e.printStackTrace();
                    ver = null;
                }
                msg.what=101;
                msg.obj=ver;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public void confirmOrder(final String tradeId, final Handler handler) {
        view.showWait();
        new Thread(new Runnable() {
            VerificationModel ver = null;
            Message msg=handler.obtainMessage();

            @Override
            public void run() {
                try {
                    ver = OrderDao.getInstance().confirmOrder(DataClass.getUser(wact.get()).getID(),tradeId);
                } catch (IOException e) {
                    e.printStackTrace();
                    ver = null;
                }
                msg.what=102;
                msg.obj=ver;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
