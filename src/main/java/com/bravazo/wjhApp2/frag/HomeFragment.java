/*
 * Drives the home screen: a six-column grid of mall entries inside a pull-to-refresh layout, under
 * a title bar whose transparency follows scrolling. On creation the fragment takes the host
 * activity as its navigation and dialog callbacks, builds a presenter and asks it for
 * support-contact info and mall data. The presenter answers through setMall and setKefuInfo. Taps
 * on grid items or inner buttons become Intents handed to the host with a request code.
 * Destinations that need login are parked in the static selected field while the host runs login,
 * and update later replays that pending jump and clears the field.
 */
package com.bravazo.wjhApp2.frag;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.adapter.HomeRecyclerAdapter;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.HomeBase;
import com.bravazo.wjhApp2.bean.KefuInfo;
import com.bravazo.wjhApp2.inter.IHomeFragmentView;
import com.bravazo.wjhApp2.inter.StartActListener;
import com.bravazo.wjhApp2.presenter.HomeFragmentPresenter;
import com.bravazo.wjhApp2.util.DensityUtil;
import com.bravazo.wjhApp2.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements IHomeFragmentView, OnRefreshListener, OnLoadMoreListener, View.OnClickListener, HomeRecyclerAdapter.OnItemClickListener {
    private String TAG = "HomeFragment";
    private View view;
    private SwipeToLoadLayout swipeToLoadLayout;
    private HomeRecyclerAdapter adapter;
    private View top_title_view;
    private ImageView top_scan_iv, top_msg_iv, top_title_search_iv;
    private TextView top_scan_tv, top_msg_tv, top_title_search_tv;
    private LinearLayout top_title_search_ll;
    /**
     * Request codes passed to StartActListener.start so the host knows which screen to open;
     * HIDDEN_SEARCHBAR and SHOW_SEARCHBAR are instead values of selected that update reads.
     */
    public static final int START_SEARCH_PRODUCT = 17;//搜索产品
    public static final int HIDDEN_SEARCHBAR = 1;
    public static final int SHOW_SEARCHBAR = 2;
    public static final int START_SEARCH = 10;//搜索
    public static final int START_PRODETAIL = 11;//产品详细
    public static final int START_DECLARE = 12;//申报
    public static final int START_TRAIN = 13;//培训报名
    public static final int START_RECUIRT = 14;//招工
    public static final int START_DEVICE = 15;//设备
    public static final int START_SHOP = 18;//店铺
    public static final int HOME_LOGIN_RESULT = 16;
    /**
     * Static, so one pending destination is shared by every instance of this fragment; -1 means
     * nothing is pending. onInnerClick stores a start code here before sending the user to login,
     * and update consumes it.
     */
    public static int selected = -1;//判断页面跳转去向，去登陆还是直接跳
    public static final int KEFU_CACHE = 1000;
    private HomeFragmentPresenter presenter;
    private StartActListener startActListener;

    /*******************************   生命周期方法   *************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the framework adds the returned view to container itself.
        this.view = inflater.inflate(R.layout.frag_home, container, false);
        FragmentActivity activity = getActivity();
        // Both host callbacks are optional: if the activity implements neither interface the
        // fields stay null, and every navigation or dialog request below is silently dropped.
        if (activity instanceof StartActListener) {
            startActListener = (StartActListener) activity;
        }
        if (activity instanceof HomeFragmentListener) {
            homeFragmentListener = (HomeFragmentListener) activity;
        }
        return this.view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The presenter must exist before any refresh or inner click, since onRefresh and
        // onInnerClick call it without a null check. The startup contact request passes false,
        // while the tap on home_msg_ll passes true.
        presenter = new HomeFragmentPresenter(this, getActivity());
        presenter.getKefuInfo(false);
        presenter.getMall();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initHead() {
        // 设置沉浸式效果
        if (Build.VERSION.SDK_INT >= 19) {
            // Sizes the status-bar spacer to the real status bar height and makes it fully
            // transparent (alpha 0), so the banner shows through while it is at the top.
            LinearLayout color = (LinearLayout) view.findViewById(R.id.top_state_color_ll);
            int statusHeight = DisplayUtil.getStatusBarHeight(getActivity());
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
            lp1.gravity = Gravity.TOP;
            color.setLayoutParams(lp1);
            color.getBackground().setAlpha(0);
        }
    }

    /**
     * Same spacer sizing as initHead but with alpha 255, used once the banner has scrolled out of
     * view; below API level 19 both methods leave the spacer untouched.
     */
    public void ChangeHead() {
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout color = (LinearLayout) view.findViewById(R.id.top_state_color_ll);
            int statusHeight = DisplayUtil.getStatusBarHeight(getActivity());
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
            lp1.gravity = Gravity.TOP;
            color.setLayoutParams(lp1);
            color.getBackground().setAlpha(255);

        }
    }


    @Override
    public void initView() {
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.swipe_target);

        /*** 设置titleview透明 ***/
        top_title_view = view.findViewById(R.id.top_title_view);
        // A starting alpha of 55 out of 255 leaves the title bar mostly see-through over the
        // banner until the first scroll event recalculates it.
        top_title_view.getBackground().setAlpha(55);
        top_scan_iv = (ImageView) view.findViewById(R.id.top_back_iv);
        top_msg_iv = (ImageView) view.findViewById(R.id.top_msg_iv);
        top_scan_tv = (TextView) view.findViewById(R.id.top_scan_tv);
        top_msg_tv = (TextView) view.findViewById(R.id.top_msg_tv);
        top_title_search_ll = (LinearLayout) view.findViewById(R.id.top_title_search_ll);
        top_title_search_tv = (TextView) view.findViewById(R.id.top_title_search_tv);
        top_title_search_iv = (ImageView) view.findViewById(R.id.top_title_search_iv);


        /*** 设置rv相关设置 ***/
        adapter = new HomeRecyclerAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(gridLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setRefreshEnabled(true);
        // The layout's own pull-up gesture stays off; load-more is started only by the scroll
        // listener below when the list comes to rest at its bottom.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        /**************  设置滑动监听******************/
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                /**  滑到底部时触发上拉加载 **/
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // canScrollVertically(1) is false once no content remains below, so an idle
                    // list at its end shows the load-more footer.
                    if (!recyclerView.canScrollVertically(1)) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                /**  开始初始化 **/
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(0));
                int pro_detail_pull_top = 0;
                boolean isTopBarColor;
                boolean isMoveAction;
                if (viewHolder instanceof HomeRecyclerAdapter.BannerViewHolder) {
                    pro_detail_pull_top = recyclerView.getChildAt(0).getTop();
                    isMoveAction = false;
                    isTopBarColor = false;
                } else {
                    isMoveAction = true;
                    isTopBarColor = true;
                }

                /*** 设置透明度状态栏 ***/
                int height = DensityUtil.dp2px(getActivity().getApplicationContext(), 200);
                Log.d(TAG, "onScrolled: pro_detail_pull_top=" + pro_detail_pull_top);
                Log.d(TAG, "onScrolled: height=" + height);
                // Runs on every scroll callback: the spacer is opaque once past the banner and
                // transparent while the banner is visible.
                if (isMoveAction) {
                    ChangeHead();
                } else {
                    initHead();
                }
                int alpha;
                if (isTopBarColor) {
                    // Past the banner the bar is fixed at 200 rather than 255, leaving it slightly
                    // translucent; the icon colours are not touched here and keep whatever the
                    // last banner-phase branch set.
                    alpha = 200;
                    top_title_view.getBackground().setAlpha(alpha);
                } else {
                    /* 设置透明度 */
                    alpha = (int) (float) Math.abs(pro_detail_pull_top) * 200 / height;
                    top_title_view.getBackground().setAlpha(alpha);
                    Log.d(TAG, "onScrolled: alpha=" + alpha);
                    // Icons and text switch from white to black halfway through the fade distance
                    // (an offset under 300px stays white in the example), and the search box swaps
                    // to the inverse colours at the same point.
                    if (Math.abs(pro_detail_pull_top) < height / 2) {
                        top_scan_iv.setImageResource(R.drawable.home_frag_scan_white);
                        top_msg_iv.setImageResource(R.drawable.home_frag_msg_white);
                        top_scan_tv.setTextColor(getResources().getColor(R.color.white));
                        top_msg_tv.setTextColor(getResources().getColor(R.color.white));
                        top_title_search_ll.setBackgroundResource(R.drawable.top_shape_white);
                        top_title_search_tv.setTextColor(getResources().getColor(R.color.gray));
                        top_title_search_iv.setImageResource(R.drawable.home_frag_search_gray);
                    } else {
                        top_scan_iv.setImageResource(R.drawable.home_frag_scan_black);
                        top_msg_iv.setImageResource(R.drawable.home_frag_msg_black);
                        top_scan_tv.setTextColor(getResources().getColor(R.color.black));
                        top_msg_tv.setTextColor(getResources().getColor(R.color.black));
                        top_title_search_ll.setBackgroundResource(R.drawable.top_shape_gray);
                        top_title_search_tv.setTextColor(getResources().getColor(R.color.white));
                        top_title_search_iv.setImageResource(R.drawable.home_frag_search_white);
                    }
                }
            }
        });

    }

    @Override
    public void update() {
        super.update();
        // Replays a pending jump recorded in selected. Each handled case resets selected to -1
        // first, so the jump fires once; START_SEARCH and START_PRODETAIL are accepted but do
        // nothing and leave the value set, as does any unlisted value.
        switch (selected) {
            case HIDDEN_SEARCHBAR:
                selected = -1;
                HiddenSearchBar();
                break;
            case SHOW_SEARCHBAR:
                selected = -1;
                ShowSearchBar();
                break;
            case START_SEARCH:
                break;
            case START_PRODETAIL:
                break;
            case START_DECLARE:
                selected = -1;
                if (startActListener != null) {
                    startActListener.start(new Intent(), START_DECLARE);
                }
                break;
            case START_TRAIN:
                selected = -1;
                if (startActListener != null) {
                    startActListener.start(new Intent(), START_TRAIN);
                }
                break;
            case START_RECUIRT:
                selected = -1;
                if (startActListener != null) {
                    startActListener.start(new Intent(), START_RECUIRT);
                }
                break;
            case START_DEVICE:
                selected = -1;
                if (startActListener != null) {
                    startActListener.start(new Intent(), START_DEVICE);
                }
                break;
        }
    }

    public void HiddenSearchBar() {
        top_title_view.setVisibility(View.GONE);
    }

    public void ShowSearchBar() {
        // The Handler binds to the calling thread's looper, so this must be called from a thread
        // that has one. After the 500 ms delay the fragment may be detached, in which case
        // getActivity returns null and the bar stays hidden.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        top_title_view.setVisibility(View.VISIBLE);
                    }
                });

            }
        }, 500);
    }

    @Override
    public void addListener() {
        // Only the search box gets a listener here; grid clicks reach this fragment through the
        // adapter callback set in initView.
        top_title_search_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_search_ll:
                // Search needs no login check, unlike the inner buttons; the case falls through to
                // an empty default.
                if (startActListener != null) {
                    startActListener.start(new Intent(), START_SEARCH);
                }

            default:
        }
    }

    /**
     * 上拉加载，3秒后结束加载状态
     */
    @Override
    public void onLoadMore() {
        // No more data is fetched: the footer is simply shown for three seconds and then hidden.
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setLoadingMore(false);
            }
        }, 3000);
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The spinner is dismissed at once rather than when data arrives; fresh items come back
        // asynchronously through setMall.
        swipeToLoadLayout.setRefreshing(false);
        presenter.getMall();
    }


    public interface HomeFragmentListener {
        void showToast(String msg);

        void startKefuDialog(ArrayList<KefuInfo> lists);
    }

    private HomeFragmentListener homeFragmentListener;

    @Override
    public void onPause() {
        super.onPause();
        // Clears any spinner or footer still running when the fragment goes to the background.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /*****************************  首页商城点击事件 ****************************/

    @Override
    public void onItemClick(HomeBase base) {
        itemClickJumpTo(base);
    }

    private void itemClickJumpTo(HomeBase base) {
        // The link is a JSON object such as {"Name":"product","Value":"123"}; Name picks the
        // destination and Value becomes its extra. An empty link, unparsable JSON or a missing key
        // leaves name or value empty, and the tap is ignored.
        String link = base.getLink();
        if ("".equals(link)) {
            return;
        }
        JSONObject jsonObject;
        String value = "";
        String name = "";
        try {
            jsonObject = new JSONObject(link);
            value = jsonObject.getString("Value");
            name = jsonObject.getString("Name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("".equals(name)) {
            return;
        }
        if ("".equals(value)) {
            return;
        }
        if (startActListener == null) {
            return;
        }
        // Name matching is case-sensitive (note "Keyword"), and any other name does nothing. The
        // classify case sends CategoryFragment's START_PRODUCT code rather than one of this
        // class's codes.
        if (name.equals("product")) {
            Intent intent1 = new Intent();
            intent1.putExtra("ProductId", value);
            startActListener.start(intent1, START_PRODETAIL);
        } else if (name.equals("classify")) {
            Intent intent1 = new Intent();
            intent1.putExtra("CategoryId", value);
            intent1.putExtra("CategorySearch", true);
            startActListener.start(intent1, CategoryFragment.START_PRODUCT);
        } else if (name.equals("Keyword")) {
            Intent intent1 = new Intent();
            intent1.putExtra("KeyWord", value);
            intent1.putExtra("KeyWordSearch", true);
            startActListener.start(intent1, START_SEARCH_PRODUCT);
        } else if (name.equals("shop")) {
            Intent intent1 = new Intent();
            intent1.putExtra("ShopId", value);
            startActListener.start(intent1, START_SHOP);
        }
    }

    @Override
    public void onInnerClick(View view) {
        // Device, recruit, declare and train share one pattern: open directly when logged in,
        // otherwise remember the destination in selected and ask the host for login with
        // HOME_LOGIN_RESULT so that update can finish the jump. home_msg_ll needs no login and
        // asks the presenter for contact info, which returns through setKefuInfo.
        switch (view.getId()) {
            case R.id.home_device_ll:
                if (startActListener == null) {
                    return;
                }
                if (DataClass.getIsLogin(getActivity())) {
                    startActListener.start(new Intent(), START_DEVICE);
                } else {
                    selected = START_DEVICE;
                    startActListener.startInputForResult(HOME_LOGIN_RESULT, new Intent());
                }
                break;
            case R.id.home_msg_ll:
                presenter.getKefuInfo(true);
                break;
            case R.id.home_recruit_ll:
                if (startActListener == null) {
                    return;
                }
                if (DataClass.getIsLogin(getActivity())) {
                    startActListener.start(new Intent(), START_RECUIRT);
                } else {
                    selected = START_RECUIRT;
                    startActListener.startInputForResult(HOME_LOGIN_RESULT, new Intent());
                }

                break;
            case R.id.home_report_ll:
                if (startActListener == null) {
                    return;
                }
                if (DataClass.getIsLogin(getActivity())) {
                    startActListener.start(new Intent(), START_DECLARE);
                } else {
                    selected = START_DECLARE;
                    startActListener.startInputForResult(HOME_LOGIN_RESULT, new Intent());
                }
                break;
            case R.id.home_train_ll:
                if (startActListener == null) {
                    return;
                }
                if (DataClass.getIsLogin(getActivity())) {
                    startActListener.start(new Intent(), START_TRAIN);
                } else {
                    selected = START_TRAIN;
                    startActListener.startInputForResult(HOME_LOGIN_RESULT, new Intent());
                }
                break;
        }
    }

    @Override
    public void setKefuInfo(List<KefuInfo> lists) {
        // A null list means no contact info, so no dialog is shown. The cast requires the
        // presenter to deliver an ArrayList; any other List type would throw ClassCastException.
        if (lists == null) {
            return;
        }
        if (homeFragmentListener != null) {
            homeFragmentListener.startKefuDialog((ArrayList<KefuInfo>) lists);
        }
    }

    @Override
    public void setMall(List<Map<String, Object>> lists) {
        // Replaces the grid's contents with the presenter's result, both at startup and after each
        // pull-to-refresh.
        adapter.updateList(lists);
    }
}
