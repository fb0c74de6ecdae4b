/*
 * Shows the product categories of one shop in a vertical list and opens a product search for the
 * tapped category. onCreate reads the shop id from the launching Intent's "ShopId" extra and asks
 * ShopCategoryPresenter to load the categories, passing this activity for both constructor
 * arguments. The presenter reports back through the IShopCategoryView methods setShopCategory,
 * showWait and hideWait. initView builds the RecyclerView and the adapter that setShopCategory
 * writes into, so it must have run before results arrive. The activity adds itself to ActivityList
 * on create and removes itself on destroy.
 */
package com.bravazo.wjhApp2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

import com.bravazo.wjhApp2.adapter.ShopCategoryAdapter;
import com.bravazo.wjhApp2.bean.ShopCategory;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.inter.IShopCategoryView;
import com.bravazo.wjhApp2.presenter.ShopCategoryPresenter;
import com.bravazo.wjhApp2.util.DisplayUtil;

import java.util.List;

public class ShopCategoryActivity extends ActivityBase implements View.OnClickListener, ShopCategoryAdapter.OnItemClickListener, IShopCategoryView {
    private ShopCategoryPresenter presenter;
    private ShopCategoryAdapter adapter;
    private IDialog waitDialog;
    private ImageView top_back_iv;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if the window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // With a translucent status bar the layout draws under the bar, which is why initHead
            // sizes a strip to fill exactly that area.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
        }
        setContentView(R.layout.activity_shop_category);
        Intent oIntent = getIntent();
        // getStringExtra gives null when the extra is absent, and that null goes to the presenter
        // unchanged.
        String oShopId = oIntent.getStringExtra("ShopId");
        presenter = new ShopCategoryPresenter(this, this);
        presenter.getShopCategory(oShopId);
        ActivityList.addActivity(this);
    }

    @Override
    public void onItemClick(ShopCategory bean) {
        // Opens ProductActivity in category-search mode. The ids are turned into strings with + ""
        // so the receiver can read them as string extras; shop 12 and category 7 travel as "12"
        // and "7".
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra("ShopCategorySearch", true);
        intent.putExtra("ShopId", bean.getShopID() + "");
        intent.putExtra("ShopCategoryId", bean.getID() + "");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back arrow is registered with this listener, in addListener.
            case R.id.top_back_iv:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void addListener() {
        // top_back_iv is assigned in initView, so initView must run before this or the call throws
        // a NullPointerException.
        top_back_iv.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Created up front here; showWait still rebuilds it if the field is null.
        waitDialog = new WaitDialog().create(this);
        top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
        RecyclerView oListView = (RecyclerView) findViewById(R.id.recycleview);
        oListView.setLayoutManager(new LinearLayoutManager(this));
        oListView.setItemAnimator(new DefaultItemAnimator());
        oListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new ShopCategoryAdapter();
        // The adapter forwards row taps to onItemClick.
        adapter.setOnItemClickListener(this);
        oListView.setAdapter(adapter);
    }

    @Override
    public void initHead() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout top_state_color_ll;
            top_state_color_ll = (LinearLayout) findViewById(R.id.top_state_color_ll);
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            // The strip matches the parent's width and is exactly as tall as the status bar, so
            // the header content starts just below the bar.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            layoutParams.gravity = Gravity.TOP;
            top_state_color_ll.setLayoutParams(layoutParams);
            top_state_color_ll.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }
    }

    @Override
    public void setShopCategory(List<ShopCategory> list) {
        // Replaces the list contents with the presenter's result; adapter is null until initView
        // has run.
        adapter.updateList(list);
    }

    @Override
    public void showWait() {
        // Lazily recreates the dialog if it does not exist yet.
        if (waitDialog == null)
            waitDialog = new WaitDialog().create(this);
        waitDialog.show();
    }

    @Override
    public void hideWait() {
        if (waitDialog != null)
            waitDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so ActivityList does not keep a finished activity.
        ActivityList.removeActivity(this);
    }
}
