/*
 * Base activity for screens that start a WeChat payment. pay checks that WeChat is installed and
 * recent enough. It then asks the server for an order on a worker thread and posts the result to
 * MyHandler as a GET_ORDER message. On the main thread, handleMessage calls sendReq, which builds
 * a PayReq from the server data and hands it to MyAsyncTask to send through IWXAPI while the wait
 * dialog shows. Payment results come back as broadcasts with action
 * "android.intent.action.WEI_PAY_RESULT", which are forwarded to onWeixinReceive for subclasses to
 * override. api and waitDialog are static, so every instance shares them.
 */
package com.bravazo.wjhApp2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.branoto.payproduce.bean.Data;
import com.branoto.payproduce.bean.WeiReturn;
import com.branoto.payproduce.dao.MoneyDao;
import com.branoto.payproduce.utl.Contants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WeixinPayActivityBase extends ActivityBase {
    protected MyHandler handler;
    /**
     * Static and created on the first pay call, so every later instance reuses the same API
     * object.
     */
    protected static IWXAPI api;
    /**
     * Static: each onCreate replaces it with a dialog bound to the newest activity, and any
     * instance's onDestroy sets it to null, which is why every user checks for null.
     */
    protected static IDialog waitDialog;
    /**
     * Message code that links the worker thread's result to handleMessage.
     */
    protected static final int GET_ORDER = 1000;
    /**
     * Built in the field initialiser, so it already exists when onCreate registers it and
     * onDestroy unregisters it.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onWeixinReceive(intent);

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        waitDialog = new WaitDialog().create(this);
        handler = new MyHandler(this);
        registerReceiver();
    }

    /**
     * Empty hook; subclasses override it to read the payment result broadcast.
     */
    protected void onWeixinReceive(Intent intent) {
    }

    protected void registerReceiver() {
        IntentFilter oIntentFilter = new IntentFilter();
        oIntentFilter.addAction("android.intent.action.WEI_PAY_RESULT");
        registerReceiver(myReceiver, oIntentFilter);
    }

    protected void pay(final String money, final int userid) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }
        // Stops with a toast when the WeChat app is not installed.
        if (!api.isWXAppInstalled()) {
            showToast("没有安装微信");
            return;
        }
        // 检测手机是否支持微信支付
        int wxSdkVersion = api.getWXAppSupportAPI();
        // Stops with a toast when the reported supported API level is below this fixed threshold.
        if (wxSdkVersion < 0x22000001) {
            showToast("当前微信版本不支持微信支付功能");
            return;
        }
        // The server call runs off the main thread; its result returns through the handler because
        // sendReq shows toasts and dialogs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message oMessage = handler.obtainMessage();
                // wr may be null; sendReq turns a null result into an error toast.
                WeiReturn wr = MoneyDao.getInstance().payByServer(Contants.serverURL, userid, money, WeixinPayActivityBase.this);
                oMessage.what = GET_ORDER;
                oMessage.obj = wr;
                handler.sendMessage(oMessage);
            }
        }).start();
    }

    private void sendReq(WeiReturn wr) {
        if (wr == null) {
            Toast.makeText(this, "请求订单异常!", Toast.LENGTH_SHORT).show();
        } else {
            // Only the status "ok" builds a payment request; any other status shows the server's
            // message.
            if (wr.getStatus().equals("ok")) {
                Data data = wr.getData();
                String prepay_id = data.getPrepayid();
                String nonceStr = data.getNoncestr();
                String timeStamp = data.getTimestamp();
                // The signature comes from the server and is used as is; nothing is signed on the
                // device.
                String sign = data.getSign();
                PayReq request = new PayReq();
                request.appId = "YOUR_WECHAT_APP_ID";
                request.partnerId = "YOUR_WECHAT_PARTNER_ID";
                request.prepayId = prepay_id;
                request.packageValue = "Sign=WXPay";
                request.nonceStr = nonceStr;
                request.timeStamp = timeStamp;
                request.sign = sign;

                List<NameValuePair> signParams = new LinkedList<NameValuePair>();
                signParams.add(new BasicNameValuePair("appid", request.appId));
                signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
                signParams.add(new BasicNameValuePair("package", request.packageValue));
                signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
                signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
                signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));
                // Sends the request through MyAsyncTask so the call happens off the main thread
                // while the wait dialog is shown.
                new MyAsyncTask().execute(request);
            } else {
                showToast("调用微信支付失败，原因是：" + wr.getMsg());
            }
        }
    }

    /**
     * Static nested class, so it holds no activity reference and reaches the shared api and
     * waitDialog through the static fields.
     */
    private static class MyAsyncTask extends AsyncTask<PayReq, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (waitDialog != null)
                waitDialog.show();

        }

        @Override
        protected Void doInBackground(PayReq... params) {
            // Registers the app id with WeChat right before each send.
            api.registerApp("YOUR_WECHAT_APP_ID");
            // Only the first request in params is sent.
            api.sendReq(params[0]);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (waitDialog != null)
                waitDialog.dismiss();
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (waitDialog != null)
            waitDialog.dismiss();
        // Clearing the static field affects every instance, including one still showing the
        // dialog.
        waitDialog = null;
        // myReceiver is set in its field initialiser, so this always unregisters the receiver
        // added in onCreate.
        if (myReceiver != null)
            unregisterReceiver(myReceiver);
    }

    /**
     * Created in onCreate with the no-argument Handler constructor, so messages are handled on the
     * main thread's Looper; it keeps a direct reference to the activity.
     */
    private static class MyHandler extends Handler {
        private WeixinPayActivityBase act;

        public MyHandler(WeixinPayActivityBase act) {
            this.act = act;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only GET_ORDER messages are handled; their obj is the WeiReturn posted by pay's
            // worker thread, possibly null.
            if (msg.what == GET_ORDER) {
                WeiReturn oWeiReturn = (WeiReturn) msg.obj;
                act.sendReq(oWeiReturn);
            }
            super.handleMessage(msg);
        }

    }
}
