/*
 * Shows a two-column, pull-to-refresh product grid for one of four search modes: category,
 * keyword, shop category or shop keyword. The launching intent's extras pick the mode, and the
 * mode and its parameters are handed to a ProductPresenter that loads pages and calls back through
 * IProductView to show or hide the wait dialog, the empty-state panel and the load-more gesture.
 * Tapping the search bar opens a search screen for a result, and its keyword restarts the listing
 * from the first page. The loadEnd flag and the load-more switch are kept in step so paging stops
 * once the presenter reports the end.
 */
package com.bravazo.wjhApp2;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.inter.IProductView;
import com.bravazo.wjhApp2.presenter.ProductPresenter;
import com.bravazo.wjhApp2.util.DisplayUtil;
import com.bravazo.wjhApp2.view.DividerGridItemDecoration;
import com.bravazo.wjhApp2.view.WrappingGridLayoutManager;

public class ProductActivity extends ActivityBase implements IProductView, OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * Set by endLoad and cleared by resetLoadEnd; while true, onLoadMore does nothing.
     */
    private boolean loadEnd = false;
    private RecyclerView product_recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;

    private ImageView top_back_iv;
    private TextView search_keyword_tv;

    private LinearLayout top_title_search_ll;

    private ProductPresenter presenter;
    private IDialog waitDialog;
    /**
     * Each of these fields is overwritten in onCreate by getStringExtra, which yields null when
     * the extra is missing, so the empty-string defaults do not survive.
     */
    private String categoryId = "";// 传进来的分类id
    private boolean isCategorySearch = false;// 分类搜索
    private String keyWord = "";// 传进来的的关键词
    private boolean isKeywordSearch = false;// 关键词搜索
    private String shopId = "";// 传进来的店铺id
    private boolean isShopKeywordSearch = false;// 店铺关键词搜索
    private String shopCategoryId = "";// 传进来的店铺分类id
    private boolean isShopCategorySearch = false;// 商铺分类搜索

    private LinearLayout product_no_ll;
    private LinearLayout product_have_ll;

    /**
     * Search-mode codes passed to presenter.setSearchType.
     */
    public static final int CATEGORY_SEARCH = 1;// 分类搜索
    public static final int KEYWORD_SEARCH = 2;// 关键词搜索
    public static final int SHOP_CATEGORY_SEARCH = 3;// 商铺分类搜索
    public static final int SHOP_KEYWORD_SEARCH = 4;// 商铺关键词搜索

    /**
     * Request codes for startActivityForResult, used in onActivityResult to tell a global keyword
     * result from a shop keyword result.
     */
    public static final int GET_KEYWORD = 1000;
    public static final int GET_SHOP_KEYWORD = 1001;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题

        // The translucent status bar lets content draw under it, and initHead fills that space
        // with a coloured strip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_product);

        categoryId = getIntent().getStringExtra("CategoryId");
        isCategorySearch = getIntent().getBooleanExtra("CategorySearch", false);
        keyWord = getIntent().getStringExtra("KeyWord");
        isKeywordSearch = getIntent().getBooleanExtra("KeyWordSearch", false);
        shopId = getIntent().getStringExtra("ShopId");
        shopCategoryId = getIntent().getStringExtra("ShopCategoryId");
        isShopCategorySearch = getIntent().getBooleanExtra("ShopCategorySearch", false);
        isShopKeywordSearch = getIntent().getBooleanExtra("ShopKeyWordSearch", false);

        waitDialog = new WaitDialog();
        waitDialog.create(this);

        presenter = new ProductPresenter(this, this);
        presenter.setRecyclerViewAdapter(product_recyclerView);

        // The four flag checks are independent, so if several are set the last matching block's
        // search type wins, while fields set by earlier blocks, such as a class id, stay on the
        // presenter.
        if (isCategorySearch) {
            presenter.setSearchType(CATEGORY_SEARCH);
            presenter.setClassId(categoryId);
        }
        if (isKeywordSearch) {
            presenter.setSearchType(KEYWORD_SEARCH);
            presenter.setQuery(keyWord);
        }

        if (isShopCategorySearch) {
            presenter.setSearchType(SHOP_CATEGORY_SEARCH);
            presenter.setShopId(shopId);
            presenter.setClassId(shopCategoryId);
        }
        if (isShopKeywordSearch) {
            presenter.setSearchType(SHOP_KEYWORD_SEARCH);
            presenter.setShopId(shopId);
            presenter.setQuery(keyWord);
        }
        // Starts the first page load at once, so the list fills without a pull gesture.
        onRefresh();

        ActivityList.addActivity(this);
    }

    @Override
    public void initView() {
        product_recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // Two columns, vertical scrolling, not reversed.
        WrappingGridLayoutManager gridLayoutManager = new WrappingGridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        product_recyclerView.setLayoutManager(gridLayoutManager);
        product_recyclerView.addItemDecoration(new DividerGridItemDecoration(this));

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setRefreshEnabled(true);
        // Load-more stays off until the presenter calls resetLoadEnd, so a pull-up cannot fire
        // before the first page exists.
        swipeToLoadLayout.setLoadMoreEnabled(false);

        top_title_search_ll = (LinearLayout) findViewById(R.id.top_title_search_ll);
        top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
        search_keyword_tv = (TextView) findViewById(R.id.search_keyword_tv);
        // An incoming keyword is shown as the label; otherwise a placeholder is shown, and onClick
        // later recognises those placeholder strings and sends an empty keyword instead.
        if (null != keyWord && !"".equals(keyWord)) {
            search_keyword_tv.setText(keyWord);
        } else {
            if (isShopCategorySearch) {
                search_keyword_tv.setText("搜本店");
            } else {
                search_keyword_tv.setText("搜索商品");
            }
        }

        product_no_ll = (LinearLayout) findViewById(R.id.product_no_ll);
        product_have_ll = (LinearLayout) findViewById(R.id.product_have_ll);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_search_ll:
                // Shop searches go to SearchShopActivity with the shop id; every other mode goes
                // to SearchActivity. Both clear the label's placeholder text so it is never sent
                // as a real keyword.
                if (isShopKeywordSearch || isShopCategorySearch) {
                    String keyword = search_keyword_tv.getText().toString();
                    if (keyword.equals("搜本店") || keyword.equals("搜索商品")) {
                        keyword = "";
                    }
                    Intent intent = new Intent();
                    intent.setClass(this, SearchShopActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("KeyWord", keyword);
                    intent.putExtra("ShopId", shopId);
                    intent.putExtra("FromProduct", true);
                    startActivityForResult(intent, GET_SHOP_KEYWORD);
                } else {
                    String keyword = search_keyword_tv.getText().toString();
                    // Only this placeholder is checked here, because the shop-only placeholder is
                    // set only when isShopCategorySearch is true, and that case takes the first
                    // branch.
                    if (keyword.equals("搜索商品")) {
                        keyword = "";
                    }
                    Intent intent = new Intent();
                    intent.setClass(this, SearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("KeyWord", keyword);
                    intent.putExtra("FromProduct", true);
                    startActivityForResult(intent, GET_KEYWORD);
                }
                break;

            case R.id.top_back_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed search leaves the current listing and mode unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case GET_KEYWORD:
                String keyword = data.getStringExtra("KeyWord");
                // An empty keyword keeps the old label text, but the query is still set to the
                // empty string and the list reloads.
                if (!"".equals(keyword)) {
                    search_keyword_tv.setText(keyword);
                }
                // A returned keyword always switches to plain keyword search, even if this screen
                // began in category mode.
                presenter.setSearchType(KEYWORD_SEARCH);
                presenter.setQuery(keyword);
                onRefresh();
                break;
            case GET_SHOP_KEYWORD:
                String keyword1 = data.getStringExtra("KeyWord");
                String shopID = data.getStringExtra("ShopId");
                if (!"".equals(keyword1)) {
                    search_keyword_tv.setText(keyword1);
                }
                // The shop id comes from the result rather than the field, so the search screen
                // decides which shop is searched.
                presenter.setSearchType(SHOP_KEYWORD_SEARCH);
                presenter.setQuery(keyword1);
                presenter.setShopId(shopID);
                onRefresh();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void addListener() {
        top_title_search_ll.setOnClickListener(this);

        top_back_iv.setOnClickListener(this);
    }

    @Override
    public void initHead() {
        // Sizes the header strip to the status bar height so the bar drawn under the translucent
        // status bar keeps its colour. Before KitKat the status bar is not translucent and the
        // strip is left as laid out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout top_state_color_ll = (LinearLayout) findViewById(R.id.top_state_color_ll);
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            layoutParams.gravity = Gravity.TOP;
            top_state_color_ll.setLayoutParams(layoutParams);
            top_state_color_ll.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }
    }

    @Override
    public void showWait() {
        // Rebuilds the dialog if it was never created, so show is never called on null.
        if (null == waitDialog) {
            waitDialog = new WaitDialog().create(ProductActivity.this);
        }
        waitDialog.show();
    }

    @Override
    public void hideWait() {
        if (null != waitDialog) {
            waitDialog.dismiss();
        }
    }

    @Override
    public void showNull() {
        product_no_ll.setVisibility(View.VISIBLE);
        product_have_ll.setVisibility(View.GONE);
    }

    @Override
    public void hideNull() {
        product_no_ll.setVisibility(View.GONE);
        product_have_ll.setVisibility(View.VISIBLE);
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
    protected void onDestroy() {
        super.onDestroy();
        ActivityList.removeActivity(this);
    }

    @Override
    public void onLoadMore() {
        // Guards against a load-more event that arrives after the end was reached.
        if (loadEnd) {
            return;
        }
        // The indicator is dismissed before the request, so the view does not wait on the
        // presenter to stop it; isLoadMore is called ahead of loadMoreData and that order is kept.
        swipeToLoadLayout.setLoadingMore(false);
        presenter.isLoadMore();
        presenter.loadMoreData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any refresh or load-more animation so it does not keep spinning when the screen
        // comes back.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }

        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onRefresh() {
        // Hides the pull indicator at once, then resets paging to the first page before asking for
        // data, so a refresh replaces the list instead of appending to it.
        swipeToLoadLayout.setRefreshing(false);
        presenter.resetPage();
        presenter.updateData();
    }
}
