/*
 * Lists the user's devices in a RecyclerView through DeviceInfoPresenter, which receives this
 * activity as its view and works through the IDeviceInfoView callbacks for the wait dialog, the
 * empty state and paging. Pull-to-refresh resets the presenter's page and reloads. Reaching the
 * bottom of the list asks for the next page unless loadEnd marks that no more pages exist. Tapping
 * a row opens DeviceStatueActivity for that device, and a long press asks for confirmation before
 * the presenter deletes it. The add icon opens DeviceAddExplainActivity, and a successful return
 * from it triggers a refresh.
 */
package com.bravazo.wjhApp2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bravazo.wjhApp2.adapter.DeviceListAdapter;
import com.bravazo.wjhApp2.bean.DeviceBase;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDeviceInfoView;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.presenter.DeviceInfoPresenter;
import com.bravazo.wjhApp2.util.DisplayUtil;

public class DeviceInfoActivity extends ActivityBase implements IDeviceInfoView,OnRefreshListener,
        OnLoadMoreListener, View.OnClickListener,DeviceListAdapter.OnItemClickListener,
        DeviceListAdapter.OnItemLongClickListener {
    private ImageView top_back_iv;
    private ImageView top_device_add_iv;
    private LinearLayout device_have_view;
    private LinearLayout device_no_view;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;

    private DeviceInfoPresenter presenter;
    private IDialog waitDialog;

    /**
     * True once endLoad has run; onLoadMore then does nothing until resetLoadEnd clears the flag
     * again.
     */
    private boolean loadEnd=false;
    /**
     * Request code for the add flow; DeviceAddExplainActivity returns RESULT_OK only after its add
     * screen reported success.
     */
    private static final int START_ADD_EXPLAIN=1000;

    /**
     * 开始实例化
     */
    @Override
    public  void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){//判断版本是否是4.4以上
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置透明状态栏
        }
        setContentView(R.layout.activity_device_info);
        waitDialog=new WaitDialog();
        waitDialog.create(this);
        presenter=new DeviceInfoPresenter(this,this);
        // recyclerView must already have been looked up by initView at this point; this activity
        // is passed as both the click and the long-click listener.
        presenter.setRecyclerView(recyclerView,this,this);
        // The first load runs at once, by the same path as a user's pull-to-refresh.
        onRefresh();
        ActivityList.addActivity(this);
    }

    @Override
    public void initView() {
        top_back_iv=(ImageView)findViewById(R.id.top_back_iv);
        top_device_add_iv=(ImageView)findViewById(R.id.top_device_add_iv);
        device_have_view=(LinearLayout)findViewById(R.id.device_have_view);
        device_no_view=(LinearLayout)findViewById(R.id.device_no_view);
        recyclerView=(RecyclerView)findViewById(R.id.swipe_target);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeToLoadLayout=(SwipeToLoadLayout)findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setRefreshEnabled(true);
        // Load-more starts off and is switched on only through resetLoadEnd.
        swipeToLoadLayout.setLoadMoreEnabled(false);
    }


    @Override
    public void addListener() {
        top_back_iv.setOnClickListener(this);
        top_device_add_iv.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops and the list can no longer scroll down (direction 1 means
                // downward), the bottom has been reached, so the layout is put into its
                // loading-more state.
                if (newState==RecyclerView.SCROLL_STATE_IDLE){
                    if (!recyclerView.canScrollVertically(1)){
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_back_iv://返回
                finish();
                break;
            case R.id.top_device_add_iv://进入说明页面
                Intent intent=new Intent(this,DeviceAddExplainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent,START_ADD_EXPLAIN);
                break;
        }
    }

    /**
     * 接收子布局的成功反参
     * @param requestCode 请求码
     * @param resultCode 反参码
     * @param data 返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode!=Activity.RESULT_OK){
            return;
        }
        switch (requestCode){
            case START_ADD_EXPLAIN:
                onRefresh();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initHead() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            //获取系统状态栏高度并修改自定义状态栏高度
            LinearLayout top_state_color_ll=(LinearLayout)findViewById(R.id.top_state_color_ll);
            int statusBarHeight=DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            layoutParams.gravity=Gravity.TOP;
            top_state_color_ll.setLayoutParams(layoutParams);
            top_state_color_ll.setBackgroundColor(getResources().getColor(R.color.train));//修改状态栏颜色
        }
    }

    @Override
    public void showWait() {
        if (waitDialog==null){
            waitDialog=new WaitDialog().create(this);
        }
        waitDialog.show();
    }

    @Override
    public void hideWait() {
        if (waitDialog!=null){
            waitDialog.dismiss();
        }
    }

    @Override
    public void showNull() {
        device_have_view.setVisibility(View.GONE);
        device_no_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNull() {
        device_have_view.setVisibility(View.VISIBLE);
        device_no_view.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMore() {
        // Once endLoad has run, bottom-reached events stop here without reaching the presenter.
        if (loadEnd){
            return;
        }
        // The spinner is cleared at once instead of after the data arrives; the presenter is then
        // told a load-more is in progress before it fetches the next page.
        swipeToLoadLayout.setLoadingMore(false);
        presenter.isLoadMore();
        presenter.loadMoreData();
    }

    @Override
    public void onRefresh() {
        // Clears the pull indicator first; resetPage runs before updateData so the reload starts
        // from the reset page.
        swipeToLoadLayout.setRefreshing(false);
        presenter.resetPage();
        presenter.updateData();
    }

    @Override
    public void resetLoadEnd() {
        loadEnd=false;
        swipeToLoadLayout.setLoadMoreEnabled(true);
    }

    @Override
    public void endLoad() {
        loadEnd=true;
        swipeToLoadLayout.setLoadMoreEnabled(false);
    }

    @Override
    public void setDeleteResult(VerificationModel result) {
        // A null result is treated as a network failure; otherwise the result's own message is
        // shown.
        if (result!=null){
            showToast(result.getMsg());
        }else {
            showToast("网络异常，请检查网络");
        }
    }

    private void showToast(String info){
        Toast.makeText(this,info,Toast.LENGTH_SHORT).show();
    }

    /**
     * 当activity失去焦点时
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stops any refresh or load-more indicator that is still showing when the screen loses
        // focus.
        if (swipeToLoadLayout.isRefreshing()){
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()){
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * 当前activity销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityList.removeActivity(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row position indexes the presenter's device list; its ID and UUID go to the status
        // screen as "DeviceId" and "uuid", the extras DeviceStatueActivity reads.
        DeviceBase device=presenter.getDevice(position);
        Intent intent=new Intent(this,DeviceStatueActivity.class);
        intent.putExtra("DeviceId",device.getID());
        intent.putExtra("uuid",device.getUUID());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, final int position) {
        final DeviceBase device=presenter.getDevice(position);
        String name=device.getName();
        // A device without a name is shown by its position, so the device at position 3 appears as
        // 设备3 in the prompt.
        if (name==null||name.length()==0){
            name="设备"+position;
        }
        new AlertDialog.Builder(this).setMessage("确定删除设备:"+name+"?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // position and device are final so the button callback can use them; the delete
                // runs only from the confirm button, and the cancel button only closes the dialog.
                presenter.deleteDevice(position,device.getID());
            }
        }).setNegativeButton("取消",null).create().show();
    }
}
