/*
 * Shows one shop's page by reading a shop id from the launching Intent and asking ShopPresenter
 * for the shop's details and the first page of its products, starting on the for-sale tab. The
 * presenter answers through the IShopView callbacks setShop, setProductList and updateProductList.
 * Each tab switch or pull-to-refresh resets the presenter's page, and reaching the bottom of the
 * list asks for the next page until endLoad turns load-more off. Following or unfollowing runs a
 * MallDao call on a new thread and posts the result to MyHandler, which updates the follow button
 * on the main thread. Collapsing the AppBarLayout fades in the title bar and shrinks the tab icons
 * in proportion to the scroll distance.
 */
package com.bravazo.wjhApp2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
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

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.adapter.ShopListAdapter;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.Product;
import com.bravazo.wjhApp2.bean.Shop;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dao.MallDao;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.inter.IShopView;
import com.bravazo.wjhApp2.presenter.ShopPresenter;
import com.bravazo.wjhApp2.util.DisplayUtil;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.IOException;
import java.util.List;

/**
 * Acts as the IShopView the presenter reports to, and as the listener for clicks, pull-to-refresh,
 * load-more and product item clicks.
 */
public class ShopActivity extends ActivityBase
        implements IShopView, View.OnClickListener, OnRefreshListener, OnLoadMoreListener, ShopListAdapter.OnItemClickListener {
    /**
     * Title-bar views, whose icons, text colour and background transparency are driven by the app
     * bar offset listener set up in addListener.
     */
    private ImageView top_back_iv, top_msg_iv;
    private TextView top_msg_tv;
    private View top_title_shop_view;
    private ImageView top_title_search_iv;
    private TextView top_title_search_tv;
    private LinearLayout top_title_search_ll;

    private AppBarLayout shop_appBar;
    private LinearLayout shop_cate_ll;

    /**
     * Each tab has a container that carries the selected state, an icon and label that are scaled
     * while the header collapses, and an underline view that is shown only for the active tab.
     */
    private LinearLayout shop_accessories_ll; // 配件
    private ImageView shop_accessories_iv;
    private TextView shop_accessories_tv;
    private View shop_accessories_view;

    private LinearLayout shop_sell_ll;
    private ImageView shop_sell_iv;
    private View shop_sell_view;
    private TextView shop_sell_tv;

    private LinearLayout shop_recommend_ll;
    private ImageView shop_recommend_iv;
    private TextView shop_recommend_tv;
    private View shop_recommend_view;

    private LinearLayout shop_machine_ll;
    private ImageView shop_machine_iv;
    private TextView shop_machine_tv;
    private View shop_machine_view;

    /**
     * The shop image is loaded into both the large background and the small avatar; the follow
     * button's selected state records whether the user follows the shop.
     */
    private ImageView shop_big_bg_iv, shop_small_iv;
    private TextView shop_name_tv;
    private LinearLayout shop_focus_ll;
    private TextView shop_focus_tv;

    private SwipeToLoadLayout swipeToLoadLayout;
    private ShopListAdapter adapter;


    /**
     * Pixel heights read from dimension resources in initView. offSetHeight is the scroll distance
     * over which the header fades: an app bar of 200px with a 56px toolbar gives 144.
     */
    private float totalHeight, toolBarHeight, offSetHeight;
    /**
     * Measured height of the title view, taken on the first offset callback while it is still
     * zero.
     */
    private float llHeight;

    // 商店ID
    private String shopId = "";
    // 当前商店信息
    private Shop shop = null;

    /**
     * Message codes that tell MyHandler whether a result came from following or from unfollowing.
     */
    private static final int COLLECT_SHOP = 101, CANCEL_COLLECT_SHOP = 102;

    // 类型
    public static final int TAB_ACCESSORIES = 1; // 配件
    public static final int TAB_SELL = 2; // 正在出售
    public static final int TAB_RECOMMEND = 3; // 推荐
    public static final int TAB_MACHINE = 4; // 机器

    /**
     * initView sets it to TAB_SELL, and onRefresh and onLoadMore request whatever tab it
     * currently holds.
     */
    private int selectTab = -1;

    private ShopPresenter presenter;

    /**
     * Shown by showWait and dismissed by hideWait, on every MyHandler message, and again in
     * onDestroy.
     */
    private IDialog waitDialog;

    private MyHandler myHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A translucent status bar lets the layout draw beneath it; initHead inserts a spacer
            // of the status bar's height to compensate.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_shop);

        waitDialog = new WaitDialog().create(this);

        // 接收商店ID
        Intent intent = getIntent();
        shopId = intent.getStringExtra("ShopId");
        // The handler and presenter are created before the id check, so onDestroy, which uses
        // myHandler, never meets a null even when the activity returns early.
        myHandler = new MyHandler(this);
        presenter = new ShopPresenter(this, this);
        // With no id, no request is sent, the page stays empty and the activity is not added to
        // ActivityList.
        if (shopId == null || shopId.length() == 0) // 商家Id出错
            return;
        // 请求数据
        presenter.getShopInfoById(shopId);
        // The page is reset first so that this request fetches page one of the for-sale list.
        presenter.resetPage();
        presenter.getShopList(ShopActivity.TAB_SELL, shopId);
        ActivityList.addActivity(this);
    }

    /**
     * Stores the loaded shop, which unlocks the search, category and follow actions, then fills
     * the name, both images and the follow state. A null shop is ignored.
     */
    private void initShopData(Shop shop) {
        if (shop == null)
            return;
        this.shop = shop;

        String name = shop.getShopName();
        shop_name_tv.setText(name);

        String path = shop.getShopHeadPath();
        String url = HttpRequestURL.PIC_URL + path;
        LogUtil.e("task123", "shop.imgUrl=" + url);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.photo_holder)
                .error(R.drawable.photo_fail);
        // Glide is given the application context, so these loads are tied to the application's
        // lifetime rather than to this activity.
        Glide.with(getApplicationContext())
                .load(url).apply(options).into(shop_big_bg_iv);
        Glide.with(getApplicationContext())
                .load(url).apply(options).into(shop_small_iv);

        initFocusState(shop.getIsCollection());
    }

    private void initFocusState(int state) {
        // 关注状态
        if (state == 1) {
            shop_focus_ll.setSelected(true);
            shop_focus_tv.setText("已关注");
        } else {
            shop_focus_ll.setSelected(false);
            shop_focus_tv.setText("关注");
        }
    }

    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initView() {
        top_title_shop_view = findViewById(R.id.top_title_shop_view);
        // The title background starts fully transparent, matching an expanded app bar at offset 0.
        top_title_shop_view.getBackground().setAlpha(0);
        top_back_iv = findViewById(R.id.top_back_iv);
        top_msg_iv = findViewById(R.id.top_msg_iv);
        top_msg_tv = findViewById(R.id.top_msg_tv);
        shop_cate_ll = findViewById(R.id.shop_cate_ll);

        top_title_search_ll = findViewById(R.id.top_title_search_ll);
        top_title_search_tv = findViewById(R.id.top_title_search_tv);
        top_title_search_iv = findViewById(R.id.top_title_search_iv);
        // 150 is the floor that the offset listener keeps for the search box background.
        top_title_search_ll.getBackground().setAlpha(150);

        shop_appBar = findViewById(R.id.shop_appBar);
        totalHeight = getResources().getDimension(R.dimen.app_bar_height);
        toolBarHeight = getResources().getDimension(R.dimen.tool_bar_height);
        offSetHeight = totalHeight - toolBarHeight;

        shop_sell_ll = findViewById(R.id.shop_sell_ll);
        shop_sell_iv = findViewById(R.id.shop_sell_iv);
        shop_sell_view = findViewById(R.id.shop_sell_view);
        shop_sell_tv = findViewById(R.id.shop_sell_tv);

        shop_accessories_ll = findViewById(R.id.shop_accessories_ll);
        shop_accessories_iv = findViewById(R.id.shop_accessories_iv);
        shop_accessories_tv = findViewById(R.id.shop_accessories_tv);
        shop_accessories_view = findViewById(R.id.shop_accessories_view);

        shop_recommend_ll = findViewById(R.id.shop_recommend_ll);
        shop_recommend_iv = findViewById(R.id.shop_recommend_iv);
        shop_recommend_tv = findViewById(R.id.shop_recommend_tv);
        shop_recommend_view = findViewById(R.id.shop_recommend_view);

        shop_machine_ll = findViewById(R.id.shop_machine_ll);
        shop_machine_iv = findViewById(R.id.shop_machine_iv);
        shop_machine_tv = findViewById(R.id.shop_machine_tv);
        shop_machine_view = findViewById(R.id.shop_machine_view);

        shop_big_bg_iv = findViewById(R.id.shop_big_bg_iv);
        shop_small_iv = findViewById(R.id.shop_small_iv);
        shop_name_tv = findViewById(R.id.shop_name_tv);

        shop_focus_ll = findViewById(R.id.shop_focus_ll);
        shop_focus_tv = findViewById(R.id.shop_focus_tv);

        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        RecyclerView productListView = (RecyclerView) findViewById(R.id.swipe_target);
        productListView.setLayoutManager(new LinearLayoutManager(this));
        productListView.setItemAnimator(new DefaultItemAnimator());
        productListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        adapter = new ShopListAdapter(this);
        adapter.setOnItemClickListener(this);
        productListView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setRefreshEnabled(true);
        // Load-more stays off until the presenter calls resetLoadEnd.
        swipeToLoadLayout.setLoadMoreEnabled(false);

        // 滑动到列表底部
        productListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // canScrollVertically(1) returns false once the list cannot move further down,
                    // so stopping at the bottom triggers the load-more indicator.
                    if (!recyclerView.canScrollVertically(1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });

        selectTab = TAB_SELL;
        selectTab(selectTab);
    }

    // 选择切换标签
    private void selectTab(int tab) {
        shop_accessories_ll.setSelected(false);
        shop_sell_ll.setSelected(false);
        shop_recommend_ll.setSelected(false);
        shop_machine_ll.setSelected(false);
        shop_accessories_view.setVisibility(View.INVISIBLE);
        shop_sell_view.setVisibility(View.INVISIBLE);
        shop_recommend_view.setVisibility(View.INVISIBLE);
        shop_machine_view.setVisibility(View.INVISIBLE);
        switch (tab){
            case TAB_ACCESSORIES:
                shop_accessories_ll.setSelected(true);
                shop_accessories_view.setVisibility(View.VISIBLE);
                break;
            case TAB_SELL:
                shop_sell_ll.setSelected(true);
                shop_sell_view.setVisibility(View.VISIBLE);
                break;
            case TAB_RECOMMEND:
                shop_recommend_ll.setSelected(true);
                shop_recommend_view.setVisibility(View.VISIBLE);
                break;
            case TAB_MACHINE:
                shop_machine_ll.setSelected(true);
                shop_machine_view.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_iv: // 返回
                finish();
                break;
            case R.id.top_title_search_ll: // 搜索商店
                // shop stays null until setShop receives a loaded shop, so these actions are
                // refused until then.
                if (shop == null) {
                    showToast("商店信息获取失败，请稍后重试");
                    return;
                }
                Intent intent = new Intent(this, SearchShopActivity.class);
                // The numeric shop id is passed as a string extra under the same "ShopId" key this
                // activity reads.
                intent.putExtra("ShopId", ""+shop.getID());
                startActivity(intent);
                break;
            case R.id.shop_cate_ll: // 全部分类
                if (shop == null) {
                    showToast("商店信息获取失败，请稍后重试");
                    return;
                }
                Intent intent1 = new Intent(this, ShopCategoryActivity.class);
                intent1.putExtra("ShopId", ""+shop.getID());
                startActivity(intent1);
                break;
            case R.id.shop_accessories_ll: // 配件
                // Each tab click stores the tab so that refresh and load-more use it, redraws the
                // highlight and reloads page one for that product type.
                selectTab = TAB_ACCESSORIES;
                selectTab(selectTab);
                updateList(selectTab);
                break;
            case R.id.shop_sell_ll: // 正在出售
                selectTab = TAB_SELL;
                selectTab(selectTab);
                updateList(selectTab);
                break;
            case R.id.shop_recommend_ll: // 推荐
                selectTab = TAB_RECOMMEND;
                selectTab(selectTab);
                updateList(selectTab);
                break;
            case R.id.shop_machine_ll: // 机器
                selectTab = TAB_MACHINE;
                selectTab(selectTab);
                updateList(selectTab);
                break;
            case R.id.shop_focus_ll: // 关注
                if (shop == null) {
                    showToast("商店信息获取失败，请稍后重试");
                    return;
                }
                // 判断是否已经关注
                if(shop_focus_ll.isSelected()){
                    cancelCollectShop();
                } else{
                    collectShop();
                }
                break;
        }
    }

    /**
     * Resets the presenter's page and requests page one of the given product type for this shop.
     */
    private void updateList(int type) {
        presenter.resetPage();
        presenter.getShopList(type, shopId);
    }

    /**
     * Sends the follow request on a new thread and hands the result to MyHandler as a COLLECT_SHOP
     * message.
     */
    private void collectShop() {
        new Thread(new Runnable() {
            // The message is obtained when the Runnable is built on the calling thread, and is
            // filled and sent later from the worker thread.
            Message msg = myHandler.obtainMessage();
            VerificationModel ver = null;
            @Override
            public void run() {
                try {
                    ver = MallDao.getInstance().collectShop(
                            "" + shop.getID(), DataClass.getUserId(ShopActivity.this));
                } catch (IOException e) {
                    e.printStackTrace();
                    // A null result falls into the failure branch of handleMessage, which shows
                    // the failure toast.
                    ver = null;
                }
                msg.what = COLLECT_SHOP;
                msg.obj = ver;
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Mirrors collectShop, but sends the unfollow request and tags the result as
     * CANCEL_COLLECT_SHOP.
     */
    private void cancelCollectShop() {
        new Thread(new Runnable() {
            Message msg = myHandler.obtainMessage();
            VerificationModel ver = null;
            @Override
            public void run() {
                try {
                    ver = MallDao.getInstance().cancelCollectShop(
                            "" + shop.getID(), DataClass.getUserId(ShopActivity.this));
                } catch (IOException e) {
                    e.printStackTrace();
                    ver = null;
                }
                msg.what = CANCEL_COLLECT_SHOP;
                msg.obj = ver;
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void addListener() {
        top_back_iv.setOnClickListener(this);
        top_title_search_ll.setOnClickListener(this);
        shop_cate_ll.setOnClickListener(this);
        shop_accessories_ll.setOnClickListener(this);
        shop_sell_ll.setOnClickListener(this);
        shop_recommend_ll.setOnClickListener(this);
        shop_machine_ll.setOnClickListener(this);
        shop_focus_ll.setOnClickListener(this);

        // Fades the title bar and reshapes the tabs as the app bar collapses.
        shop_appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 头部随之改变
                if(llHeight == 0)
                    llHeight = top_title_shop_view.getMeasuredHeight();
                // AppBarLayout reports 0 when fully expanded and increasingly negative values as
                // it collapses, so the absolute value is the distance collapsed.
                int os = Math.abs(verticalOffset);
                // 设置透明度
                int alpha = (int) (255 * ((os) / (float) offSetHeight));
                // Below half the collapse distance the bar is still mostly transparent over the
                // shop image, so white icons and text are used; past that point they switch to
                // dark.
                if(os < offSetHeight / 2.0f) {
                    top_back_iv.setImageResource(R.drawable.top_title_back_white);
                    top_msg_iv.setImageResource(R.drawable.home_frag_msg_white);
                    top_msg_tv.setTextColor(getResources().getColor(R.color.white));
                } else{
                    top_back_iv.setImageResource(R.drawable.top_title_back);
                    top_msg_iv.setImageResource(R.drawable.home_frag_msg_black);
                    top_msg_tv.setTextColor(getResources().getColor(R.color.black));
                }
                top_title_shop_view.getBackground().setAlpha(alpha);
                // 动态图标
                float v = os / (float) offSetHeight;
                // The search box never drops below alpha 150, and it becomes more opaque only once
                // the title bar's alpha passes that value.
                if(alpha > 150)
                    top_title_search_ll.getBackground().setAlpha(alpha);
                else
                    top_title_search_ll.getBackground().setAlpha(150);
                changeTabState(v, shop_accessories_iv, shop_accessories_tv);
                changeTabState(v, shop_sell_iv, shop_sell_tv);
                changeTabState(v, shop_recommend_iv, shop_recommend_tv);
                changeTabState(v, shop_machine_iv, shop_machine_tv);
            }
        });
    }

    // 改变选择图标的状态
    private void changeTabState(float v, ImageView iv, TextView tv){
        // 设置动画
        // 初始化没滑动
        if (v == 0) {
            iv.setScaleX(1);
            iv.setScaleY(1);
            // 设置动画
            tv.setScaleX(1);
            tv.setScaleY(1);
        } else if (v > 0) {
            // 滑动时
            // 图标缩小
            iv.setScaleX(1 - v);
            iv.setScaleY(1 - v);
            // tv放大
            float scale = 1.25f * v;
            // The label's scale is 1.25v, but it is applied only from v = 0.8 (1.25 × 0.8 = 1)
            // upward, so below that it keeps its last scale until v returns to 0.
            if (scale >= 1) {
                tv.setScaleX(scale);
                tv.setScaleY(scale);
            }
            iv.setTranslationY(-12 * v);
            tv.setTranslationY(-24 * v);
        } else if (v == 1) {
            // 完成滑动
            iv.setScaleX(0);
            iv.setScaleY(0);

            tv.setScaleX(1.25f);
            tv.setScaleY(1.25f);
            iv.setTranslationY(-12);
            tv.setTranslationY(-24);
        }
    }

    @Override
    public void initHead() {
        // Sizes the spacer at the top to the status bar height and gives it the status colour,
        // filling the area that the translucent status bar exposes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout top_state_color_ll = findViewById(R.id.top_state_color_ll);
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            layoutParams.gravity = Gravity.TOP;
            top_state_color_ll.setLayoutParams(layoutParams);
            top_state_color_ll.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }
    }

    // 显示等待
    @Override
    public void showWait() {
        // Recreates the dialog if it is missing, so showWait works whether or not the one built in
        // onCreate exists.
        if(waitDialog == null)
            waitDialog = new WaitDialog().create(this);
        waitDialog.show();
    }

    // 关闭等待
    @Override
    public void hideWait() {
        if(waitDialog != null)
            waitDialog.dismiss();
    }

    /**
     * Set by endLoad once the presenter reports that no pages remain; onLoadMore does nothing
     * while it is true.
     */
    private boolean loadEnd = false;
    // 启动加载更多
    @Override
    public void resetLoadEnd(){
        loadEnd = false;
        swipeToLoadLayout.setLoadMoreEnabled(true);
    }
    // 设置加载完毕
    @Override
    public void endLoad() {
        loadEnd = true;
        swipeToLoadLayout.setLoadMoreEnabled(false);
    }
    @Override
    public void setShop(Shop shop) {
        if (shop == null) {
            showToast("网络未连接，请检查网络");
            return;
        }
        initShopData(shop);
    }
    @Override
    public void setProductList(List<Product> productList) {
        adapter.newList(productList);
    }
    @Override
    public void updateProductList(List<Product> productList) {
        adapter.updateList(productList);
    }

    /**
     * This handler is created in onCreate without a Looper, so it runs on the main thread and may
     * touch views. It keeps a strong reference to the activity it was built with, until
     * onDestroy drops it.
     */
    private static class MyHandler extends Handler{
        /**
         * Cleared by onDestroy; handleMessage checks it so that results arriving after that are
         * dropped.
         */
        ShopActivity activity;

        MyHandler(ShopActivity context){
            this.activity = context;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity == null) {
                return;
            }
            // 关闭等待对话框
            activity.hideWait();
            switch (msg.what){
                case COLLECT_SHOP: // 关注
                    VerificationModel ver = (VerificationModel) msg.obj;
                    // A response counts as a success only when ret is "1"; a null ver from an
                    // IOException, or any other ret value, shows the failure toast.
                    if(ver != null && ver.getRet().equals("1")){
                        // 关注成功
                        activity.shop_focus_ll.setSelected(true);
                        activity.shop_focus_tv.setText("已关注");
                        // Custom toasts use layouts inflated without a parent and are centred on
                        // the screen.
                        Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setView(
                                LayoutInflater.from(activity.getApplicationContext()).
                                        inflate(R.layout.focus_success_layout, null));
                        toast.show();
                    } else{
                        // 关注失败
                        Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setView(
                                LayoutInflater.from(activity.getApplicationContext()).
                                        inflate(R.layout.focus_fail_layout, null));
                        toast.show();
                    }
                    break;
                case CANCEL_COLLECT_SHOP:
                    VerificationModel ver1 = (VerificationModel) msg.obj;
                    if(ver1 != null && ver1.getRet().equals("1")){
                        // 取消关注成功
                        activity.shop_focus_ll.setSelected(false);
                        activity.shop_focus_tv.setText("关注");
                        Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setView(
                                LayoutInflater.from(activity.getApplicationContext()).
                                        inflate(R.layout.focus_cancel_success_layout, null));
                        toast.show();
                    }  else{
                        // 取消关注失败
                        Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setView(
                                LayoutInflater.from(activity.getApplicationContext()).
                                        inflate(R.layout.focus_fail_layout, null));
                        toast.show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes queued results so that no pending follow or unfollow message reaches a destroyed
        // activity.
        myHandler.removeCallbacksAndMessages(null);
        // Clearing the reference lets handleMessage ignore messages that a worker thread sends
        // after this point, and releases the activity from the handler.
        myHandler.activity = null;
        hideWait();
        super.onDestroy();
        ActivityList.removeActivity(this);
    }

    @Override
    public void onLoadMore() {
        if(loadEnd) return;
        swipeToLoadLayout.setLoadingMore(false);
        presenter.isLoadMore(); // 设置loadMore
        presenter.getShopList(selectTab, shopId);
    }
    @Override
    public void onRefresh() {
        swipeToLoadLayout.setRefreshing(false);
        presenter.resetPage(); // 重置page
        presenter.getShopList(selectTab, shopId);
    }

    @Override
    public void onItemClick(Product product) {
        // 进入详情页面
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("ProductId", ""+product.getID());
        startActivity(intent);
    }
}
