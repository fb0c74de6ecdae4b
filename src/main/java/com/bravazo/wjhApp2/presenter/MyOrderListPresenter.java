/*
 * Pages through the signed-in user's orders for one state in pages of 10 and shows them in a
 * RecyclerView. Each page is fetched on a background thread from OrderDao, then posted to the UI
 * thread. The caller picks resetPage() or isLoadMore() before updateData() or loadMoreData().
 * orderLists is shared with the adapter, and isEnd stops further loads once a short or empty page
 * arrives. confirmOrder runs a single confirm request the same way and hands its result back to
 * the view.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.bravazo.wjhApp2.adapter.MyOrderListAdapter;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.OrderBrief;
import com.bravazo.wjhApp2.bean.OrderInfo;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dao.OrderDao;
import com.bravazo.wjhApp2.inter.IMyOrderListView;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyOrderListPresenter {
    private IMyOrderListView view;
    private String query = "";
    private String state = "";

    private boolean isEnd = false;
    private boolean resetPage = false;
    private Thread threadRefresh;
    private Thread threadLoad;
    private WeakReference<Activity> wact;
    private OrderDao dao;
    private List<OrderBrief> orderLists = new ArrayList<>();
    private MyOrderListAdapter adapter = null;
    private int page = 1;
    /**
     * The end test in refreshUIData uses the literal 10, not this field.
     */
    private int PAGE_SIZE = 10;
    public MyOrderListPresenter(Activity act, IMyOrderListView v){
        view = v;
        wact = new WeakReference<>(act);
        dao = OrderDao.getInstance();
        view.initHead();
        view.initView();
        view.addListener();
    }
    /**
     * The adapter is given the presenter's own list, so later changes to orderLists show after
     * notifyDataSetChanged. It must be set before any result arrives, since the UI callbacks use
     * it unchecked.
     */
    public void setRecyclerViewAdapter(RecyclerView v){
        adapter = new MyOrderListAdapter(wact.get());
        adapter.setData(orderLists);
        v.setAdapter(adapter);
    }
    public void setAdapterListener(MyOrderListAdapter.OnItemClickListener onItemClickListener, MyOrderListAdapter.OnInnerClickListener onInnerClickListener){
        // Does nothing until setRecyclerViewAdapter has created the adapter.
        if(adapter==null) return;
        adapter.setOnItemClickListener(onItemClickListener);
        adapter.setOnInnerClickListener(onInnerClickListener);
    }

    public void setQuery(String k){
        if(k==null||k.isEmpty()) this.query = "";
        else this.query = k;
    }
    public void setState(String s){
        if(s==null||s.isEmpty()) this.state = "";
        else this.state = s;
    }

    /**
     * Results after this are appended, not replacing the list.
     */
    public void isLoadMore(){
        resetPage = false;
    }
    /**
     * Resets to page 1 and clears isEnd. resetPage=true makes the next result replace the list.
     * Requests still in flight are not cancelled and their results still apply.
     */
    public void resetPage(){
        isEnd = false;
        page = 1;
        resetPage = true;
    }
    public void updateData(){
        int pageIndex = page;
        updateData(pageIndex,query);
    }
    private void updateData(final int page, final String query){
        if(wact.get() == null) return;
        view.showWait();
        if(threadRefresh!=null&& threadRefresh.isAlive()) {
            threadRefresh.interrupt();
        }
        final int finalPage = page;
        threadRefresh = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The thread quits without any UI update when the end was already reached.
                    // Call resetPage() first to refresh from the start.
                    if(isEnd) return;
                    List<OrderBrief> lists = loadDatas(query, finalPage);
                    if (lists != null) {
                        isEnd = false;
                        refreshUIData(lists);
                    }else{
                        showNullUIData();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    // An error shows the same empty/end state as no data, so isEnd becomes true
                    // and load-more stops.
                    showNullUIData();
                }
            }
        });
        threadRefresh.start();
    }

    public void loadMoreData(){
        int pageIndex = page;
        loadMoreData(pageIndex,query);
    }
    private void loadMoreData(int i, final String query){
        if(wact.get() == null) return;
        view.showWait();
        if(threadLoad!=null&& threadLoad.isAlive()) {
            threadLoad.interrupt();
        }
        // Page advances before the fetch and is not rolled back on an error. For example, after a
        // failed page 2 the next load-more asks for page 3.
        page ++;
        final int finalPage = page;
        threadLoad = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(isEnd) return;
                    List<OrderBrief> lists = loadDatas(query, finalPage);
                    if (lists != null&&lists.size()>0) {
                        isEnd = false;
                        refreshUIData(lists);
                    }else{
                        showNullUIData();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    showNullUIData();
                }
            }
        });
        threadLoad.start();
    }
    private List<OrderBrief> loadDatas(String kw, int page) throws IOException {
        // Asks for one page by user ID, state, page and size. A null info, null list or empty list
        // all come back as null.
        OrderInfo info = dao.getOrderInfo(DataClass.getUser(wact.get()).getID(), state, page, PAGE_SIZE);
        List<OrderBrief> lts = null;
        if(info!=null&&info.getList()!=null&&info.getList().size()>0) {
            LogUtil.e("task123","MyOrderListPresenter.loadDatas.lists.size="+info.getList().size());
            lts =  info.getList();
        }
        return lts;
    }

    public  void refreshUIData(final List<OrderBrief> lists) {
        if(wact.get() == null) return;
        wact.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // resetPage decides between replacing the list and appending to it.
                if(resetPage) orderLists.clear();
                if(lists!=null&&lists.size()>0) {
                    orderLists.addAll(lists);
                    LogUtil.e("task123","MyOrderListPresenter.loadDatas.orderLists.size="+orderLists.size());
                }
                adapter.setData(orderLists);
                adapter.notifyDataSetChanged();
                view.hideWait();
                if(orderLists.size()==0) {
                    view.showNull();
                    view.endLoad();
                }else {
                    view.hideNull();
                }
                // Fewer than 10 rows marks the last page. For example, 4 rows sets isEnd, while
                // exactly 10 keeps loading open.
                if(lists.size()<10) {
                    view.endLoad();
                    isEnd = true;
                }else {
                    view.resetLoadEnd();
                }

            }
        });
    }
    private void showNullUIData(){
        if(wact.get() == null) return;
        wact.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(resetPage) orderLists.clear();
                adapter.setData(orderLists);
                adapter.notifyDataSetChanged();
                view.hideWait();
                if(orderLists!=null&&orderLists.size()==0) {
                    view.showNull();
                }else {
                    view.hideNull();
                }
                // Reached on no data and on errors alike, so loading stops until resetPage().
                isEnd = true;
                view.endLoad();
            }
        });
    }
    /**
     * Sends the confirm call for order id off the UI thread. An IOException gives a null result.
     * The result reaches setConfirmOrderResult only while the activity is alive.
     */
    public void confirmOrder(final String id){
        view.showWait();
        new Thread(new Runnable() {
            VerificationModel ver = null;
            @Override
            public void run() {
                try {
                    ver = OrderDao.getInstance().confirmOrder(DataClass.getUser(wact.get()).getID(), id);
                } catch (IOException e) {
                    e.printStackTrace();
                    ver = null;
                }
                Activity act = wact.get();
                if(act == null) return;
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.hideWait();
                        view.setConfirmOrderResult(ver);
                    }
                });
            }
        }).start();
    }
    public OrderBrief getOrder(int i){
        // Returns null when i is at or past the end.
        if(orderLists==null||orderLists.size()<=i) return null;
        return orderLists.get(i);
    }
}
