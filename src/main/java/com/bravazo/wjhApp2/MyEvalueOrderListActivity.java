/*
 * Shows the user's orders in a pull-to-refresh list with two tabs, ORDER_DPJ and ORDER_YPJ, and
 * the data comes from MyEvalueOrderListPresenter. A tab click passes "0" or "1" to the presenter
 * and reloads from the first page. The scroll listener and onLoadMore fetch further pages until
 * endLoad turns paging off. The presenter reports back through the view callbacks that drive the
 * wait dialog, the empty state and the load-end flag. Tapping a row's comment area opens
 * OrderOneCommentActivity for a result, and an OK result removes that order through the presenter.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bravazo.wjhApp2.adapter.OrderCommentAdapter;
import com.bravazo.wjhApp2.bean.OrderDetail;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.inter.IMyCommentOrderListView;
import com.bravazo.wjhApp2.presenter.MyEvalueOrderListPresenter;
import com.bravazo.wjhApp2.util.DisplayUtil;

public class MyEvalueOrderListActivity extends ActivityBase implements IMyCommentOrderListView, OnRefreshListener, OnLoadMoreListener,
        OrderCommentAdapter.OnInnerClickListener, OrderCommentAdapter.OnItemClickListener, View.OnClickListener {

    private LinearLayout my_evalue_orderlist_dpj_ll;

    private LinearLayout my_evalue_orderlist_ypj_ll;

    private View my_evalue_orderlist_dpj_view;

    private View my_evalue_orderlist_ypj_view;

    private RecyclerView orderlist_recyclerView;

    private SwipeToLoadLayout swipeToLoadLayout;

    private MyEvalueOrderListPresenter presenter;

    private ImageView top_back_iv;

    private IDialog waitDialog;

    private LinearLayout order_no_ll;

    private LinearLayout order_have_ll;

    /**
     * Set by endLoad and cleared by resetLoadEnd; while it is true, onLoadMore returns without
     * asking the presenter for another page.
     */
    private boolean loadEnd = false;

    /**
     * Static, so the last tab clicked is kept for the whole process rather than per instance, yet
     * onCreate always opens with ORDER_DPJ regardless of it.
     */
    private static int selecte_type = -1;

    public static final int ORDER_DPJ = 1000;

    public  static final int ORDER_YPJ = 1001;

    /**
     * Request code for OrderOneCommentActivity; onActivityResult matches it to remove the order
     * that was just commented on.
     */
    public static final int COMMENT_ORDER = 100;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(Build.VERSION.SDK_INT>=19){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_my_evalue_order_list);
        waitDialog = new WaitDialog();
        waitDialog.create(this);
        presenter = new MyEvalueOrderListPresenter(this,this);
        // orderlist_recyclerView is assigned only in initView, so initView must have run before
        // this line or the presenter receives null.
        presenter.setRecyclerViewAdapter(orderlist_recyclerView);
        presenter.setAdapterListener(this,this);
        // Marks the first tab and requests the first load without user action; presenter must
        // already exist because selectType calls into it.
        selectType(ORDER_DPJ);
        ActivityList.addActivity(this);
    }

    @Override
    public void initView() {
        top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
        orderlist_recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        orderlist_recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.recycle_view_divide_shape));
        orderlist_recyclerView.addItemDecoration(dividerItemDecoration);
        orderlist_recyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setRefreshEnabled(true);
        // Load-more starts disabled and only resetLoadEnd switches it on, so no page past the
        // first is requested before that callback.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        my_evalue_orderlist_dpj_ll = (LinearLayout) findViewById(R.id.my_evalue_orderlist_dpj_ll);
        my_evalue_orderlist_ypj_ll = (LinearLayout) findViewById(R.id.my_evalue_orderlist_ypj_ll);
        my_evalue_orderlist_dpj_view = (View) findViewById(R.id.my_evalue_orderlist_dpj_view);
        my_evalue_orderlist_ypj_view = (View) findViewById(R.id.my_evalue_orderlist_ypj_view);
        order_no_ll = (LinearLayout) findViewById(R.id.order_no_ll);
        order_have_ll = (LinearLayout) findViewById(R.id.order_have_ll);
    }

    /**
     * setState runs before onRefresh so the reload is requested after the state has changed; a
     * value other than the two constants changes nothing.
     */
    private void selectType(int state) {
        switch (state) {
            case ORDER_DPJ:
                selectOrderType(my_evalue_orderlist_dpj_ll);
                showUnderLine(ORDER_DPJ);
                presenter.setState("0");
                onRefresh();
                break;
            case ORDER_YPJ:
                selectOrderType(my_evalue_orderlist_ypj_ll);
                showUnderLine(ORDER_YPJ);
                presenter.setState("1");
                onRefresh();
                break;
        }
    }

    /**
     * Both underlines are hidden first, so exactly one is visible for a known state and none for
     * any other value.
     */
    private void showUnderLine(int state) {
        my_evalue_orderlist_dpj_view.setVisibility(View.INVISIBLE);
        my_evalue_orderlist_ypj_view.setVisibility(View.INVISIBLE);
        switch (state) {
            case ORDER_DPJ:
                my_evalue_orderlist_dpj_view.setVisibility(View.VISIBLE);
                break;
            case ORDER_YPJ:
                my_evalue_orderlist_ypj_view.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Both tabs are cleared before the given one is selected, so only one tab is ever in the
     * selected state.
     */
    private void selectOrderType(LinearLayout linearLayout) {
        my_evalue_orderlist_dpj_ll.setSelected(false);
        my_evalue_orderlist_ypj_ll.setSelected(false);
        linearLayout.setSelected(true);
    }

    @Override
    public void addListener() {
        top_back_iv.setOnClickListener(this);
        my_evalue_orderlist_dpj_ll.setOnClickListener(this);
        my_evalue_orderlist_ypj_ll.setOnClickListener(this);
        orderlist_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires when scrolling has stopped and the list cannot move further down, meaning
                // the last row is in view; putting the layout into loading-more is what reaches
                // onLoadMore through the listener set in initView.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_iv:
                finish();
                break;
            case R.id.my_evalue_orderlist_dpj_ll:
                selecte_type = ORDER_DPJ;
                selectType(selecte_type);
                break;
            case R.id.my_evalue_orderlist_ypj_ll:
                selecte_type = ORDER_YPJ;
                selectType(selecte_type);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return here, before super is called.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case COMMENT_ORDER:
                // commentOrder is the order from the last onInnerClick; in a recreated activity it
                // is null again and nothing is removed.
                if(commentOrder !=null ){
                    presenter.remove(commentOrder);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initHead() {
        // On API 19 and above onCreate made the status bar translucent, so content draws beneath
        // it; this top strip takes the status bar height (for example 63 pixels gives a
        // full-width, 63-pixel strip) and is painted statusColor to fill that area.
        if(Build.VERSION.SDK_INT>=19){
            LinearLayout top_state_color =(LinearLayout) findViewById(R.id.top_state_color_ll);
            int statusHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,statusHeight);
            layoutParams.gravity=Gravity.TOP;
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
        // After endLoad, further load-more triggers from the scroll listener stop here.
        if (loadEnd) {
            return;
        }
        // Clears the layout's loading state at once instead of when the page arrives, then asks
        // the presenter for the next page.
        swipeToLoadLayout.setLoadingMore(false);
        presenter.isLoadMore();
        presenter.loadMoreData();
    }

    @Override
    public void onRefresh() {
        // resetPage must come before updateData so the reload starts from the first page instead
        // of continuing the paging.
        swipeToLoadLayout.setRefreshing(false);
        presenter.resetPage();
        presenter.updateData();
    }

    @Override
    public void resetLoadEnd() {
        // Re-enables paging, undoing endLoad, so the scroll listener can trigger onLoadMore again.
        loadEnd = false;
        swipeToLoadLayout.setLoadMoreEnabled(true);
    }

    @Override
    public void endLoad() {
        loadEnd = true;
        swipeToLoadLayout.setLoadMoreEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any refresh or load-more animation still showing when the activity leaves the
        // foreground.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityList.removeActivity(this);
    }

    /**
     * Keeps the order of the last inner click so onActivityResult can remove it once the comment
     * screen returns RESULT_OK.
     */
    OrderDetail commentOrder = null;

    @Override
    public void onInnerClick(View view, int pos) {
        // Stored for every inner click, even on views that have no case below.
        commentOrder = presenter.getOrder(pos);
        switch (view.getId()) {
            case R.id.item_comment_comment_ll:   //评价订单
                Intent intent = new Intent(this, OrderOneCommentActivity.class);
                // The trade ID becomes a string by concatenation with ""; the whole OrderDetail is
                // passed too, so it must be a type putExtra accepts (Serializable or Parcelable).
                intent.putExtra("OrderId",  "" + commentOrder.getTradeID());
                intent.putExtra("ShopName", commentOrder.getTitle());
                intent.putExtra("OrderDetail", commentOrder);
                startActivityForResult(intent, COMMENT_ORDER);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Opens the product page for the tapped row's product, passing its id as a string; no
        // result is awaited.
        OrderDetail order = presenter.getOrder(pos);
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("ProductId", "" + order.getProductID());
        startActivity(intent);
    }

}
