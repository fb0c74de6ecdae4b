/*
 * Lets a user request a return or refund for one order, whose id arrives in the "OrderId" intent
 * extra. onCreate starts a worker thread that loads the order's items and trade through OrderDao.
 * The result comes back through MyHandler on the main thread, which fills the item list and the
 * refund amount. The user picks a goods state in ApplyReturnStateFragDialog, which reads and
 * writes it through getState and setState. Submitting sends the user id, trade id, state, shown
 * amount and reason on another worker thread, and a successful reply returns RESULT_OK and closes
 * the screen.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravazo.wjhApp2.adapter.OrderTradeAdapter;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.OrderDetail;
import com.bravazo.wjhApp2.bean.OrderTradeInfo;
import com.bravazo.wjhApp2.bean.ShopExpress;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dao.OrderDao;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.frag.ApplyReturnStateFragDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.DisplayUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyReturnActivity extends ActivityBase implements View.OnClickListener, ApplyReturnStateFragDialog.SelectStateListener{

    /*
     * Activity对应的控件
     * */
    private LinearLayout apply_return_state_ll;
    private TextView apply_return_state_tv;
    private RecyclerView apply_return_pro_recycle;
    private EditText apply_return_reson_et;
    private TextView apply_return_backMoney_tv;
    private LinearLayout apply_return_submit_ll;

    /**
     * Both worker threads post their results through this handler; it is created in onCreate and
     * emptied in onDestroy.
     */
    private MyHandler myHandler;
    /**
     * Loading dialog shown while order data loads; every message MyHandler handles dismisses it.
     */
    private IDialog waitDialog;

    /**
     * -1 means no goods state has been chosen. Otherwise it holds UNRECEIVE_PRO or RECEIVE_PRO.
     */
    private int select_state = -1;
    /**
     * Values that ApplyReturnStateFragDialog passes to setState and that are sent as the goods
     * state on submit.
     */
    public static final int UNRECEIVE_PRO = 1;
    public static final int RECEIVE_PRO = 2;

    /**
     * Message codes that tell MyHandler which worker result it received.
     */
    private static final int GET_ORDER_TRADE = 100;
    private static final int RETURN_RESULT = 101;

    private OrderTradeAdapter adapter;

    /**
     * The loaded order; submitApplyReturn does nothing until it is set, because the trade id comes
     * from it.
     */
    private OrderTradeInfo info = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_apply_return);
        Intent intent = getIntent();
        String orderId = intent.getStringExtra("OrderId");
        waitDialog = new WaitDialog().create(this);
        initHead();
        initView();
        addListener();
        // The handler must exist before getOrderTradeData runs, since its thread obtains its
        // message from the handler; the wait dialog was built earlier, so showWait reuses it.
        myHandler = new MyHandler(this);
        getOrderTradeData(orderId);
        ActivityList.addActivity(this);
    }

    private void initOrderData(OrderTradeInfo info) {
        // Both the item list and the trade must be present; otherwise the list and the amount stay
        // empty.
        if(info.getOrder()==null||info.getTrade()==null)
            return;
        initOrderInfo(info.getOrder());
        initTradeFee(info.getOrder());
    }

    /**
     * Computes the refund shown: the sum of every item's total fee plus one express fee per shop.
     * Items are sorted by shop id and then by fee ascending, so the map keeps each shop's largest
     * fee. Example: two items in shop 1 with fees 5 and 8 and one item in shop 2 with fee 3 add 8
     * + 3 = 11 to the item totals.
     */
    private void initTradeFee(List<OrderDetail> orderDetails) {
        Map<Integer, Double> expressFeeMap = new HashMap<>();
        List<ShopExpress> shopExpresses = new ArrayList<>();
        double totalFee = 0;
        double expressFeeTotal = 0;
        for (OrderDetail orderDetail : orderDetails) {
            totalFee += orderDetail.getTotalFee();
            ShopExpress shopExpress = new ShopExpress();
            shopExpress.setShopId(orderDetail.getShopID());
            shopExpress.setExpressFee(orderDetail.getExpressFee());
            shopExpresses.add(shopExpress);
        }
        Collections.sort(shopExpresses, new Comparator<ShopExpress>() {
            @Override
            public int compare(final ShopExpress object1, final ShopExpress object2) {
                int shopIdComr = object1.getShopId() - object2.getShopId();
                if (shopIdComr == 0) {
                    return Double.compare(object1.getExpressFee(), object2.getExpressFee());
                } else {
                    return shopIdComr;
                }
            }
        });
        // 每个商店只保留排序后最后（最大）的运费
        for (ShopExpress shopExpress : shopExpresses) {
            expressFeeMap.put(shopExpress.getShopId(), shopExpress.getExpressFee());
        }
        //快递费
        for (Map.Entry<Integer, Double> item : expressFeeMap.entrySet()) {
            expressFeeTotal += item.getValue();
        }
        shopExpresses.clear();
        expressFeeMap.clear();
        double totalFeeAll = totalFee + expressFeeTotal;
        // This text is read back and sent as the refund amount on submit.
        apply_return_backMoney_tv.setText("￥"+totalFeeAll);
    }

    /**
     * Called on each successful load; it sets up the list and a new adapter that holds the order's
     * items.
     */
    private void initOrderInfo(List<OrderDetail> orderDetails) {
        apply_return_pro_recycle.setLayoutManager(new LinearLayoutManager(this));
        apply_return_pro_recycle.setItemAnimator(new DefaultItemAnimator());
        apply_return_pro_recycle.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new OrderTradeAdapter(this);
        adapter.setData(orderDetails);
        apply_return_pro_recycle.setAdapter(adapter);
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Created on the main thread in onCreate, so results from the worker threads reach the views
     * on the main thread. It holds a strong reference to the activity until onDestroy drops it.
     */
    private static class MyHandler extends Handler {
        ApplyReturnActivity activity;

        public MyHandler(ApplyReturnActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity is set to null in onDestroy, so messages that arrive after the screen
            // is gone are ignored.
            if (activity == null) {
                return;
            }
            // Dismisses the wait dialog for either result before handling it.
            activity.hideWait();
            switch (msg.what) {
                case GET_ORDER_TRADE:
                    OrderTradeInfo info = (OrderTradeInfo) msg.obj;
                    // Null means the request threw IOException or returned nothing; the list stays
                    // empty and submitting stays blocked.
                    if (info == null) {
                        activity.showToast("获取数据失败，请稍后重试");
                        return;
                    }
                    activity.info = info;
                    activity.initOrderData(info);
                    break;
                case RETURN_RESULT:
                    VerificationModel ver = (VerificationModel) msg.obj;
                    // Only a reply whose ret is "1" counts as success. A null reply or any other
                    // ret shows the failure toast and keeps the screen open for another try.
                    if (ver != null&&ver.getRet().equals("1")) {
                        Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        View toastView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.toast_success_layout, null);
                        TextView toast_success_tv = (TextView) toastView.findViewById(R.id.toast_success_tv);
                        toast_success_tv.setText(ver.getMsg());
                        toast.setView(toastView);
                        toast.show();
                        // Tells the screen that launched this one that a return was filed.
                        activity.setResult(RESULT_OK);
                        activity.finish();
                    } else {
                        Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        View toastView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.toast_fail_layout, null);
                        TextView toast_success_tv = (TextView) toastView.findViewById(R.id.toast_success_tv);
                        toast_success_tv.setText("操作失败");
                        toast.setView(toastView);
                        toast.show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public void getOrderTradeData(final String orderId) {
        // A missing or blank id skips loading, so no wait dialog appears and info stays null.
        if (orderId == null || orderId.trim().length() == 0) {
            return;
        }
        showWait();
        new Thread(new Runnable() {
            // The message is obtained when the Runnable is built, on the calling thread; run()
            // then fills it and sends it from the worker.
            private Message msg = myHandler.obtainMessage();
            private OrderTradeInfo info = null;

            @Override
            public void run() {
                try {
                    // The network call runs off the main thread; an IOException is reported as a
                    // null result.
                    info = OrderDao.getInstance().getOrderDetailByOrderID(orderId);
                } catch (IOException e) {
                    e.printStackTrace();
                    info = null;
                }
                msg.what = GET_ORDER_TRADE;
                msg.obj = info;
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    private void addListener() {
        apply_return_state_ll.setOnClickListener(this);
        apply_return_submit_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_return_state_ll:
                ApplyReturnStateFragDialog applyReturnStateFragDialog = new ApplyReturnStateFragDialog();
                applyReturnStateFragDialog.show(getSupportFragmentManager(), "APPLY_RETURN_STATE");
                break;
            case R.id.apply_return_submit_ll:
                submitApplyReturn();
                break;
        }
    }

    private void submitApplyReturn() {
        // Nothing is sent until the order has loaded.
        if(info==null)
            return;
        if (select_state == -1) {
            //未选中
            showToast("请先选择货物状态");
            return;
        } else {
            // Amount and reason are read on the main thread before the worker starts, so the
            // worker never touches the views.
            final String backMoney = apply_return_backMoney_tv.getText().toString();
            final String reson = apply_return_reson_et.getText().toString();
            new Thread(new Runnable() {
                private Message msg = myHandler.obtainMessage();
                private VerificationModel ver = null;

                @Override
                public void run() {
                    try {
                        // The trade id is made a string by concatenation; the chosen state is read
                        // from the field at the time the worker runs.
                        ver = OrderDao.getInstance().appReturn(DataClass.getUserId(ApplyReturnActivity.this), info.getTrade().getID() + "", select_state, backMoney, reson);
                    } catch (IOException e) {
                        e.printStackTrace();
                        ver = null;
                    }
                    msg.what = RETURN_RESULT;
                    msg.obj = ver;
                    myHandler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Called by the state dialog. Any value other than the two constants is still stored, and the
     * label shows the prompt text again.
     */
    @Override
    public void setState(int select_state) {
        this.select_state = select_state;
        if (select_state == UNRECEIVE_PRO) {
            apply_return_state_tv.setText("未收到货");
        } else if (select_state == RECEIVE_PRO) {
            apply_return_state_tv.setText("已收到货");
        } else {
            apply_return_state_tv.setText("请选择");
        }
    }

    @Override
    public int getState() {
        return select_state;
    }

    public void showWait() {
        // Rebuilt if missing, so showWait works even when no dialog exists yet.
        if (waitDialog == null) {
            waitDialog = new WaitDialog().create(this);
        }
        waitDialog.show();
    }

    public void hideWait() {
        if (waitDialog != null)
            waitDialog.dismiss();
    }

    private void initView() {
        apply_return_state_ll = (LinearLayout) findViewById(R.id.apply_return_state_ll);
        apply_return_state_tv = (TextView) findViewById(R.id.apply_return_state_tv);
        apply_return_pro_recycle = (RecyclerView) findViewById(R.id.apply_return_pro_recycle);
        apply_return_reson_et = (EditText) findViewById(R.id.apply_return_reson_et);
        apply_return_backMoney_tv = (TextView) findViewById(R.id.apply_return_backMoney_tv);
        apply_return_submit_ll = (LinearLayout) findViewById(R.id.apply_return_submit_ll);
    }

    private void initHead() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            LinearLayout top_state_color_ll = (LinearLayout) findViewById(R.id.top_state_color_ll);
            int height = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
            params.gravity = Gravity.TOP;
            top_state_color_ll.setLayoutParams(params);
            top_state_color_ll.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }
    }

    @Override
    protected void onDestroy() {
        // Clears pending messages and detaches the activity, so a worker that finishes later
        // cannot reach this destroyed screen; then any open wait dialog is closed.
        myHandler.removeCallbacksAndMessages(null);
        myHandler.activity = null;
        hideWait();
        super.onDestroy();
        ActivityList.removeActivity(this);
    }
}
