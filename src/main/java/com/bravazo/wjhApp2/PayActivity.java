/*
 * Shows the amount due for one or more orders, lets the user choose among three payment methods
 * and submits the payment. onCreate reads a comma-separated order ID extra and starts one
 * background fetch per ID; each result is posted to MyHandler, which appends it to infos and
 * recomputes the displayed total. Choosing a method updates the selection, the method label and,
 * for PAY_TYPE_YUE, whether the confirm button or the recharge entry is shown. Confirming sends
 * the trade IDs from infos through PayDao, directly for PAY_TYPE_YUE, after the BankInfoFragDialog
 * callback for PAY_TYPE_ZHUANZHANG, or after a successful WeChat result for PAY_TYPE_WEIXIN.
 * MyHandler handles the outcome on the UI thread and, on success, refreshes the stored user and
 * returns to the order list.
 */
package com.bravazo.wjhApp2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.OrderDetail;
import com.bravazo.wjhApp2.bean.OrderTradeInfo;
import com.bravazo.wjhApp2.bean.ShopExpress;
import com.bravazo.wjhApp2.bean.User;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dao.OrderDao;
import com.bravazo.wjhApp2.dao.PayDao;
import com.bravazo.wjhApp2.dao.UserDao;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.frag.BankInfoFragDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.model.ModelShare;
import com.bravazo.wjhApp2.util.DisplayUtil;
import com.bravazo.wjhApp2.util.EncryptUserInfoUtil;
import com.bravazo.wjhApp2.util.LogUtil;
import com.bravazo.wjhApp2.util.NumTransferUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PayActivity extends WeixinPayActivityBase implements View.OnClickListener,
                                                                  BankInfoFragDialog.BankInfoListener
{
    /**
     * Values for selectPayType; they are compared in onClick, showPayType, changePayLlState and
     * onWeixinReceive.
     */
    private static final int PAY_TYPE_YUE = 10;
    private static final int PAY_TYPE_WEIXIN = 11;
    private static final int PAY_TYPE_ZHUANZHANG = 12;
    /**
     * Request code for RechargeActivity, matched only in onActivityResult.
     */
    private static final int RECHARGE_RESULT = 102;
    /**
     * Message codes (msg.what) sent from the worker threads to MyHandler; the two payment codes
     * share one branch there.
     */
    private static final int GET_ORDER_TRADE = 100;
    private static final int PAY_BY_YUE = 101;
    private static final int PAY_BY_ZHUANZHAN = 102;

    private ImageView top_back_iv;
    private TextView pay_money_tv;
    private LinearLayout pay_type_yue_ll;
    private LinearLayout pay_type_weixin_ll;
    private LinearLayout pay_type_duigong_ll;
    private TextView sure_pay_type_tv;
    private LinearLayout sure_pay_ll;
    private TextView sure_pay_money_tv;

    // 当前选中的支付方式
    private static int selectPayType = -1;

    /**
     * Collects one entry per successfully fetched order, in arrival order; it feeds the total in
     * initOrderData and the trade ID list used by payByYue and payZhuanzhan.
     */
    private List<OrderTradeInfo> infos = new ArrayList<>();

    /**
     * Must be created before any worker thread is started, because each Runnable obtains its
     * Message from this handler when it is constructed.
     */
    private PayActivity.MyHandler myHandler;

    /**
     * Created in onCreate and dismissed by MyHandler on every message it handles.
     */
    private IDialog waitDialog;
    // 余额
    private TextView yue_tv;
    // 充值LinearLayout
    private LinearLayout recharge_ll;

    // 是否从我的订单页面进入
    private boolean isFromMyOrderList = false;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (android.os.Build.VERSION.SDK_INT >= 19)
        {
            // With a translucent status bar the layout extends under it, which is why initHead
            // sizes a spacer strip to the status bar height on the same SDK levels.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_pay);

        initHead();

        // May hold a single ID or several joined by commas; getOrderTradeData splits it.
        String OrderId = getIntent().getStringExtra("OrderId");
        // Decides where the back button and back key lead: true just closes this screen, false
        // opens MyOrderListActivity first.
        isFromMyOrderList = getIntent().getBooleanExtra("FromMyOrderList", false);

        waitDialog = new WaitDialog();
        waitDialog.create(this);

        initView();
        addListener();

        // Created after initView so the views exist, and before getOrderTradeData so the fetch
        // threads find a handler to obtain messages from.
        myHandler = new PayActivity.MyHandler(this);

        // 获取订单相关的交易信息
        getOrderTradeData(OrderId);

        // Registered so ActivityList can track this screen; onDestroy removes it again.
        ActivityList.addActivity(PayActivity.this);
    }

    /**
     * 确认支付页面相关的支付信息
     */
    private void initOrderData(List<OrderTradeInfo> infos)
    {
        // Recomputed from scratch over the whole list each time a new order arrives, so with two
        // IDs the total shown after the first reply covers only that order.
        double total = 0.0;

        for (OrderTradeInfo orderTradeInfo : infos)
        {
            // Entries missing order details or trade info add nothing to the total but stay in
            // infos.
            if (orderTradeInfo.getOrder() == null || orderTradeInfo.getTrade() == null)
            {
                continue;
            }

            List<OrderDetail> orders = orderTradeInfo.getOrder();
            Map<Integer, Double> shopExpress = new HashMap<>();
            List<ShopExpress> shopExpresses = new ArrayList<>();
            double totalFee = 0.0;
            double expressFee = 0.0;

            // 获取总费用和每个商铺的运费
            for (OrderDetail order : orders)
            {
                totalFee += order.getTotalFee();
                ShopExpress express = new ShopExpress();
                express.setShopId(order.getShopID());
                express.setExpressFee(order.getExpressFee());
                shopExpresses.add(express);
            }

            // Orders by shop ID, then by express fee ascending, so the later of two entries for
            // the same shop has the higher fee.
            Collections.sort(shopExpresses, new Comparator<ShopExpress>()
            {
                @Override
                public int compare(final ShopExpress lhs, final ShopExpress rhs)
                {
                    int shopCompare = lhs.getShopId() - rhs.getShopId();

                    if (shopCompare == 0)
                    {
                        return Double.compare(lhs.getExpressFee(), rhs.getExpressFee());
                    }

                    return shopCompare;
                }
            });

            // 同一个shop拥有多个订单的情况下，只收取其中一个订单运费
            for (ShopExpress shopExpres : shopExpresses)
            {
                // Later puts overwrite earlier ones, so each shop keeps only its highest express
                // fee. Example: shop 3 with fees 5.0 and 8.0 and shop 7 with 2.0 gives expressFee
                // 8.0 + 2.0 = 10.0; with order fees 100 + 50 + 30 the order adds 190.0 to total.
                // Deduplication is per OrderTradeInfo, since the map is rebuilt for each one.
                shopExpress.put(shopExpres.getShopId(), shopExpres.getExpressFee());
            }

            for (Iterator<Map.Entry<Integer, Double>> it = shopExpress.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry<Integer, Double> item = it.next();
                expressFee += item.getValue();
            }

            shopExpresses.clear();
            shopExpress.clear();

            // 订单的支付金额=订单的总费用 + 订单的快递费用
            total += totalFee + expressFee;
        }

        // pay_money_tv holds the bare number because changePayLlState and the confirm click parse
        // it back with Double.parseDouble.
        pay_money_tv.setText(NumTransferUtil.trans2point(total));
        sure_pay_money_tv.setText(NumTransferUtil.trans2point(total) + "元");

        changePayLlState();
    }

    /**
     * Only PAY_TYPE_YUE compares the balance with the amount due; if yue_tv minus pay_money_tv is
     * below zero, confirm is hidden and the recharge entry shown, e.g. balance 50.00 against 80.00
     * gives -30 and shows recharge. Every other method always shows confirm. Both texts must be
     * plain numbers or parsing throws.
     */
    private void changePayLlState()
    {
        if (selectPayType == PAY_TYPE_YUE)
        {
            String payMoneyText = pay_money_tv.getText().toString();
            String yueText = yue_tv.getText().toString();
            double total = Double.parseDouble(payMoneyText);

            double surplus = Double.parseDouble(yueText) - total;

            if (surplus >= 0)
            {
                sure_pay_ll.setVisibility(View.VISIBLE);
                recharge_ll.setVisibility(View.GONE);
            }
            else
            {
                sure_pay_ll.setVisibility(View.GONE);
                recharge_ll.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            sure_pay_ll.setVisibility(View.VISIBLE);
            recharge_ll.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showToast(String message)
    {
        Toast.makeText(PayActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 根据订单ID,获取交易信息
     *
     * @param OrderId 订单ID
     */
    private void getOrderTradeData(String OrderId)
    {
        if (OrderId == null || OrderId.trim().length() == 0)
        {
            return;
        }

        // String.split drops trailing empty pieces, so "12,13," fetches only 12 and 13; each ID
        // gets its own thread, and replies may reach the handler in any order.
        if (OrderId.contains(","))
        {
            String[] tmpId = OrderId.split(",");
            for (String str : tmpId)
            {
                getOneOrderTradeData(str);
            }
        }
        else
        {
            getOneOrderTradeData(OrderId);
        }
    }

    /**
     * Runs the order lookup off the UI thread and always posts GET_ORDER_TRADE, with null in obj
     * if an IOException occurred, so the handler can report the failure.
     */
    private void getOneOrderTradeData(final String orderId)
    {
        new Thread(new Runnable()
        {
            // Initialised when the Runnable is built on the calling thread, not inside run.
            Message msg = myHandler.obtainMessage();

            OrderTradeInfo info = null;

            @Override
            public void run()
            {
                try
                {
                    info = OrderDao.getInstance().getOrderDetailByOrderID(orderId);
                }
                catch (IOException e)
                {
                    info = null;
                    e.printStackTrace();
                }
                msg.what = GET_ORDER_TRADE;
                msg.obj = info;
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    private void addListener()
    {
        top_back_iv.setOnClickListener(this);
        pay_type_yue_ll.setOnClickListener(this);
        pay_type_weixin_ll.setOnClickListener(this);
        pay_type_duigong_ll.setOnClickListener(this);
        sure_pay_ll.setOnClickListener(this);
        recharge_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.top_back_iv:
                /**
                 * 返回
                 */
                if (isFromMyOrderList)
                {
                    finish();
                }
                else
                {
                    // Forces the order list to show all orders before opening it, then closes this
                    // screen.
                    Intent intent = new Intent(this, MyOrderListActivity.class);
                    MyOrderListActivity.selecte_order = MyOrderListActivity.ORDER_ALL;
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.recharge_ll:
                /**
                 * 进入充值页面
                 */
                String yue = yue_tv.getText().toString();
                // Passes the displayed balance text to RechargeActivity; the new amount comes back
                // through onActivityResult under the "Money" extra.
                Intent intent = new Intent(this, RechargeActivity.class);
                intent.putExtra("yue", yue);
                startActivityForResult(intent, RECHARGE_RESULT);
                break;
            case R.id.pay_type_yue_ll:
                /**
                 * 选择余额支付
                 */
                selectPayType = PAY_TYPE_YUE;
                // Marks only this row as selected, updates the method label, then rechecks whether
                // the balance covers the total.
                selecetPayType(pay_type_yue_ll);
                showPayType(selectPayType);

                changePayLlState();
                break;
            case R.id.pay_type_weixin_ll:
                /**
                 * 选择微信支付
                 */
                selectPayType = PAY_TYPE_WEIXIN;
                selecetPayType(pay_type_weixin_ll);
                showPayType(selectPayType);

                changePayLlState();
                break;
            case R.id.pay_type_duigong_ll:
                /**
                 * 选择对公转账
                 */
                selectPayType = PAY_TYPE_ZHUANZHANG;
                selecetPayType(pay_type_duigong_ll);
                showPayType(selectPayType);

                changePayLlState();
                break;
            case R.id.sure_pay_ll:
                /**
                 * 确认支付
                 */
                String payMoneyText = pay_money_tv.getText().toString();
                // Reads the total as displayed, which only reflects the orders that have arrived
                // so far.
                double payMoney = Double.parseDouble(payMoneyText);

                switch (selectPayType)
                {
                    case PAY_TYPE_WEIXIN:
                        /**
                         * 使用微信支付
                         */
                        if (payMoney == 0)
                        {
                            showToast("当前支付金额为0元，请选用余额支付");
                        }
                        else
                        {
                            // Zero amounts are refused for WeChat and transfer, with a prompt to
                            // use the balance method; balance payment has no such check.
                            payByWeiXin();
                        }
                        break;
                    case PAY_TYPE_YUE:
                        /**
                         * 使用余额支付
                         */
                        payByYue();
                        break;
                    case PAY_TYPE_ZHUANZHANG:
                        /**
                         * 使用对公转账
                         */
                        if (payMoney == 0)
                        {
                            showToast("当前支付金额为0元，请选用余额支付");
                        }
                        else
                        {
                            // 展示对公信息对话框
                            BankInfoFragDialog bankInfoFragDialog = new BankInfoFragDialog();
                            // Nothing is sent here; the request goes out when the dialog calls
                            // back payZhuanzhan through BankInfoListener.
                            bankInfoFragDialog.show(getSupportFragmentManager(), "BankInfo_Dialog");
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Invoked by BankInfoFragDialog once the user confirms the bank details.
     */
    @Override
    public void payZhuanzhan()
    {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < infos.size(); i++)
        {
            builder.append(infos.get(i).getTrade().getID() + "");
            builder.append(",");
        }

        String tmp = builder.toString();
        // Drops the trailing comma, e.g. trade IDs 5 and 9 build "5,9," and send "5,9". Unlike
        // payByYue there is no guard for an empty infos list.
        final String ids = tmp.substring(0, tmp.length() - 1);
        new Thread(new Runnable()
        {
            Message msg = myHandler.obtainMessage();
            VerificationModel ver = null;

            @Override
            public void run()
            {
                try
                {
                    User user = DataClass.getUser(PayActivity.this);
                    // The reply is posted as PAY_BY_ZHUANZHAN and handled by the same branch as
                    // balance payments.
                    ver = PayDao.getInstance().payByTransferAccounts(user.getID() + "", ids);
                }
                catch (IOException e)
                {
                    ver = null;
                    e.printStackTrace();
                }

                msg.what = PAY_BY_ZHUANZHAN;
                msg.obj = ver;
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Joins the trade IDs of all fetched orders, sends them with the user's ID through
     * PayDao.payByYue on a worker thread and posts PAY_BY_YUE; also reached from onWeixinReceive
     * after a WeChat result.
     */
    private void payByYue()
    {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < infos.size(); i++)
        {
            builder.append(infos.get(i).getTrade().getID() + "");
            builder.append(",");
        }

        String tmp = builder.toString();

        // Empty means no order has arrived yet, which would otherwise make the substring below
        // fail.
        if (tmp.length() == 0)
        {
            showToast("获取数据失败，请稍后重试");
            return;
        }

        final String ids = tmp.substring(0, tmp.length() - 1);

        new Thread(new Runnable()
        {
            Message msg = myHandler.obtainMessage();

            VerificationModel ver = null;

            @Override
            public void run()
            {
                try
                {
                    User user = DataClass.getUser(PayActivity.this);

                    ver = PayDao.getInstance().payByYue(user.getID() + "", ids);
                }
                catch (IOException e)
                {
                    ver = null;
                    e.printStackTrace();
                }

                msg.what = PAY_BY_YUE;
                msg.obj = ver;
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    private void payByWeiXin()
    {
        // The stored user ID must be numeric text, otherwise parseInt throws on the UI thread.
        int userId = Integer.parseInt(DataClass.getUserId(PayActivity.this));
        // Hands the displayed amount to the base class payment flow; the outcome returns through
        // onWeixinReceive.
        pay(pay_money_tv.getText().toString(), userId);
    }

    @Override
    protected void onWeixinReceive(Intent intent)
    {
        super.onWeixinReceive(intent);

        LogUtil.e("task123", selectPayType + "");
        // Broadcasts are ignored unless WeChat is the selected method.
        switch (selectPayType)
        {
            case PAY_TYPE_WEIXIN:
                LogUtil.e("task123", "PayActivity.onWeixinReceive");
                if (intent.getAction().equals("android.intent.action.WEI_PAY_RESULT"))
                {
                    LogUtil.e("task123", "android.intent.action.WEI_PAY_RESULT=======================");
                    String result = intent.getStringExtra("payResult");
                    // "fail-1" shows a failure toast and "fail-2" a cancellation toast; any other
                    // value, including a missing extra, is treated as success and submits the
                    // trades with payByYue.
                    if ("fail-1".equals(result))
                    {
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                        View v = inflater.inflate(R.layout.focus_fail_layout, null);
                        TextView hintTv = (TextView) v.findViewById(R.id.fail_hint_tv);
                        hintTv.setText("支付失败");
                        toast.setView(v);
                        toast.show();
                    }
                    else if ("fail-2".equals(result))
                    {
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                        View v = inflater.inflate(R.layout.focus_fail_layout, null);
                        TextView hintTv = (TextView) v.findViewById(R.id.fail_hint_tv);
                        hintTv.setText("取消支付");
                        toast.setView(v);
                        toast.show();
                    }
                    else
                    { // 支付成功
                        // The trades are settled through the same request as balance payments, so
                        // the server result arrives as PAY_BY_YUE.
                        payByYue();
                    }
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed child screens change nothing; note that super.onActivityResult is
        // then skipped as well.
        if (resultCode != RESULT_OK)
        {
            return;
        }

        switch (requestCode)
        {
            case RECHARGE_RESULT:
                /**
                 * 从充值页面返回
                 */
                String yueText = data.getStringExtra("Money");
                // An empty or missing amount becomes 0.0 in updateYue; the button state is then
                // re-evaluated against the new balance.
                updateYue(yueText);

                changePayLlState();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the current user on a worker thread and writes it to local storage on the UI thread;
     * an IOException leaves the stored data unchanged.
     */
    private void updateUserByUserId()
    {
        new Thread(new Runnable()
        {
            User user = null;

            @Override
            public void run()
            {
                try
                {
                    // 查询当前用户信息
                    user = UserDao.getInstance().getUserById(DataClass.getUserId(getApplicationContext()));
                }
                catch (IOException e)
                {
                    user = null;
                    e.printStackTrace();
                }

                // The storage write is moved to the UI thread and skipped when the lookup failed.
                PayActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (user != null)
                        {
                            LogUtil.e("task123", "PayActivity.updateUserByUserId");
                            updataLocalUserInfo(user, getApplicationContext());
                        }
                    }
                });


            }
        }).start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (isFromMyOrderList)
            {
                finish();
            }
            else
            {
                Intent intent = new Intent(this, MyOrderListActivity.class);
                MyOrderListActivity.selecte_order = MyOrderListActivity.ORDER_ALL;
                startActivity(intent);
                finish();
            }

            // The key is consumed in both branches so the default back handling does not also
            // finish the screen.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static, so it does not implicitly reference the activity; it uses the explicit field
     * instead, which onDestroy clears.
     */
    private static class MyHandler extends Handler
    {
        /**
         * Cleared in onDestroy; handleMessage then ignores late replies from worker threads.
         */
        PayActivity activity;

        MyHandler(PayActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (activity == null)
            {
                return;
            }
            // Runs for every message code, successful or not.
            activity.hideWait();
            switch (msg.what)
            {
                case GET_ORDER_TRADE:
                    OrderTradeInfo info = (OrderTradeInfo) msg.obj;
                    // A failed or tradeless reply shows a toast and returns before
                    // super.handleMessage; orders already collected remain in infos.
                    if (info == null || info.getTrade() == null)
                    {
                        activity.showToast("获取数据失败，请稍后重试");
                        return;
                    }
                    else
                    {
                        // Appending before recomputing makes the displayed total the sum over all
                        // orders received so far.
                        activity.infos.add(info);
                        activity.initOrderData(activity.infos);
                    }
                    break;
                case PAY_BY_YUE:
                case PAY_BY_ZHUANZHAN:

                    VerificationModel v = (VerificationModel) msg.obj;

                    // Only a non-null reply whose ret equals "1" counts as success; null from an
                    // IOException falls to the failure toast.
                    if (v != null && v.getRet().equals("1"))
                    {
                        Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
                        View view = inflater.inflate(R.layout.focus_success_layout, null);
                        TextView hintTv = (TextView) view.findViewById(R.id.success_hint_tv);
                        hintTv.setText("支付成功");
                        toast.setView(view);

                        toast.show();

                        // 支付成功，关闭订单页面
                        ActivityList.finishOrderActivity();
                        // 余额已变，更新本地用户信息
                        activity.updateUserByUserId();

                        // Delays leaving by 500 ms so the success toast is shown first; if the
                        // activity is destroyed earlier, onDestroy removes this pending runnable.
                        postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                Intent intent = new Intent(activity, MyOrderListActivity.class);
                                MyOrderListActivity.selecte_order = MyOrderListActivity.ORDER_ALL;

                                activity.startActivity(intent);
                                activity.finish();
                            }
                        }, 500);
                    }
                    else
                    {
                        Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
                        View v1 = inflater.inflate(R.layout.focus_fail_layout, null);
                        TextView hintTv = (TextView) v1.findViewById(R.id.fail_hint_tv);
                        hintTv.setText("支付失败");
                        toast.setView(v1);
                        toast.show();
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 根据用户的支付方式显示对应的支付方式
     *
     * @param type 支付方式
     */
    private void showPayType(int type)
    {
        String hint;
        // Unknown values fall back to the balance label, matching the default chosen in initView.
        switch (type)
        {
            case PAY_TYPE_YUE:
                hint = "余额支付";
                break;
            case PAY_TYPE_ZHUANZHANG:
                hint = "对公转账";
                break;
            case PAY_TYPE_WEIXIN:
                hint = "微信支付";
                break;
            default:
                hint = "余额支付";
                break;
        }

        sure_pay_type_tv.setText(hint);
    }

    /**
     * Clears all three rows before selecting the given one, so exactly one row is marked selected.
     */
    private void selecetPayType(LinearLayout pay_type)
    {
        pay_type_yue_ll.setSelected(false);
        pay_type_weixin_ll.setSelected(false);
        pay_type_duigong_ll.setSelected(false);

        pay_type.setSelected(true);
    }

    /**
     * 初始化界面
     */
    private void initView()
    {
        top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
        pay_money_tv = (TextView) findViewById(R.id.pay_money_tv);

        pay_type_yue_ll = (LinearLayout) findViewById(R.id.pay_type_yue_ll);
        pay_type_weixin_ll = (LinearLayout) findViewById(R.id.pay_type_weixin_ll);
        pay_type_duigong_ll = (LinearLayout) findViewById(R.id.pay_type_duigong_ll);

        sure_pay_type_tv = (TextView) findViewById(R.id.sure_pay_type_tv);
        sure_pay_money_tv = (TextView) findViewById(R.id.sure_pay_money_tv);

        sure_pay_ll = (LinearLayout) findViewById(R.id.sure_pay_ll);
        yue_tv = (TextView) findViewById(R.id.yue_tv);
        recharge_ll = (LinearLayout) findViewById(R.id.recharge_ll);

        // Shows the balance from the stored user until a recharge result or user refresh replaces
        // it.
        updateYue(DataClass.getUser(getApplicationContext()).getMoney());

        // selectPayType is static and shared by all instances, so every new screen resets it to
        // the balance method here.
        selectPayType = PAY_TYPE_YUE; // 余额支付
        showPayType(selectPayType);
        selecetPayType(pay_type_yue_ll);
    }

    /**
     * 更新用户信息中的金额
     *
     * @param yueText 用户信息中的金额
     */
    private void updateYue(String yueText)
    {
        // Null or empty text counts as zero; non-numeric text makes Double.parseDouble throw.
        if (yueText == null || yueText.length() == 0)
        {
            yueText = "0.0";
        }

        // Normalised through trans2point so yue_tv can later be parsed back in changePayLlState.
        double money = Double.parseDouble(yueText);
        yue_tv.setText(NumTransferUtil.trans2point(money));
    }

    /**
     * 初始化头部
     */
    private void initHead()
    {
        // Only applies when onCreate set the translucent status flag; the strip gets the status
        // bar height and colour so the header is not drawn beneath it.
        if (android.os.Build.VERSION.SDK_INT >= 19)
        {
            LinearLayout top_state_color_ll = (LinearLayout) findViewById(R.id.top_state_color_ll);

            int statusHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusHeight);
            layoutParams.gravity = Gravity.TOP;
            top_state_color_ll.setLayoutParams(layoutParams);

            top_state_color_ll.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }
    }

    /**
     * Creates the dialog lazily if none exists, so it is safe to call before onCreate's dialog is
     * available.
     */
    public void showWait()
    {
        if (waitDialog == null)
        {
            waitDialog = new WaitDialog().create(this);
        }
        waitDialog.show();
    }

    public void hideWait()
    {
        if (waitDialog != null)
        {
            waitDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Drops pending fetch replies and the delayed navigation runnable, then detaches the
        // activity so any message still arriving is ignored.
        myHandler.removeCallbacksAndMessages(null);
        myHandler.activity = null;
        super.onDestroy();
        ActivityList.removeActivity(PayActivity.this);
    }

    /**
     * 修改本地用户信息
     */
    private void updataLocalUserInfo(User user,Context context) {
        // Clears the cached user in DataClass and stores each field encrypted under the
        // "userAllInfo" ModelShare store, so later reads pick up the new balance.
        DataClass.userinfo = null;
        ModelShare share = new ModelShare(context.getApplicationContext(), "userAllInfo");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("UserName", EncryptUserInfoUtil.encryptString(context, user.getUserName()));
        map.put("UserId", EncryptUserInfoUtil.encryptString(context, user.getUserId()));
        map.put("CompanyID", EncryptUserInfoUtil.encryptString(context, user.getCompanyID()));
        map.put("ID", EncryptUserInfoUtil.encryptString(context, user.getID()));
        map.put("Mobile", EncryptUserInfoUtil.encryptString(context, user.getMobile()));
        map.put("Money", EncryptUserInfoUtil.encryptString(context, user.getMoney()));
        map.put("Email", EncryptUserInfoUtil.encryptString(context, user.getEmail()));
        map.put("HeadPath", EncryptUserInfoUtil.encryptString(context, user.getHeadPath()));
        share.setData(map);
    }
}
