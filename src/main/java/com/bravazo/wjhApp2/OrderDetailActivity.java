/*
 * Shows one order's receiver, shop, item lines and money totals, plus the action buttons its state
 * allows. onCreate reads the order id, starting state and comment flag from the intent, shows the
 * buttons for that state at once, then asks OrderDetailPresenter to load the order and passes it
 * myHandler. Replies come back as Messages on MyHandler, which hides the wait dialog and then
 * either fills the screen through initOrderData or reports the result of a cancel or confirm. The
 * loaded OrderTradeInfo is kept in info and read by onClick, which opens the shop, pay, return and
 * comment screens or sends cancel and confirm requests through the same handler. onDestroy drops
 * pending messages and clears the handler's activity reference, so late replies are ignored.
 */
package com.bravazo.wjhApp2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravazo.wjhApp2.adapter.OrderTradeAdapter;
import com.bravazo.wjhApp2.bean.OrderDetail;
import com.bravazo.wjhApp2.bean.OrderTrade;
import com.bravazo.wjhApp2.bean.OrderTradeInfo;
import com.bravazo.wjhApp2.bean.ShopExpress;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dialog.AlertSendDialog;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.inter.IOrderDetailView;
import com.bravazo.wjhApp2.presenter.OrderDetailPresenter;
import com.bravazo.wjhApp2.util.DisplayUtil;
import com.bravazo.wjhApp2.util.NumTransferUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderDetailActivity extends ActivityBase implements IOrderDetailView, View.OnClickListener {
    private ImageView top_back_iv;
    private TextView order_detail_addr_name_tv;
    private TextView order_detail_addr_mobile_tv;
    private TextView order_detail_addr_addr_tv;
    private LinearLayout order_detail_shop_ll;
    private TextView order_detail_shopName_tv;
    private RecyclerView order_detail_pro_recycle;
    private TextView order_detail_totalMoney_tv;
    private TextView order_detail_carryMoney_tv;
    private TextView order_detail_needPay_tv;
    private TextView order_detail_payState_tv;
    private LinearLayout order_detail_cancelOrder_ll;
    private LinearLayout order_detail_pay_ll;
    private LinearLayout order_detail_alert_send_ll;
    private LinearLayout order_detail_sure_receive_ll;
    private LinearLayout order_detail_apply_back_ll;
    private LinearLayout order_detail_judge_ll;

    /**
     * State passed in the intent, or -1 when it is absent; -1 matches no case in initBottomButton,
     * so every button stays hidden until the loaded order supplies its own state.
     */
    private int orderState = -1;
    private boolean IsComment = false;
    /**
     * Stays null until the first GET_ORDER_TRADE reply arrives. The clicks that need it do nothing
     * while it is null.
     */
    private OrderTradeInfo info = null;

    /**
     * Static handler that reaches the activity through a plain field; onDestroy sets that field to
     * null, so any message handled afterwards returns at the first check.
     */
    private static class MyHandler extends Handler {
        OrderDetailActivity activity;

        public MyHandler(OrderDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity == null) {
                return;
            }
            // The wait dialog is dismissed for every message, including unknown what codes, before
            // the switch runs.
            activity.hideWait();
            switch (msg.what) {
                case GET_ORDER_TRADE:
                    OrderTradeInfo info = (OrderTradeInfo) msg.obj;
                    if (info == null) {
                        activity.showToast("获取数据失败，请稍后重试");
                        return;
                    }
                    // info is stored before initOrderData runs, so the click handlers have it even
                    // when initOrderData returns early because the order list or trade is null.
                    activity.info=info;
                    activity.initOrderData(info);
                    break;
                case CANCEL_ORDER_TRADE:
                case CONFIRM_ORDER_TRADE:
                    VerificationModel verificationModel = (VerificationModel) msg.obj;
                    // Cancel and confirm share this branch. A reply whose ret is "1" shows the
                    // success layout with the server message and closes the screen; a null reply
                    // or any other ret shows the fixed failure text and leaves the screen open.
                    if (verificationModel != null && verificationModel.getRet().equals("1")) {
                        Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        View success = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.toast_success_layout, null);
                        TextView success_tv = (TextView) success.findViewById(R.id.toast_success_tv);
                        success_tv.setText(verificationModel.getMsg());
                        toast.setView(success);
                        toast.show();

                        // Closing after success means the changed order is never redrawn on this
                        // screen.
                        activity.finish();
                    } else {
                        Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        View success = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.toast_fail_layout, null);
                        // The failure layout is read through the same view id, toast_success_tv,
                        // as the success layout.
                        TextView success_tv = (TextView) success.findViewById(R.id.toast_success_tv);
                        success_tv.setText("操作失败");
                        toast.setView(success);
                        toast.show();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private MyHandler myHandler;

    private OrderDetailPresenter presenter;
    private IDialog waitDialog;

    /**
     * what codes MyHandler switches on. APPLY_BACK_RESULT is the request code for the
     * return-application screen and is checked in onActivityResult.
     */
    public final static int GET_ORDER_TRADE = 100;
    public final static int CANCEL_ORDER_TRADE = 101;
    public final static int CONFIRM_ORDER_TRADE = 102;
    public final static int APPLY_BACK_RESULT = 1000;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        this.setContentView(R.layout.activity_order_detail);
        String OrderId = this.getIntent().getStringExtra("OrderId");
        orderState = getIntent().getIntExtra("OrderState", -1);
        IsComment = getIntent().getBooleanExtra("IsComment", false);
        waitDialog = new WaitDialog();
        waitDialog.create(this);
        presenter = new OrderDetailPresenter(this, this);

        // Buttons are drawn from the intent's state before any network reply arrives;
        // initOrderData redraws them later from the state the server returns.
        initBottomButton(orderState);

        // The handler must exist before the load starts, because the request is given myHandler to
        // deliver its reply.
        myHandler = new MyHandler(this);
        presenter.getOrderTradeData(OrderId, myHandler);

        ActivityList.addActivity(this);
    }

    private void showToast(String test) {
        Toast.makeText(this, test, Toast.LENGTH_SHORT).show();
    }

    /**
     * The first order line's state stands for the whole order. With state 1 the label reads
     * "需付款：", and with state 2 or higher it reads "实付款：". If the order list or the trade is null,
     * no view is touched.
     */
    private void initOrderData(OrderTradeInfo info) {
        if (info.getOrder() == null || info.getTrade() == null) {
            return;
        }
        // This local hides the field, so the field keeps the value that came from the intent.
        int orderState = info.getOrder().get(0).getState();

        initBottomButton(orderState);
        initReceiverAndShopInfo(info.getTrade());
        initOrderInfo(info.getOrder());
        initTradeFee(info.getOrder());
        if (orderState > 1) {
            order_detail_payState_tv.setText("实付款：");
        } else {
            order_detail_payState_tv.setText("需付款：");
        }
    }

    /**
     * Hides all six buttons, then shows the set for the state: 1 shows cancel and pay, 2 shows
     * cancel and alert-send, 14 shows confirm-receipt and apply-return, 15 shows judge. State 13
     * and any other value leave all six hidden. Hiding first matters because this runs twice, once
     * in onCreate and once after loading, and no button from the earlier state may stay visible.
     */
    private void initBottomButton(int orderState) {
        order_detail_cancelOrder_ll.setVisibility(View.GONE);
        order_detail_pay_ll.setVisibility(View.GONE);
        order_detail_alert_send_ll.setVisibility(View.GONE);
        order_detail_sure_receive_ll.setVisibility(View.GONE);
        order_detail_apply_back_ll.setVisibility(View.GONE);
        order_detail_judge_ll.setVisibility(View.GONE);

        switch (orderState) {
            case 1:
                order_detail_cancelOrder_ll.setVisibility(View.VISIBLE);
                order_detail_pay_ll.setVisibility(View.VISIBLE);
                break;
            case 2:
                order_detail_cancelOrder_ll.setVisibility(View.VISIBLE);
                order_detail_alert_send_ll.setVisibility(View.VISIBLE);
                break;
            case 13:
                break;
            case 14:
                order_detail_sure_receive_ll.setVisibility(View.VISIBLE);
                order_detail_apply_back_ll.setVisibility(View.VISIBLE);
                break;
            case 15:
                order_detail_judge_ll.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The goods total adds every line's TotalFee, while express is counted once per shop, using
     * the highest ExpressFee among that shop's lines. Example: shop 3 with fee 10 and express 5,
     * shop 3 with fee 20 and express 8, and shop 7 with fee 4 and express 0 give a total of 34,
     * express 8 + 0 = 8, and a payable amount of 42.
     */
    private void initTradeFee(List<OrderDetail> details) {
        Map<Integer, Double> expressMap = new HashMap<>();
        List<ShopExpress> shopExpresses = new ArrayList<>();
        double totalFee = 0;
        for (OrderDetail orderDetail : details) {
            totalFee = totalFee + orderDetail.getTotalFee();
            ShopExpress shopExpress = new ShopExpress();
            shopExpress.setShopId(orderDetail.getShopID());
            shopExpress.setExpressFee(orderDetail.getExpressFee());
            shopExpresses.add(shopExpress);
        }
        // sorted by shop, then by fee ascending, so the map keeps each shop's highest express fee
        Collections.sort(shopExpresses, new Comparator<ShopExpress>() {
            @Override
            public int compare(ShopExpress o1, ShopExpress o2) {
                int result;
                // Shop ids are compared by subtraction, and ties fall through to Double.compare on
                // the express fee.
                result = o1.getShopId() - o2.getShopId();
                if (result == 0) {
                    return Double.compare(o1.getExpressFee(), o2.getExpressFee());
                } else {
                    return result;
                }
            }
        });
        for (ShopExpress shopExpress : shopExpresses) {
            // A later put for the same shop replaces the earlier one. After the sort, the value
            // left for each shop is its largest fee.
            expressMap.put(shopExpress.getShopId(), shopExpress.getExpressFee());
        }
        double expressTotalFee = 0.0;
        Set<Map.Entry<Integer, Double>> set = expressMap.entrySet();
        for (Map.Entry<Integer, Double> entry : set) {
            expressTotalFee += entry.getValue();
        }
        shopExpresses.clear();
        expressMap.clear();
        order_detail_totalMoney_tv.setText("￥" + NumTransferUtil.trans2point(totalFee));
        order_detail_carryMoney_tv.setText("￥" + NumTransferUtil.trans2point(expressTotalFee));
        order_detail_needPay_tv.setText("￥" + NumTransferUtil.trans2point(totalFee + expressTotalFee));
    }

    private OrderTradeAdapter adapter;

    /**
     * The divider is added only while adapter is still null, so repeated calls do not stack
     * dividers. Each call still builds a new adapter over the given list and attaches it.
     */
    private void initOrderInfo(List<OrderDetail> details) {
        order_detail_pro_recycle.setLayoutManager(new LinearLayoutManager(this));
        order_detail_pro_recycle.setItemAnimator(new DefaultItemAnimator());
        if (adapter == null) {
            order_detail_pro_recycle.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }
        adapter = new OrderTradeAdapter(this);
        adapter.setData(details);
        order_detail_pro_recycle.setAdapter(adapter);
    }

    /**
     * Each missing receiver or shop field becomes an empty string before it reaches its TextView.
     */
    private void initReceiverAndShopInfo(OrderTrade orderTrade) {
        String receiverName = orderTrade.getReceiverName();
        String receiverMobile = orderTrade.getReceiverMobile();
        String receiveFullAddress = orderTrade.getReceiverFullAddress();
        String shopName = orderTrade.getTitle();

        if (receiverName == null) {
            receiverName = "";
        }
        if (receiverMobile == null) {
            receiverMobile = "";
        }
        if (receiveFullAddress == null) {
            receiveFullAddress = "";
        }
        if (shopName == null) {
            shopName = "";
        }
        order_detail_addr_name_tv.setText(receiverName);
        order_detail_addr_mobile_tv.setText(receiverMobile);
        order_detail_addr_addr_tv.setText(receiveFullAddress);

        order_detail_shopName_tv.setText(shopName);
    }

    /**
     * Every click except back and alert-send needs the loaded order and returns while info is
     * null. The shop click passes the trade's ShopID. Cancel, pay, confirm, apply-return and
     * comment pass the trade's ID as a string. Cancel and confirm go through the presenter with
     * myHandler, so their results come back as CANCEL_ORDER_TRADE or CONFIRM_ORDER_TRADE messages.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_iv:
                finish();
                break;
            case R.id.order_detail_shop_ll:
                if (info == null) {
                    return;
                }
                Intent intent_shop = new Intent(this, ShopActivity.class);
                intent_shop.putExtra("ShopId", info.getTrade().getShopID() + "");
                startActivity(intent_shop);
                break;
            case R.id.order_detail_cancelOrder_ll:
                if (info == null) {
                    return;
                }
                presenter.cancelOrderTrade(info.getTrade().getID() + "", myHandler);
                break;
            case R.id.order_detail_pay_ll:
                if (info == null) {
                    return;
                }
                Intent pay_intent = new Intent(this, PayActivity.class);
                pay_intent.putExtra("OrderId", info.getTrade().getID() + "");
                startActivity(pay_intent);
                break;
            case R.id.order_detail_alert_send_ll:
                // Only shows a local dialog; no request is sent from here.
                IDialog alertDialog = new AlertSendDialog();
                alertDialog.create(this);
                alertDialog.show();
                break;
            case R.id.order_detail_sure_receive_ll:
                if (info == null) {
                    return;
                }
                presenter.confirmOrder(info.getTrade().getID() + "", myHandler);
                break;
            case R.id.order_detail_apply_back_ll:
                if (info == null) {
                    return;
                }
                Intent applyIntent = new Intent(this, ApplyReturnActivity.class);
                applyIntent.putExtra("OrderId", info.getTrade().getID() + "");
                // Started for a result so that onActivityResult can reload the order when the
                // return application succeeds.
                startActivityForResult(applyIntent, APPLY_BACK_RESULT);
                break;
            case R.id.order_detail_judge_ll:
                if (info == null) {
                    return;
                }
                // With more than one line, the whole list goes to OrderMoreCommentActivity as a
                // parcelable list. The cast requires getOrder to return an ArrayList. With one
                // line, or when getOrder is null, the else branch opens the single-comment screen
                // with the first line.
                if (info.getOrder() != null && info.getOrder().size() > 1) {
                    ArrayList<OrderDetail> orderDetails = (ArrayList<OrderDetail>) info.getOrder();
                    Intent more = new Intent(this, OrderMoreCommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("orderDetails", orderDetails);
                    // The list is nested in a Bundle under "orderDetails", and that Bundle is put
                    // under "OrderDetails"; OrderMoreCommentActivity reads both keys in the same
                    // order.
                    more.putExtra("OrderDetails", bundle);
                    more.putExtra("ShopName", info.getTrade().getTitle());
                    more.putExtra("OrderId", info.getTrade().getID() + "");
                    startActivity(more);
                } else {
                    Intent one = new Intent(this, OrderOneCommentActivity.class);
                    one.putExtra("OrderDetail", info.getOrder().get(0));
                    one.putExtra("OrderId", info.getTrade().getID() + "");
                    one.putExtra("ShopName", info.getTrade().getTitle());
                    startActivity(one);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns here, before super is called.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }
        if (requestCode == APPLY_BACK_RESULT) {
            // Reloading after a successful return application redraws the state, buttons and
            // totals. info is set at this point because the apply-return click that started the
            // request needs it.
            presenter.getOrderTradeData(info.getTrade().getID() + "", myHandler);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One listener serves all eight clickable views; onClick tells them apart by view id.
     */
    @Override
    public void addListener() {
        top_back_iv.setOnClickListener(this);
        order_detail_shop_ll.setOnClickListener(this);
        order_detail_cancelOrder_ll.setOnClickListener(this);
        order_detail_pay_ll.setOnClickListener(this);
        order_detail_alert_send_ll.setOnClickListener(this);
        order_detail_sure_receive_ll.setOnClickListener(this);
        order_detail_apply_back_ll.setOnClickListener(this);
        order_detail_judge_ll.setOnClickListener(this);
    }

    @Override
    public void initView() {
        top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
        order_detail_addr_name_tv = (TextView) findViewById(R.id.order_detail_addr_name_tv);
        order_detail_addr_mobile_tv = (TextView) findViewById(R.id.order_detail_addr_mobile_tv);
        order_detail_addr_addr_tv = (TextView) findViewById(R.id.order_detail_addr_addr_tv);
        order_detail_shop_ll = (LinearLayout) findViewById(R.id.order_detail_shop_ll);
        order_detail_shopName_tv = (TextView) findViewById(R.id.order_detail_shopName_tv);
        order_detail_pro_recycle = (RecyclerView) findViewById(R.id.order_detail_pro_recycle);
        order_detail_totalMoney_tv = (TextView) findViewById(R.id.order_detail_totalMoney_tv);
        order_detail_carryMoney_tv = (TextView) findViewById(R.id.order_detail_carryMoney_tv);
        order_detail_needPay_tv = (TextView) findViewById(R.id.order_detail_needPay_tv);
        order_detail_payState_tv = (TextView) findViewById(R.id.order_detail_payState_tv);
        order_detail_cancelOrder_ll = (LinearLayout) findViewById(R.id.order_detail_cancelOrder_ll);
        order_detail_pay_ll = (LinearLayout) findViewById(R.id.order_detail_pay_ll);
        order_detail_alert_send_ll = (LinearLayout) findViewById(R.id.order_detail_alert_send_ll);
        order_detail_sure_receive_ll = (LinearLayout) findViewById(R.id.order_detail_sure_receive_ll);
        order_detail_apply_back_ll = (LinearLayout) findViewById(R.id.order_detail_apply_back_ll);
        order_detail_judge_ll = (LinearLayout) findViewById(R.id.order_detail_judge_ll);
    }

    /**
     * On API 19 and later, onCreate makes the status bar translucent. This sizes the top strip to
     * the status bar height and colours it, so the area behind the bar is filled.
     */
    @Override
    public void initHead() {
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.top_state_color_ll);
            int height = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height
            );
            layoutParams.gravity = Gravity.TOP;
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }
    }

    @Override
    public void showWait() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog().create(this);
        }
        waitDialog.show();
    }

    @Override
    public void hideWait() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // removeCallbacksAndMessages(null) drops every queued message, and clearing activity
        // covers replies posted after this point.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
            myHandler.activity = null;
        }
        hideWait();
        super.onDestroy();
        ActivityList.removeActivity(this);
    }
}
