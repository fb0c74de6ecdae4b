/*
 * Lists the applicants for one job, whose id arrives in the "JobId" intent extra, in a
 * RecyclerView wrapped by a SwipeToLoadLayout. MyRecuritApplyMenPresenter owns the data: onCreate
 * hands it the RecyclerView and the job id, then starts a first load through onRefresh. As the
 * IRecuritApplyMenView side, the activity switches between the list and an empty-state panel,
 * shows or hides the wait dialog, and turns paging on or off. Pull-to-refresh restarts from the
 * first page, and load-more fetches further pages until endLoad marks the list finished.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.inter.IRecuritApplyMenView;
import com.bravazo.wjhApp2.presenter.MyRecuritApplyMenPresenter;
import com.bravazo.wjhApp2.util.DisplayUtil;

public class RecuritApplyMenActivity extends ActivityBase implements IRecuritApplyMenView,OnRefreshListener,OnLoadMoreListener,View.OnClickListener {

    private MyRecuritApplyMenPresenter presenter;

    private ImageView top_back_iv;
    private LinearLayout recuritapplyMen_have_ll;
    private LinearLayout recuritApplyMen_no_ll;
    /**
     * Becomes true once endLoad has run, after which onLoadMore returns at once; resetLoadEnd
     * clears it.
     */
    private boolean loadEnd=false;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private IDialog waitDialog;
    /**
     * Overwritten in onCreate by getStringExtra, which returns null when the "JobId" extra is
     * absent.
     */
    private String jobId="";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_recurit_applymen);
        Intent intent=getIntent();
        jobId=intent.getStringExtra("JobId");
        waitDialog=new WaitDialog().create(this);
        presenter=new MyRecuritApplyMenPresenter(this,this);
        // Needs initView to have run, because recyclerView and swipeToLoadLayout are only assigned
        // there, and no code in this class calls initView.
        presenter.setRecyclerViewAdapter(recyclerView);
        presenter.setJobId(jobId);
        onRefresh();
        ActivityList.addActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_back_iv:
                finish();
                break;
            // The empty-state panel also acts as a retry button: tapping it sets the same job id
            // again and reloads from the first page.
            case R.id.recuritApplyMen_no_ll:
                presenter.setJobId(jobId);
                onRefresh();
                break;
        }
    }

    private void showToast(String text){
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initView() {
        recuritapplyMen_have_ll= (LinearLayout) findViewById(R.id.recuritApplyMen_have_ll);
        recuritApplyMen_no_ll= (LinearLayout) findViewById(R.id.recuritApplyMen_no_ll);
        swipeToLoadLayout= (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView= (RecyclerView) findViewById(R.id.swipe_target);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider=new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(divider);
        // Load-more starts disabled, and only resetLoadEnd switches it on.
        swipeToLoadLayout.setRefreshEnabled(true);
        swipeToLoadLayout.setLoadMoreEnabled(false);
        top_back_iv= (ImageView) findViewById(R.id.top_back_iv);
    }

    @Override
    public void addListener() {
        top_back_iv.setOnClickListener(this);
        recuritApplyMen_no_ll.setOnClickListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void showWait() {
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

    /**
     * showNull and hideNull always give the two panels opposite visibility, so exactly one of the
     * list and the empty-state panel is shown.
     */
    @Override
    public void showNull() {
        recuritApplyMen_no_ll.setVisibility(View.VISIBLE);
        recuritapplyMen_have_ll.setVisibility(View.GONE);
    }

    @Override
    public void hideNull() {
        recuritApplyMen_no_ll.setVisibility(View.GONE);
        recuritapplyMen_have_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMore() {
        // This guard backs up setLoadMoreEnabled(false): once endLoad has run, no further page is
        // requested even if the callback still fires.
        if(loadEnd){
            return;
        }
        // The footer spinner is stopped straight away, before the presenter is asked for the next
        // page.
        swipeToLoadLayout.setLoadingMore(false);
        presenter.isLoadMore();
        presenter.loadMoreData();
    }

    @Override
    public void onRefresh() {
        // The pull-down indicator is stopped at once. resetPage runs before updateData, so the
        // reload starts from the first page rather than from the page reached by earlier load-more
        // calls.
        swipeToLoadLayout.setRefreshing(false);
        presenter.resetPage();
        presenter.updateData();
    }

    @Override
    public void resetLoadEnd(){
        loadEnd=false;
        swipeToLoadLayout.setLoadMoreEnabled(true);
    }

    @Override
    public void endLoad(){
        loadEnd=true;
        swipeToLoadLayout.setLoadMoreEnabled(false);
    }

    @Override
    public void initHead() {
        // On API 19 and above the translucent status bar lets content draw under it, so
        // top_state_color_ll is sized to the status-bar height and painted with the recruit colour
        // to fill that strip.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout linearLayout= (LinearLayout) findViewById(R.id.top_state_color_ll);
            int statusBarHeight= DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,statusBarHeight);
            relativeParams.gravity= Gravity.TOP;
            linearLayout.setLayoutParams(relativeParams);
            linearLayout.setBackgroundColor(getResources().getColor(R.color.recruit));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityList.removeActivity(this);
    }
}
