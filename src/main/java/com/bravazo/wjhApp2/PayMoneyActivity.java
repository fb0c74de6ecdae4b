/*
 * Shows the account balance and lets a logged-in user top it up through WeChat Pay or Alipay. When
 * no user is logged in, onCreate starts the login screen and the balance is filled in from
 * onActivityResult. Each edit of the amount field goes to EditTextFormat with mHandler, and
 * MyHandler reacts to message codes that enable or disable the top-up button. Alipay runs on a
 * worker thread and posts the fetched order state to MyHandler. WeChat sends its outcome back as a
 * broadcast to myReceiver, which queries the order state. Both success paths add zhiMoney to money
 * and redraw the balance text.
 */
package com.bravazo.wjhApp2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.branoto.payproduce.bean.Data;
import com.branoto.payproduce.bean.Order;
import com.branoto.payproduce.bean.OrderInfo;
import com.branoto.payproduce.bean.WeiReturn;
import com.branoto.payproduce.dao.MoneyDao;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.Contants;
import com.bravazo.wjhApp2.util.EditTextFormat;
import com.bravazo.wjhApp2.util.MD5;
import com.jalvilio.beans.User;
import com.jalvilio.dial.WaitDialog2;
import com.jalvilio.resourse.ActivityList;
import com.jalvilio.resourse.DataClass;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: PayMoneyActivity
 * @Description: 充值页面
 */
public class PayMoneyActivity extends BaseFragmentActivity implements
        View.OnClickListener, TextWatcher {
    private TextView tv_user_money;
    private EditText et_money;
    private LinearLayout ll_weixin_pay;
    private LinearLayout ll_zhi_pay;
    /**
     * 支付方式
     **/
    private RadioGroup group_pay_way;
    private RadioButton radio_weixin;
    private RadioButton radio_zhi;
    /**
     * 开始充值
     **/
    private Button btn_inMoney;
    /**
     * Message codes handled by MyHandler. Codes 3 and 4 have no named constant; they enable and
     * disable the top-up button.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int MUCH_MONEY = 2;
    /**
     * Request code for the login screen started from onCreate; onActivityResult matches on it.
     */
    private static final int START_LOGIN = 12;
    /**
     * 精度，显示到小数点后两位
     **/
    private int afterDot = 0;
    /**
     * 是否开始记录小数点
     **/
    private boolean startDot = false;
    /**
     * 输入框改变之前的值得长度
     **/
    private int beforeLen = 0;
    /**
     * Text of et_money just before the latest edit. It is captured in beforeTextChanged and handed
     * to EditTextFormat.formatEditTextMoney in afterTextChanged.
     */
    private String beforeString;
    /**
     * Set by payByZhi and then read by its worker thread, which fetches the payment result through
     * it after pay returns.
     */
    private OrderInfo orderInfo;
    /**
     * 查询支付结果的次数
     **/
    private int getResultCount = 0;
    /**
     * Loaded again from Config3.properties by getConfigData on every WeChat payment. appkey is
     * used only as the trailing key in genAppSign.
     */
    private String appid;
    private String partnerid;
    private String appkey;
    /**
     * 用来保存微信支付的result
     **/
    private WeiReturn weiReturn;
    /**
     * Created on the first WeChat payment and reused by later ones; cleared in onDestroy.
     */
    private IWXAPI api;
    // 账户当前余额
    private double money = 0.0;
    // 本次充值的金额
    private double addMoney;
    // 支付发起时的金额
    private String zhiMoney;
    /**
     * Wait dialog that cannot be cancelled, shown only while the WeChat request is being sent.
     */
    private IDialog dialog;

    /**
     * The title and layout are set before super.onCreate is called. The balance comes from the
     * "money" extra, with 0.0 when it is absent. It is shown only if a user is logged in;
     * otherwise the login result shows it later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = "我要充值";
        setContentView(R.layout.activity_pay_money);
        super.onCreate(savedInstanceState);
        money = getIntent().getDoubleExtra("money", 0.0);
        initView();
        initListener();
        initBroadcast();
        ActivityList.addActivity(this);
        if (DataClass.getUser() != null && DataClass.getUser().isLogined()) {
            initData(money);
        } else {
            Intent it = new Intent(this, WjhLoginActivity.class);
            it.putExtra("fromActivity", "我要充值");
            startActivityForResult(it, START_LOGIN);
        }
    }

    /**
     * Passes the balance as plain Double text, so 12.5 becomes "12.5". The two-digit rounding used
     * after a payment is not applied here.
     */
    private void initData(double money) {
        stringformat(String.valueOf(money));
    }

    /**
     * Only a RESULT_OK from the login request refreshes the display. The balance then comes from
     * the user now held by DataClass, not from the intent extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 启动登陆请求
                case START_LOGIN:
                    User user = DataClass.getUser(getApplicationContext());
                    double money = user.getMoney();
                    initData(money);
                    break;
            }
        }
    }

    /**
     * 把金额填入格式字符串并显示在余额控件上
     *
     * @param replaceStr
     */
    private void stringformat(String... replaceStr) {
        // Each argument fills one placeholder of txt_now_money_str2 in order. The result is parsed
        // as HTML, so the format resource can carry markup.
        String format = getResources().getString(R.string.txt_now_money_str2);
        String result = String.format(format, replaceStr);
        String reg = getResources().getString(R.string.txt_now_money_hint);
        tv_user_money.setText(Html.fromHtml(result));
    }

    /**
     * Listens only for the WeChat result action. onDestroy unregisters this receiver, so the two
     * calls must stay paired.
     */
    private void initBroadcast() {
        IntentFilter fil = new IntentFilter();
        fil.addAction("android.intent.action.WEI_PAY_RESULT");
        registerReceiver(myReceiver, fil);
    }

    private void initListener() {
        radio_weixin.setOnClickListener(this);
        radio_zhi.setOnClickListener(this);
        et_money.addTextChangedListener(this);
        et_money.setOnClickListener(this);
        ll_weixin_pay.setOnClickListener(this);
        ll_zhi_pay.setOnClickListener(this);
        // The top-up button starts with no listener. It gets one only when MyHandler handles
        // message 3, or after a payment call returns.
        btn_inMoney.setOnClickListener(null);
        title_logo.setOnClickListener(this);
    }

    private void initView() {
        group_pay_way = (RadioGroup) findViewById(R.id.group_pay_way);
        radio_weixin = (RadioButton) findViewById(R.id.radio_weixin);
        radio_zhi = (RadioButton) findViewById(R.id.radio_zhi);
        tv_user_money = (TextView) findViewById(R.id.tv_user_money);
        et_money = (EditText) findViewById(R.id.et_money);
        ll_weixin_pay = (LinearLayout) findViewById(R.id.ll_weixin_pay);
        ll_zhi_pay = (LinearLayout) findViewById(R.id.ll_zhi_pay);
        btn_inMoney = (Button) findViewById(R.id.btn_inMoney);
        et_money.setCursorVisible(false); // 设置输入框中的光标不可见
        // The dialog is created once here and reused for every WeChat request.
        dialog = new WaitDialog2();
        dialog.create(this);
        dialog.canCancel(false);
        ActivityList.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in initBroadcast, resets the state fields and detaches
        // every view from the decor view.
        unregisterReceiver(myReceiver);
        afterDot = 0;
        startDot = false;
        beforeLen = 0;
        beforeString = null;
        orderInfo = null;
        getResultCount = 0;
        weiReturn = null;
        api = null;
        money = 0.0;
        addMoney = 0.0;
        dialog=null;
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        ActivityList.removeActivity(this);
        System.gc();
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored while cu.isDouble() returns true. The two radio buttons are kept
        // mutually exclusive by hand, and tapping either surrounding layout checks its own radio.
        if (!cu.isDouble()) {
            if (v.getId() == radio_weixin.getId()) {
                radio_zhi.setChecked(false);
            } else if (v.getId() == radio_zhi.getId()) {
                radio_weixin.setChecked(false);
            } else if (v.getId() == et_money.getId()) {
                et_money.setCursorVisible(true); // 再次点击显示光标
            } else if (v.getId() == ll_weixin_pay.getId()) {
                radio_zhi.setChecked(false);
                radio_weixin.setChecked(true);
            } else if (v.getId() == ll_zhi_pay.getId()) {
                radio_weixin.setChecked(false);
                radio_zhi.setChecked(true);
            } else if (v.getId() == btn_inMoney.getId()) {
                // The listener is removed first. The text is then rounded with #.##, so "3.456"
                // becomes "3.46". A zero amount shows a toast and sends message 4, which disables
                // the button.
                btn_inMoney.setOnClickListener(null);
                String moneyEnd = et_money.getText().toString();// 最终输入的金额
                DecimalFormat df = null;
                try {
                    df = new DecimalFormat("#.##");
                    // An empty or non-numeric field makes parseDouble throw NumberFormatException.
                    // That lands in the catch below, which also disables the button.
                    String moneyNow = df.format(Double.parseDouble(moneyEnd));
                    if (EditTextFormat.checkZero(moneyNow)) {
                        Toast.makeText(this, "输入金额要大于0！", Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(4);
                        return;
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "请输入正确金额！", Toast.LENGTH_SHORT).show();
                    mHandler.sendEmptyMessage(4);
                    return;
                }
                // The choice follows radio_weixin alone, so any other state, including neither
                // radio checked, pays with Alipay. The listener comes back as soon as the call
                // returns, before the payment itself finishes, because both methods hand off to a
                // background task.
                if (radio_weixin.isChecked()) {
                    btn_inMoney.setOnClickListener(null);
                    payByWei();
                    btn_inMoney.setOnClickListener(this);
                } else {
                    btn_inMoney.setOnClickListener(null);
                    payByZhi();
                    btn_inMoney.setOnClickListener(this);
                }
            } else if (v.getId() == title_logo.getId()) {
                // The title logo puts the string "add" under addMoney. The back key puts the
                // double amount under the same key.
                Intent it = new Intent();
                it.putExtra("addMoney", "add");
                setResult(Activity.RESULT_OK, it);
                sendBroadcast(new Intent("com.money.update"));
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns RESULT_OK with the last successful top-up, or 0.0 if there was
        // none. It also sends the com.money.update broadcast before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent it = new Intent();
            it.putExtra("addMoney", addMoney);
            setResult(Activity.RESULT_OK, it);
            sendBroadcast(new Intent("com.money.update"));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void payByWei() {
        getConfigData();

        // 把AppId设置一遍，用来判断是否有微信支付
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, appid);
        }
        // 说明没有安装微信
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "没有安装微信", Toast.LENGTH_LONG).show();
        } else {
            // 判断手机中的微信版本是否支持微信支付
            boolean wxAppSupportAPI = api.getWXAppSupportAPI() >= 0x22000001;
            if (!wxAppSupportAPI) {
                Toast.makeText(this, "当前微信版本不支持微信支付功能！", Toast.LENGTH_SHORT)
                        .show();
            } else {
                MoneyDao dao = MoneyDao.getInstance();
                zhiMoney = et_money.getText().toString();
                // Asks the server to create the payment order for the typed amount. A null result
                // is reported as a network error; any status other than "ok" shows the server
                // message.
                weiReturn = dao.payByServer(Contants.serverURL,//
                        DataClass.getUser(getApplicationContext()).getID(),//
                        "" + zhiMoney,//
                        this);
                if (weiReturn == null) {
                    Toast.makeText(this, "网络异常！", Toast.LENGTH_SHORT).show();
                } else if (weiReturn.getStatus().equals("ok")) {
                    Data data = weiReturn.getData();
                    String prepayid = data.getPrepayid();
                    String noncestr = data.getNoncestr();
                    PayReq req = new PayReq();
                    req.appId = appid;
                    req.partnerId = partnerid;
                    req.prepayId = prepayid;
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = noncestr;
                    // The timestamp is in seconds, from genTimeStamp.
                    req.timeStamp = String.valueOf(genTimeStamp());
                    // Pairs are added in ascending key order. genAppSign joins them in list order,
                    // so this order decides the exact string that gets signed.
                    List<NameValuePair> signParams = new LinkedList<>();
                    signParams.add(new BasicNameValuePair("appid", req.appId));
                    signParams.add(new BasicNameValuePair("noncestr",
                            req.nonceStr));
                    signParams.add(new BasicNameValuePair("package",
                            req.packageValue));
                    signParams.add(new BasicNameValuePair("partnerid",
                            req.partnerId));
                    signParams
                            .add(new BasicNameValuePair("prepayid", req.prepayId));
                    signParams.add(new BasicNameValuePair("timestamp",
                            req.timeStamp));
                    req.sign = genAppSign(signParams);
                    // registerApp and sendReq run in doInBackground. onPreExecute and
                    // onPostExecute run on the main thread, so the dialog is shown and dismissed
                    // there.
                    new AsyncTask<PayReq, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            dialog.show();
                        }

                        @Override
                        protected Void doInBackground(PayReq... params) {

                            api.registerApp(appid);
                            api.sendReq(params[0]);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            dialog.dismiss();
                        }

                    }.execute(req);
                } else {
                    Toast.makeText(this,
                            "调用微信支付失败，原因是：" + weiReturn.getMsg(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /*******************************
     * 读取一些配置信息 **********************************
     */
    private void getConfigData() {
        // Reads the file from the class path through OrderInfo's class loader. A missing file
        // makes load receive null, and that also lands in the catch below. After any failure the
        // three fields come back null from the empty Properties.
        InputStream is = OrderInfo.class.getClassLoader()
                .getResourceAsStream("Config3.properties");
        Properties pt = new Properties();
        try {
            pt.load(is);
            Log.v("Properties", "加载配置文件成功");
        } catch (Exception e) {
            Log.v("Properties", "加载配置文件失败");
            e.printStackTrace();
        }
        appid = pt.getProperty("APP_ID");
        partnerid = pt.getProperty("PARTNER_ID");
        appkey = pt.getProperty("APP_KEY");

        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private long genTimeStamp() {
        // Integer division drops the milliseconds, so 1234567 ms gives 1234.
        return System.currentTimeMillis() / 1000;
    }

    private String genAppSign(List<NameValuePair> params) {
        // Appends "name=value&" for each pair in list order, then "key=" and appkey. The MD5 of
        // those bytes in the platform default charset is returned in upper case. For example,
        // pairs a=1 and b=2 give "a=1&b=2&key=" followed by appkey.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(appkey);
        String appSign = MD5.getMessageDigest(sb.toString().getBytes())
                .toUpperCase();
        Log.e("orion", "orion2=" + appSign);
        return appSign;
    }


    /**
     * 使用支付宝支付的方法
     */
    private void payByZhi() {
        // Builds the order string through OrderInfo for the typed amount. A null string means it
        // could not be produced, and only a toast is shown.
        orderInfo = OrderInfo.getInstance(this);

        orderInfo.setNotifyURL("http://pay.example/forapp2/payment/alipay/notify.aspx");// 设置异步通知url
        zhiMoney = et_money.getText().toString();
        final String payInfo = orderInfo.initOrderInfo(Contants.codeURL,//
                Contants.signURL,//
                DataClass.getUser(getApplicationContext()).getCompanyID(),//
                "账户充值", "充值到账户", //
                zhiMoney);
        if (payInfo == null) {
            Toast.makeText(this, "网络异常！", Toast.LENGTH_SHORT).show();
        } else {
            new PayTask(this);
            // pay waits for Alipay to finish, so it runs on a new thread. Afterwards the order
            // state is fetched from resultURL and posted to MyHandler as SDK_PAY_FLAG.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(PayMoneyActivity.this);
                    alipay.pay(payInfo, true);
                    Message msg = Message.obtain();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = orderInfo.getPayResult(Contants.resultURL);
                    // This increment sets the counter to 1 before the first check, which shapes
                    // the retry count in MyHandler.
                    getResultCount++;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * 处理支付宝支付结果、金额过大提示和充值按钮的可用状态
     */
    private static class MyHandler extends Handler {
        /**
         * Holds the activity directly and reads and writes its private fields and views. Messages
         * run on the main looper, because the handler is built while the activity is being
         * constructed on the main thread.
         */
        private PayMoneyActivity pm;

        public MyHandler(PayMoneyActivity pm) {
            this.pm = pm;
        }

        @Override
        public void handleMessage(Message msg) {
            if (pm != null) {
                switch (msg.what) {
                    case SDK_PAY_FLAG:
                        Order order = (Order) msg.obj;
                        // On success the amount captured in zhiMoney is added: a balance of 10.0
                        // plus "5.5" gives 15.5. Formatting keeps at most two fraction digits with
                        // locale grouping, so 12345.678 shows as 12,345.68 in an English locale.
                        if (order.getData().equals("5")) {//用order的data来判断支付,“5” 成功
                            Toast.makeText(pm, "支付成功", Toast.LENGTH_SHORT).show();
                            pm.getResultCount = 0;
                            //支付成功，获取计量的金额
                            pm.addMoney = Double.parseDouble(pm.zhiMoney);
                            pm.money += pm.addMoney;

                            NumberFormat ddf1 = NumberFormat.getNumberInstance();
                            ddf1.setMaximumFractionDigits(2);
                            String pricenow = ddf1.format(pm.money);
                            // 进行字符串的拼接，然后修改money控件的文字显示
                            pm.stringformat(String.valueOf(pricenow));

                        } else {//未成功时重新处理，最多三次
                            // A failed order is checked once more and then reported. The count
                            // goes 1 to 2, which is below 3, so the message is resent. On the next
                            // pass it reaches 3, so the toast shows and the count resets to 0. The
                            // resent message carries the same Order object.
                            pm.getResultCount++;
                            if (pm.getResultCount < 3) {
                                Message msg1 = Message.obtain();
                                msg1.what = SDK_PAY_FLAG;
                                msg1.obj = order;
                                pm.mHandler.sendMessage(msg1);
                            } else {
                                Toast.makeText(pm, "支付失败", Toast.LENGTH_SHORT)
                                        .show();
                                pm.getResultCount = 0;
                            }
                        }
                        break;
                    // Only shows a toast; the balance and the button are left as they are.
                    case MUCH_MONEY: // 输入数字过大
                        Toast.makeText(pm, "输入金额不能大于99，999", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    // Codes 3 and 4 change the enabled state and the listener together. Each acts
                    // only when the state actually flips, so a repeated message does nothing.
                    case 3:// 可以进行点击
                        if (!pm.btn_inMoney.isEnabled()) {
                            pm.btn_inMoney.setEnabled(true);
                            pm.btn_inMoney.setOnClickListener(pm);
                        }
                        break;
                    case 4:// 不可以进行点击
                        if (pm.btn_inMoney.isEnabled()) {
                            pm.btn_inMoney.setEnabled(false);
                            pm.btn_inMoney.setOnClickListener(null);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Built in a field initializer, so it exists before onCreate runs and before EditTextFormat or
     * the Alipay thread post to it.
     */
    @SuppressLint("HandlerLeak")
    private MyHandler mHandler = new MyHandler(this);


    /**
     * No activity fields are saved, so money, zhiMoney and the payment state are not carried
     * across recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 微信支付结果接收广播
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // "fail-1" in payResult is reported as a network error. Any other value queries the
            // server for the order id in the weiReturn left by the last payByWei call.
            if (intent.getAction().equals("android.intent.action.WEI_PAY_RESULT")) {
                // 获取支付结果
                String wei_result = intent.getExtras().getString("payResult");

                if (wei_result.equals("fail-1")) {
                    Toast.makeText(PayMoneyActivity.this, "网络异常，请稍后再试!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 向服务器查询订单状态
                    MoneyDao dao = MoneyDao.getInstance();
                    // The query runs on the main thread. Success needs status "ok" and data "5".
                    Order order = dao.getState(Contants.resultURL, //
                            weiReturn.getData().getOrderid()); //

                    if (order == null) {
                        Toast.makeText(PayMoneyActivity.this, "支付失败",
                                Toast.LENGTH_SHORT).show();
                    } else if (order.getStatus().equals("ok")
                            && order.getData().equals("5")) { //

                        Toast.makeText(PayMoneyActivity.this, "支付成功",
                                Toast.LENGTH_SHORT).show();
                        // 支付成功，获取计量的金额
                        addMoney = Double.parseDouble(zhiMoney);
                        money += addMoney;
                        NumberFormat ddf1 = NumberFormat.getNumberInstance();
                        ddf1.setMaximumFractionDigits(2);
                        String pricenow = ddf1.format(money);
                        // 进行字符串的拼接，然后修改money控件的文字显示
                        stringformat(String.valueOf(pricenow));
                        sendBroadcast(new Intent("com.money.update"));
                    } else {
                        Toast.makeText(PayMoneyActivity.this, "支付失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
    };

    /**
     * 输入内容监听方法
     **/

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // Taken before every edit, including edits that formatEditTextMoney makes to the field
        // itself.
        beforeString = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Leaves all checking and formatting of the amount to EditTextFormat. It gets mHandler so
        // it can post the codes MyHandler handles.
        EditTextFormat.formatEditTextMoney(s, mHandler, beforeString);
    }
}
