/*
 * Shows a paged RecyclerView list inside a SwipeToLoadLayout and lets each row either open
 * RecuritApplyMenActivity or cancel its job. MyRecuritPresenter holds the data and the page
 * position: the fragment asks it to reload from the first page or to fetch the next one. The
 * presenter calls back through the IRecuritMyView methods to swap the empty and list containers,
 * show or hide the wait dialog, and allow or stop load-more. initView must have found recyclerView
 * before onActivityCreated runs, because that method hands it to the presenter and starts the
 * first refresh. Cancelling makes the network call on a new thread and posts the outcome back to
 * the UI thread.
 */
package com.bravazo.wjhApp2.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.RecuritApplyMenActivity;
import com.bravazo.wjhApp2.adapter.RecuritAdapter;
import com.bravazo.wjhApp2.bean.Recurit;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dao.RecuritDao;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.inter.IRecuritMyView;
import com.bravazo.wjhApp2.presenter.MyRecuritPresenter;

import java.io.IOException;

public class RecuirtSecondFragment extends BaseFragment implements IRecuritMyView, OnRefreshListener, OnLoadMoreListener
        , RecuritAdapter.OnInnerClickListener{
    private static int selected = -1;
    private LinearLayout recurit_have_ll,recurit_no_ll;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private View view;
    private IDialog waitDialog;
    private MyRecuritPresenter presenter;
    /**
     * Set by endLoad and cleared by resetLoadEnd; while it is true, onLoadMore returns without
     * asking the presenter for more.
     */
    private boolean loadEnd = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_recuirt_second, container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        waitDialog = new WaitDialog().create(getActivity());
        presenter = new MyRecuritPresenter(getActivity(),this);
        // recyclerView must already be set by initView, or the presenter has no list to attach its
        // adapter to.
        presenter.setRecyclerViewAdapter(recyclerView);
        presenter.setAdapterListener(this);
        // The first load runs only once the presenter exists, because onRefresh calls into it.
        onRefresh();
    }

    @Override
    public void initView() {
        recurit_have_ll = (LinearLayout) view.findViewById(R.id.recurit_have_ll);
        recurit_no_ll = (LinearLayout) view.findViewById(R.id.recurit_no_ll);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView)view. findViewById(R.id.swipe_target);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.recurit_view_divide_shape));
        recyclerView.addItemDecoration(divider);

        swipeToLoadLayout.setRefreshEnabled(true);
        // Load-more starts off, so pulling up does nothing until the presenter calls resetLoadEnd.
        swipeToLoadLayout.setLoadMoreEnabled(false);
    }

    @Override
    public void update() {
        super.update();
        // An outside update request always reloads from the first page.
        onRefresh();
    }

    @Override
    public void addListener() {
        // Tapping the empty-state container retries the load from the first page.
        recurit_no_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void showWait() {
        // The dialog is built on demand in case this runs before onActivityCreated has created it.
        if(waitDialog == null){
            waitDialog = new WaitDialog().create(getActivity());
        }
        waitDialog.show();
    }

    @Override
    public void hideWait() {
        if(waitDialog != null){
            waitDialog.dismiss();
        }
    }

    @Override
    public void showNull() {
        // The two containers stay mutually exclusive: here the empty one shows and the list hides,
        // and hideNull does the reverse.
        recurit_no_ll.setVisibility(View.VISIBLE);
        recurit_have_ll.setVisibility(View.GONE);
    }

    @Override
    public void hideNull() {
        recurit_no_ll.setVisibility(View.GONE);
        recurit_have_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // The swipe spinner stops at once instead of waiting for the data, then paging restarts at
        // the first page before the reload.
        swipeToLoadLayout.setRefreshing(false);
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
        // Both the flag and the disabled layout stop further load-more requests after the last
        // page.
        loadEnd = true;
        swipeToLoadLayout.setLoadMoreEnabled(false);
    }

    @Override
    public void onLoadMore() {
        if(loadEnd){
            return;
        }
        // Stops the load-more spinner straight away, as onRefresh does for the refresh spinner,
        // before the presenter fetches the next page.
        swipeToLoadLayout.setLoadingMore(false);
        presenter.isLoadMore();
        presenter.loadMoreData();
    }

    @Override
    public void innerClick(View view, int position) {
        // Rows are looked up by adapter position through the presenter, which holds the list;
        // clicks on any other child id match no case and do nothing.
        final Recurit recurit = presenter.getRecurit(position);
        switch (view.getId()){
            case R.id.item_check_btn:
                Intent intent = new Intent(getActivity(), RecuritApplyMenActivity.class);
                // Built by string concatenation, so an ID of 42 is sent as the extra "42".
                intent.putExtra("JobId",""+recurit.getID());
                startActivity(intent);
                break;
            case R.id.item_cancel_btn:
                cancelJob(recurit);
                break;
        }
    }

    /**
     * The DAO call can throw IOException, so it runs on a new thread and only the result handling
     * returns to the UI thread.
     */
    private void cancelJob(final Recurit recurit) {
        new Thread(new Runnable() {
            // This is a field of the anonymous Runnable so the nested UI-thread Runnable can read
            // the value that run assigns.
            VerificationModel ver = null;
            @Override
            public void run() {
                try {
                    ver = RecuritDao.getInstance().cancelJob(""+recurit.getID());
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed request leaves ver null, which the UI step reports as a network
                    // problem.
                    ver = null;
                }
                Activity activity = getActivity();
                // A detached fragment has no activity to post to, so the result is dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWait();
                        if (ver != null) {
                            // A ret of "1" counts as success: the server message is shown and the
                            // list reloads so it reflects the cancellation; any other ret only
                            // shows the message.
                            if (ver.getRet().equals("1")) {
                                showToast(ver.getMsg());
                                onRefresh();
                            } else {
                                showToast(ver.getMsg());
                            }
                        } else {
                            showToast("网络未连接，请检查网络");
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Uses getActivity() as the context, so it should run only while the fragment is attached;
     * cancelJob checks this before posting.
     */
    private void showToast(String msg) {
        Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
    }
}
