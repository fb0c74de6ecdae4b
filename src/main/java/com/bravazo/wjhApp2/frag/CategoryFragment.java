/*
 * Shows a two-pane category browser: a vertical list of top-level categories on the left and a
 * two-column grid of sub-entries on the right. On activity creation it builds a
 * CategoryFragmentPresenter with itself as the view and asks for the first-level list, but only
 * when the network is available. setClass1Data fills the left list and immediately requests the
 * second level for the first entry. A left click requests the second level again, and
 * setClass2Data replaces the grid. Right-grid clicks and the search bar are forwarded to the host
 * activity through StartActListener with request codes.
 */
package com.bravazo.wjhApp2.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.adapter.CategoryLeftAdapter;
import com.bravazo.wjhApp2.adapter.CategoryRightAdapter;
import com.bravazo.wjhApp2.bean.CategoryBase;
import com.bravazo.wjhApp2.inter.ICategoryFragmentView;
import com.bravazo.wjhApp2.inter.StartActListener;
import com.bravazo.wjhApp2.presenter.CategoryFragmentPresenter;
import com.bravazo.wjhApp2.util.DisplayUtil;
import com.bravazo.wjhApp2.util.NetworkUtils;

import java.util.List;
import java.util.Map;

/**
 * 中心：分类界面
 */

public class CategoryFragment extends BaseFragment implements ICategoryFragmentView,
        CategoryLeftAdapter.OnItemClickListener, CategoryRightAdapter.OnItemClickListener,
        View.OnClickListener {

    //跳转
    public static final int START_SEARCH = 201; // 搜索

    /**
     * Request code sent with the product-list intent in onRightClick, so the host can tell it
     * apart from START_SEARCH.
     */
    public static final int START_PRODUCT = 200; //产品
    public static final int CLASS_CACHE = 1000; //分类缓存

    /**
     * Host activity captured in onCreateView; it is also the context for the adapters, presenter
     * and network check.
     */
    private Activity activity;
    private View view;

    // 底部，分类，子界面
    private CategoryLeftAdapter leftAdapter;
    private CategoryRightAdapter rightAdapter;
    private LinearLayout top_title_search_ll;
    /**
     * Set only when the host activity implements StartActListener; while null, search and grid
     * clicks do nothing.
     */
    private StartActListener startActListener;

    private CategoryFragmentPresenter presenter;
    /**
     * Set only when the host implements CategoryFragmentListener; showWait and hideWait are no-ops
     * without it.
     */
    private CategoryFragmentListener categoryFragmentListener;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from XML are not applied
        // against the container.
        view = inflater.inflate(R.layout.frag_category, null);

        activity = this.getActivity();
        if (activity instanceof CategoryFragmentListener) {
            categoryFragmentListener = ((CategoryFragmentListener) activity);
        }

        if (activity instanceof StartActListener) {
            startActListener = ((StartActListener) activity);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter must exist before any click or data callback arrives, since onLeftClickID
        // and setClass1Data call it without a null check.
        presenter = new CategoryFragmentPresenter(this, activity);
        //有网络时请求第一级分类
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // With no network nothing is requested, so both lists stay empty until something else
            // triggers a load.
            presenter.getClass1List();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_search_ll:
                if (startActListener != null) {
                    // The intent carries no extras; the host decides the target from the
                    // START_SEARCH request code.
                    startActListener.start(new Intent(), START_SEARCH);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        RecyclerView category_left_rv = ((RecyclerView) view.findViewById(R.id.category_left_rv));
        RecyclerView category_right_rv = ((RecyclerView) view.findViewById(R.id.category_right_rv));

        leftAdapter = new CategoryLeftAdapter(activity);
        rightAdapter = new CategoryRightAdapter(activity);

        category_left_rv.setLayoutManager(new LinearLayoutManager(activity));
        category_left_rv.setAdapter(leftAdapter);

        leftAdapter.setListener(this);
        rightAdapter.setOnItemClickListener(this);

        // Two columns, so the second-level maps in setClass2Data are laid out two per row.
        category_right_rv.setLayoutManager(new GridLayoutManager(activity, 2));
        category_right_rv.setItemAnimator(new DefaultItemAnimator());
        category_right_rv.setAdapter(rightAdapter);

        // Kept in a field because addListener attaches the click handler to it later, so initView
        // must run before addListener.
        top_title_search_ll = (LinearLayout) view.findViewById(R.id.top_title_search_ll);
    }

    /**
     * 左侧分类创建点击事件，更新右侧内容
     *
     * @param categoryBase
     */
    @Override
    public void onLeftClickID(CategoryBase categoryBase) {
        presenter.getClass2List(categoryBase);
    }

    /**
     * 右侧精品分类和精品推荐，点击事件跳转到商品列表
     *
     * @param categoryBase
     */
    @Override
    public void onRightClick(CategoryBase categoryBase) {
        if (startActListener != null) {
            Intent intent = new Intent();
            // The id is appended to "" so it travels as a String extra, and "CategorySearch" =
            // true marks the list as a category search rather than a keyword search.
            intent.putExtra("CategoryId", categoryBase.getId() + "");

            intent.putExtra("CategorySearch", true);
            startActListener.start(intent, START_PRODUCT);
        }
    }

    @Override
    public void initHead() {
        // API 19 以上，设置状态栏占位控件的高度和颜色
        if (Build.VERSION.SDK_INT >= 19) {
            // Sizes the placeholder bar at the top to the status bar height and tints it; below
            // API 19 the layout's own size and colour stay.
            LinearLayout top_state_color_ll = (LinearLayout) view.findViewById(R.id.top_state_color_ll);
            int height = DisplayUtil.getStatusBarHeight(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.TOP;
            top_state_color_ll.setLayoutParams(params);
            top_state_color_ll.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }
    }

    @Override
    public void showWait() {
        if (categoryFragmentListener != null) {
            categoryFragmentListener.showWait();
        }
    }

    @Override
    public void hideWait() {
        if (categoryFragmentListener != null) {
            categoryFragmentListener.hideWait();
        }
    }

    /**
     * 获取分类列表
     *
     * @param class1List
     */
    @Override
    public void setClass1Data(List<CategoryBase> class1List) {
        // Relies on initView having already created leftAdapter.
        leftAdapter.updateList(class1List);

        // 请求第一个数据，第二级分类
        presenter.getClass2List(class1List.get(0));
    }

    @Override
    public void addListener() {
        //精品分类和精品推荐的点击事件
        rightAdapter.setOnItemClickListener(this);
        //搜索
        top_title_search_ll.setOnClickListener(this);
    }

    /**
     * 获取分类的右侧的内容
     *
     * @param listMaps
     */
    @Override
    public void setClass2Data(List<Map<String, Object>> listMaps) {
        // Replaces the whole grid content, so each left click fully swaps the right pane.
        rightAdapter.updateList(listMaps);
    }

    /**
     * Implemented by the host activity to show and hide a loading indicator while the presenter is
     * working.
     */
    public interface CategoryFragmentListener {
        void showWait();

        void hideWait();
    }

}
