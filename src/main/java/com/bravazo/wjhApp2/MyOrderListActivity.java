/*
 * Shows the user's orders in a pull-to-refresh list with three tabs, ORDER_ALL, ORDER_DFK and
 * ORDER_DSH. Each tab passes its own state string ("", "1" or "14") to MyOrderListPresenter and
 * then reloads from the first page. The static selecte_order chooses the tab that onCreate opens
 * on. Paging continues through the scroll listener and onLoadMore until endLoad disables it.
 * Buttons inside each row open the payment, return, comment or shop screens, or ask the presenter
 * to confirm receipt, and setConfirmOrderResult shows the outcome as a custom toast. Payment and
 * return screens are started for a result, and an OK result reloads the list.
 */
package com.bravazo.wjhApp2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bravazo.wjhApp2.adapter.MyOrderListAdapter;
import com.bravazo.wjhApp2.bean.OrderBrief;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dialog.AlertSendDialog;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.inter.IMyOrderListView;
import com.bravazo.wjhApp2.presenter.MyOrderListPresenter;
import com.bravazo.wjhApp2.util.DisplayUtil;

public class MyOrderListActivity extends ActivityBase implements IMyOrderListView, OnRefreshListener, OnLoadMoreListener,
        MyOrderListAdapter.OnInnerClickListener, MyOrderListAdapter.OnItemClickListener, View.OnClickListener {

    private LinearLayout myorderlist_all_ll;

    private LinearLayout myorderlist_dfk_ll;

    private LinearLayout myorderlist_dsh_ll;

    private View myorderlist_all_view;

    private View myorderlist_dfk_view;

    private View myorderlist_dsh_view;

    private RecyclerView orderlist_recyclerView;

    private SwipeToLoadLayout swipeToLoadLayout;

    private MyOrderListPresenter presenter;

    private ImageView top_back_iv;

    private IDialog waitDialog;

    private LinearLayout order_no_ll;

    private LinearLayout order_have_ll;

    /**
     * Set by endLoad and cleared by resetLoadEnd; while it is true, onLoadMore does nothing.
     */
    private boolean loadEnd = false;

    /**
     * Public and static, so other code can choose the opening tab before starting this activity,
     * and the last tab clicked persists across instances. Left at -1, initSelectOrderType matches
     * no case, so no tab is marked and no initial load is requested.
     */
    public static int selecte_order = -1;

    public static final int ORDER_ALL = 1000;

    public static final int ORDER_DFK = 1001;

    public static final int ORDER_DSH = 1002;

    /**
     * PAY_RESULT and APPLY_BACK_RESULT are the request codes onActivityResult reacts to.
     */
    public static final int PAY_RESULT = 100;

    public static final int APPLY_BACK_RESULT = 101;

    public static final int CONFIRM_ORDER_TRADE = 102;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(Build.VERSION.SDK_INT>=19){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_myorder_list);
        waitDialog = new WaitDialog();
        waitDialog.create(this);
        presenter = new MyOrderListPresenter(this,this);
        // orderlist_recyclerView is assigned only in initView, so initView must have run before
        // this line or the presenter receives null.
        presenter.setRecyclerViewAdapter(orderlist_recyclerView);
        presenter.setAdapterListener(this,this);
        // The opening tab and the first load both depend on selecte_order; the presenter must
        // exist first because initSelectOrderType calls it.
        initSelectOrderType(selecte_order);
        ActivityList.addActivity(this);
    }

    @Override
    public void initView() {
        top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
        myorderlist_all_ll = (LinearLayout) findViewById(R.id.myorderlist_all_ll);
        myorderlist_dfk_ll = (LinearLayout) findViewById(R.id.myorderlist_dfk_ll);
        myorderlist_dsh_ll = (LinearLayout) findViewById(R.id.myorderlist_dsh_ll);
        myorderlist_all_view = (View) findViewById(R.id.myorderlist_all_view);
        myorderlist_dfk_view = (View) findViewById(R.id.myorderlist_dfk_view);
        myorderlist_dsh_view = (View) findViewById(R.id.myorderlist_dsh_view);
        orderlist_recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        orderlist_recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.recycle_view_divide_shape));
        orderlist_recyclerView.addItemDecoration(dividerItemDecoration);
        orderlist_recyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setRefreshEnabled(true);
        // Load-more starts disabled and is switched on only by resetLoadEnd.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        order_no_ll =(LinearLayout) findViewById(R.id.order_no_ll);
        order_have_ll = (LinearLayout) findViewById(R.id.order_have_ll);
    }

    /**
     * onClick repeats these same steps inline for each tab, so a change to a tab's state string
     * has to be made in both places. setState comes before onRefresh so the reload is requested
     * after the state has changed.
     */
    private void initSelectOrderType(int state) {
        switch (state) {
            case ORDER_ALL:
                selectOrderType(myorderlist_all_ll);
                showUnderLine(ORDER_ALL);
                presenter.setState("");
                onRefresh();
                break;
            case ORDER_DFK:
                selectOrderType(myorderlist_dfk_ll);
                showUnderLine(ORDER_DFK);
                presenter.setState("1");
                onRefresh();
                break;
            case ORDER_DSH:
                selectOrderType(myorderlist_dsh_ll);
                showUnderLine(ORDER_DSH);
                presenter.setState("14");
                onRefresh();
                break;
        }
    }

    @Override
    public void addListener() {
        top_back_iv.setOnClickListener(this);
        myorderlist_all_ll.setOnClickListener(this);
        myorderlist_dfk_ll.setOnClickListener(this);
        myorderlist_dsh_ll.setOnClickListener(this);
        orderlist_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires when scrolling has stopped and the list cannot move further down; putting
                // the layout into loading-more leads to onLoadMore through the listener set in
                // initView.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myorderlist_all_ll:
                // Recording the tab in the static field makes the next instance of this activity
                // open on it.
                selecte_order = ORDER_ALL;
                selectOrderType(myorderlist_all_ll);
                showUnderLine(selecte_order);
                presenter.setState("");
                onRefresh();
                break;
            case R.id.myorderlist_dfk_ll:
                selecte_order = ORDER_DFK;
                selectOrderType(myorderlist_dfk_ll);
                showUnderLine(selecte_order);
                presenter.setState("1");
                onRefresh();
                break;
            case R.id.myorderlist_dsh_ll:
                selecte_order = ORDER_DSH;
                selectOrderType(myorderlist_dsh_ll);
                showUnderLine(selecte_order);
                presenter.setState("14");
                onRefresh();
                break;
            case R.id.top_back_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return here, before super is called.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Both codes reload from the first page so that a payment or return request made on the
        // other screen shows in the list.
        switch (requestCode) {
            case PAY_RESULT:
                onRefresh();
                break;
            case APPLY_BACK_RESULT:
                onRefresh();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides all three underlines, then shows only the one for the given state; an unknown state
     * leaves none visible.
     */
    private void showUnderLine(int state) {
        myorderlist_all_view.setVisibility(View.INVISIBLE);
        myorderlist_dfk_view.setVisibility(View.INVISIBLE);
        myorderlist_dsh_view.setVisibility(View.INVISIBLE);
        switch (state) {
            case ORDER_ALL:
                myorderlist_all_view.setVisibility(View.VISIBLE);
                break;
            case ORDER_DFK:
                myorderlist_dfk_view.setVisibility(View.VISIBLE);
                break;
            case ORDER_DSH:
                myorderlist_dsh_view.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Clears all three tabs first so only the given one ends up selected.
     */
    private void selectOrderType(LinearLayout linearLayout) {
        myorderlist_all_ll.setSelected(false);
        myorderlist_dfk_ll.setSelected(false);
        myorderlist_dsh_ll.setSelected(false);
        linearLayout.setSelected(true);
    }

    @Override
    public void initHead() {
        // On API 19 and above the status bar is translucent, so this top strip is sized to the
        // status bar height (for example 63 pixels gives a full-width, 63-pixel strip) and painted
        // statusColor to fill the area behind it.
        if(Build.VERSION.SDK_INT>=19){
            LinearLayout top_state_color =(LinearLayout) findViewById(R.id.top_state_color_ll);
            int statusHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,statusHeight);
            layoutParams.gravity= Gravity.TOP;
            top_state_color.setLayoutParams(layoutParams);
            top_state_color.setBackgroundColor(this.getResources().getColor(R.color.statusColor));
        }
    }

    @Override
    public void showWait() {
        // Recreates the dialog if the field is null and keeps what create returns.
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
    public void showNull() {
        order_no_ll.setVisibility(View.VISIBLE);
        order_have_ll.setVisibility(View.GONE);
    }

    @Override
    public void hideNull() {
        order_no_ll.setVisibility(View.GONE);
        order_have_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMore() {
        if(loadEnd){
            return;
        }
        // Clears the loading state at once, then asks the presenter for the next page.
        swipeToLoadLayout.setLoadingMore(false);
        presenter.isLoadMore();
        presenter.loadMoreData();
    }

    @Override
    public void onRefresh() {
        swipeToLoadLayout.setRefreshing(false);
        // resetPage must come before updateData so the reload starts from the first page.
        presenter.resetPage();
        presenter.updateData();
    }

    @Override
    public void resetLoadEnd() {
        loadEnd = false;
        swipeToLoadLayout.setLoadMoreEnabled(true);
    }

    @Override
    public void endLoad() {
        loadEnd = true;
        swipeToLoadLayout.setLoadMoreEnabled(false);
    }

    @Override
    public void setConfirmOrderResult(VerificationModel verificationModel) {
        // Success needs a non-null model whose ret is "1"; any other case, including null, shows
        // the fixed failure text "操作失败" in the fail layout and leaves the list as it is.
        if(verificationModel ==null || !verificationModel.getRet().equals("1")){
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            View view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.toast_fail_layout,null);
            TextView textView = (TextView) view1.findViewById(R.id.toast_fail_tv);
            textView.setText("操作失败");
            toast.setView(view1);
            toast.show();
            return;
        }
        // On success the model's own message is shown in the success layout, then the list reloads
        // from page one so the confirmed order shows its new state.
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.toast_success_layout,null);
        TextView textView = (TextView) view1.findViewById(R.id.toast_success_tv);
        textView.setText(verificationModel.getMsg());
        toast.setView(view1);
        toast.show();
        onRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any refresh or load-more animation still showing when the activity leaves the
        // foreground.
        if(swipeToLoadLayout.isRefreshing()){
            swipeToLoadLayout.setRefreshing(false);
        }
        if(swipeToLoadLayout.isLoadingMore()){
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityList.removeActivity(this);
    }

    @Override
    public void onInnerClick(View view, int pos) {
        // The row's order is looked up by adapter position before branching; each case passes its
        // ID as a string built by concatenation with "".
        OrderBrief order = presenter.getOrder(pos);
        switch (view.getId()) {

            case R.id.item_alert_send_ll:   //提醒发货
                // The reminder only shows a dialog here; no request goes through the presenter.
                IDialog alertSend = new AlertSendDialog();
                alertSend.create(this);
                alertSend.show();
                break;
            case R.id.item_apply_back_ll:   //申请退货
                Intent intent1 = new Intent(MyOrderListActivity.this, ApplyReturnActivity.class);
                intent1.putExtra("OrderId", "" + order.getID());
                // Started for a result so that an OK return reloads the list through
                // onActivityResult.
                startActivityForResult(intent1, APPLY_BACK_RESULT);
                break;
            case R.id.item_judge_ll:   //评价
                // The comment screen depends on the item count: a null list or at most one entry
                // opens OrderOneCommentActivity, and more than one opens OrderMoreCommentActivity
                // (an order with three entries opens the latter). Neither is started for a result,
                // so the list is not reloaded on return.
                if(order.getList() == null || order.getList().size() <=1 ){
                    Intent intent2 = new Intent(MyOrderListActivity.this, OrderOneCommentActivity.class);
                    intent2.putExtra("OrderId", "" + order.getID());
                    intent2.putExtra("ShopName", order.getTitle());
                    startActivity(intent2);
                }else{
                    Intent intent2 = new Intent(MyOrderListActivity.this, OrderMoreCommentActivity.class);
                    intent2.putExtra("OrderId", "" + order.getID());
                    intent2.putExtra("ShopName", order.getTitle());
                    startActivity(intent2);
                }
                break;
            case R.id.item_sure_receive_ll: //确认收货
                // This handler does not reload the list; the reload happens only in
                // setConfirmOrderResult after a successful result.
                presenter.confirmOrder("" + order.getID());
                break;
            case R.id.item_order_pay_ll:    //立即支付
                Intent intent4 = new Intent(this, PayActivity.class);
                // FromMyOrderList marks that the payment was started from this list; the screen is
                // started for a result so an OK return reloads the list.
                intent4.putExtra("FromMyOrderList", true);  // FromMyOrderList 来源于订单列表里的支付
                intent4.putExtra("OrderId", "" + order.getID());
                startActivityForResult(intent4, PAY_RESULT);
                break;
            case R.id.item_order_shop_ll: //进入店铺
                Intent intent5 = new Intent(this, ShopActivity.class);
                intent5.putExtra("ShopId", "" + order.getShopID());
                startActivity(intent5);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int pos) {   //查看单笔订单
        // Opens the full order view with the order's ID and state; no result is awaited, so
        // nothing is reloaded on return.
        OrderBrief order = presenter.getOrder(pos);
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("OrderId", "" + order.getID());
        intent.putExtra("OrderState",  order.getState());
        startActivity(intent);
    }

}
