/*
 * Lists every line of one order so each can be opened for commenting. The lines normally arrive
 * from the caller inside the "OrderDetails" bundle. When that bundle is missing or its list is
 * empty, the order is fetched by id on a background thread through OrderDao, and the result is
 * delivered to MyHandler on the main thread. Tapping a line's inner control opens the
 * single-comment screen for that line, with the order id and shop name. Tapping the row itself
 * opens the product detail screen.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravazo.wjhApp2.adapter.OrderCommentAdapter;
import com.bravazo.wjhApp2.bean.OrderDetail;
import com.bravazo.wjhApp2.bean.OrderTradeInfo;
import com.bravazo.wjhApp2.dao.OrderDao;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.DisplayUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OrderMoreCommentActivity extends ActivityBase implements OrderCommentAdapter.OnItemClickListener,
        OrderCommentAdapter.OnInnerClickListener {
    private RecyclerView recycleview;
    private OrderCommentAdapter adapter;

    private ImageView top_back_iv;
    private String orderId = "";
    private List<OrderDetail> orderDetails = null;
    private String shopName = "";
    private IDialog waitDialog;

    /**
     * This class defines its own value for this code; it is used only between getOrderTradeData
     * and MyHandler here.
     */
    private final static int GET_ORDER_TRADE = 1000;

    private static class MyHandler extends Handler {
        OrderMoreCommentActivity activity;

        public MyHandler(OrderMoreCommentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity == null) {
                return;
            }
            activity.hideWait();
            switch (msg.what) {
                case GET_ORDER_TRADE:
                    OrderTradeInfo info = (OrderTradeInfo) msg.obj;
                    // A null result, including one caused by an IOException in the worker, shows
                    // the failure toast and leaves the list empty.
                    if (info == null) {
                        activity.showToast("获取数据失败，请稍后重试");
                        break;
                    }
                    // The fetched lines replace the field before the adapter is built, so the
                    // click handlers index the same list the adapter shows.
                    activity.orderDetails = info.getOrder();
                    activity.initOrderData();
                    break;
                default:
                    break;
            }
        }
    }

    private MyHandler myHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        this.setContentView(R.layout.activity_order_more_comment);
        // Called right after setContentView, because initHead looks up the status strip in the
        // inflated layout.
        initHead();
        orderId = this.getIntent().getStringExtra("OrderId");
        shopName = this.getIntent().getStringExtra("ShopName");
        // Reads the nested list that the caller packed, where the outer key is "OrderDetails" and
        // the inner key is "orderDetails".
        if (getIntent().getBundleExtra("OrderDetails") != null) {
            orderDetails = (ArrayList<OrderDetail>) getIntent().getBundleExtra("OrderDetails").get("orderDetails");
        }

        waitDialog = new WaitDialog().create(this);

        initView();
        addListener();

        // Must come before getOrderTradeData, which takes a Message from myHandler.
        myHandler = new MyHandler(this);

        // A list passed in by the caller is shown directly, with no network request.
        if (orderDetails == null || orderDetails.size() == 0) {
            getOrderTradeData();
        } else {
            initOrderData();
        }

        ActivityList.addActivity(this);
    }

    /**
     * Each call adds a divider and builds a fresh adapter, and registers this activity for both
     * the inner and the row clicks.
     */
    private void initOrderData() {
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        recycleview.setItemAnimator(new DefaultItemAnimator());
        recycleview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new OrderCommentAdapter(this);
        adapter.setData(orderDetails);
        adapter.setOnInnerClickListener(this);
        adapter.setOnItemClickListener(this);
        recycleview.setAdapter(adapter);
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null or blank order id returns before the wait dialog is shown, so nothing is loaded.
     * Otherwise the fetch runs on a new thread, and the reply is always sent, with null info when
     * an IOException occurs.
     */
    public void getOrderTradeData() {
        if (orderId == null || orderId.trim().length() == 0) {
            return;
        }
        showWait();
        new Thread(new Runnable() {
            // Field initializers run when the anonymous Runnable is constructed, so the Message is
            // taken on the calling thread and filled in on the worker thread.
            Message msg = myHandler.obtainMessage();
            OrderTradeInfo info = null;

            @Override
            public void run() {
                try {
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
        top_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * position indexes orderDetails, the same list given to the adapter in initOrderData.
     */
    @Override
    public void onInnerClick(View view, int position) {
        OrderDetail orderDetail = orderDetails.get(position);
        Intent intent = new Intent(this, OrderOneCommentActivity.class);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("ShopName", shopName);
        intent.putExtra("OrderDetail", orderDetail);
        startActivity(intent);
    }

    @Override
    public void onItemClick(View view, int position) {
        OrderDetail orderDetail = orderDetails.get(position);
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("ProductId", orderDetail.getProductID() + "");
        startActivity(intent);
    }


    private void initView() {
        top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
        recycleview = (RecyclerView) findViewById(R.id.recycleview);
    }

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

    public void showWait() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog().create(this);
        }
        waitDialog.show();
    }

    public void hideWait() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first, and then pending messages are removed and the activity
        // reference is cleared, so a fetch that finishes later changes nothing.
        hideWait();
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
            myHandler.activity = null;
        }
        super.onDestroy();
        ActivityList.removeActivity(this);
    }
}
