/*
 * Shows the goods chosen for an order in a vertical list, with the total item count in the header.
 * The list arrives as a parcelable ArrayList under "selectedCars" inside the "SelectedCars" bundle
 * extra. initView has to run before initData, because initData writes to the count view and the
 * RecyclerView that initView looks up.
 */
package com.bravazo.wjhApp2;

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
import android.widget.TextView;

import com.bravazo.wjhApp2.adapter.OrderProListAdapter;
import com.bravazo.wjhApp2.bean.CarBase;
import com.bravazo.wjhApp2.util.DisplayUtil;

import java.util.ArrayList;

/**
 * 下单点击提交，商品列表
 */

public class OrderProListActivity extends ActivityBase {

    private ImageView top_back_iv;
    private TextView top_count_tv;
    private RecyclerView orderList_recycle;
    private OrderProListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //房头，没有标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_orderpro_list);

        initHead();
        initView();
        initData();
        ActivityList.addActivity(this);
    }

    private void initData(){
        ArrayList<CarBase> selectedCars = null;
        // A missing bundle or list leaves the header at its layout default and the list without an
        // adapter.
        if (getIntent().getBundleExtra("SelectedCars")!=null){
            selectedCars = getIntent().getBundleExtra("SelectedCars").getParcelableArrayList("selectedCars");
        }
        if(selectedCars == null){
            return;
        }
        int selectCount = 0;
        // The total is the sum of each entry's count, not the number of entries.
        for (CarBase item : selectedCars){
            selectCount += item.getCount();
        }

        // Example: counts 40 and 70 add to 110, which is shown as "共99+件"; 99 or fewer is shown as
        // the exact number.
        if(selectCount > 99){
            top_count_tv.setText("共99+件");
        }else{
            top_count_tv.setText("共"+selectCount+"件");
        }

        adapter = new OrderProListAdapter(this);
        adapter.setData(selectedCars);
        orderList_recycle.setAdapter(adapter);
    }

    private void initView(){
        top_back_iv = (ImageView)findViewById(R.id.top_back_iv);
        top_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        top_count_tv = (TextView)findViewById(R.id.top_count_tv);
        orderList_recycle = (RecyclerView)findViewById(R.id.orderList_recycle);

        // Vertical list, not reversed, with default add and remove animations and a divider
        // between rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, android.support.v7.widget.LinearLayoutManager.VERTICAL, false);
        orderList_recycle.setLayoutManager(layoutManager);
        //设置item增加/移除的动画
        orderList_recycle.setItemAnimator(new DefaultItemAnimator());
        orderList_recycle.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    }

    private void initHead(){
        // The status bar is translucent on KitKat and later, so a top spacer is set to its height
        // and filled with statusColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.top_state_color_ll);
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    statusBarHeight);
            linearParams.gravity = Gravity.TOP;
            linearLayout.setLayoutParams(linearParams);
            linearLayout.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from ActivityList, matching the addActivity call in onCreate.
        ActivityList.removeActivity(this);
    }
}
