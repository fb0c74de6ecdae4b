/*
 * Pages through the signed-in user's comment orders for one state in pages of 10, loading each
 * page on a background thread from OrderDao and showing it in a RecyclerView. The caller calls
 * resetPage() or isLoadMore(), then updateData() or loadMoreData(). Results go back to the UI
 * thread through applyIfCurrent/failIfCurrent. A generation counter drops results from requests
 * that a later refresh or reset has replaced. The presenter's orderLists is the same list the
 * adapter shows, so every change to it is followed by notifyDataSetChanged.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.bravazo.wjhApp2.adapter.OrderCommentAdapter;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.OrderDetail;
import com.bravazo.wjhApp2.dao.OrderDao;
import com.bravazo.wjhApp2.inter.IMyCommentOrderListView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyEvalueOrderListPresenter {
    private IMyCommentOrderListView view;
    private String query = "";
    private String state = "";

    private boolean isEnd = false;
    private boolean resetPage = false;
    private Thread threadRefresh;
    private Thread threadLoad;
    /**
     * Stamp for the newest request. Background threads carry the value they saw, and the UI thread
     * ignores any result whose stamp no longer matches. It is volatile because worker threads read
     * it.
     */
    private volatile int generation = 0;
    private WeakReference<Activity> wact;
    private OrderDao dao;
    private List<OrderDetail> orderLists = new ArrayList<>();
    private OrderCommentAdapter adapter = null;
    private int page = 1;
    /**
     * Requested page size. The end-of-list test in refreshUIData uses the literal 10, so changing
     * this alone would change when loading stops.
     */
    private int PAGE_SIZE = 10;
    public MyEvalueOrderListPresenter(Activity act, IMyCommentOrderListView v){
        view = v;
        wact = new WeakReference<>(act);
        dao = OrderDao.getInstance();
        view.initHead();
        view.initView();
        view.addListener();
    }
    /**
     * The adapter gets the presenter's own orderLists, so later clear/addAll calls change what it
     * shows. Call this before setAdapterListener and before any result arrives, because the UI
     * callbacks use adapter without a null check.
     */
    public void setRecyclerViewAdapter(RecyclerView v){
        adapter = new OrderCommentAdapter(wact.get());
        adapter.setData(orderLists);
        v.setAdapter(adapter);
    }
    public void setAdapterListener(OrderCommentAdapter.OnItemClickListener onItemClickListener, OrderCommentAdapter.OnInnerClickListener onInnerClickListener){
        // Does nothing if setRecyclerViewAdapter has not run yet.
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
     * Makes the next result append to orderLists instead of replacing it.
     */
    public void isLoadMore(){
        resetPage = false;
    }
    /**
     * Starts over at page 1 and lets loading run again. resetPage=true makes the next result clear
     * the list. Bumping generation drops any load still in flight.
     */
    public void resetPage(){
        isEnd = false;
        page = 1;
        resetPage = true;
        generation++;
    }
    public void updateData(){
        int pageIndex = page;
        updateData(pageIndex,query);
    }
    private void updateData(final int page, final String query){
        if(wact.get() == null) return;
        // Once the last page has been seen, a refresh does nothing until resetPage() clears isEnd.
        if(isEnd) return;
        view.showWait();
        if(threadRefresh!=null&& threadRefresh.isAlive()) {
            threadRefresh.interrupt();
        }
        final int finalPage = page;
        // Each refresh takes a new stamp, so an older refresh or a load-more started earlier can
        // no longer apply its result.
        final int gen = ++generation;
        threadRefresh = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(isEnd) return;
                    List<OrderDetail> lists = loadDatas(query, finalPage);
                    if (lists != null) {
                        isEnd = false;
                        applyIfCurrent(gen, lists);
                    }else{
                        applyIfCurrent(gen, null);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    // A failed refresh only hides the wait indicator. Page is left as is
                    // (undoPage=false).
                    failIfCurrent(gen, false);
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
        if(isEnd) return;
        view.showWait();
        if(threadLoad!=null&& threadLoad.isAlive()) {
            threadLoad.interrupt();
        }
        // Page moves forward before the fetch, so finalPage is the page requested. For example,
        // page 1 becomes 2 here, and a failure turns it back to 1 through failIfCurrent(gen,
        // true).
        page ++;
        final int finalPage = page;
        // Load-more takes the current stamp without bumping it. A reset or refresh started after
        // it will therefore make its result stale.
        final int gen = generation;
        threadLoad = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(isEnd) return;
                    List<OrderDetail> lists = loadDatas(query, finalPage);
                    if (lists != null&&lists.size()>0) {
                        isEnd = false;
                        applyIfCurrent(gen, lists);
                    }else{
                        applyIfCurrent(gen, null);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    failIfCurrent(gen, true);
                }
            }
        });
        threadLoad.start();
    }
    /**
     * Runs on the UI thread and hands a non-null page to refreshUIData, or null to showNullUIData.
     * It does nothing if the activity is gone or the stamp is stale.
     */
    private void applyIfCurrent(final int gen, final List<OrderDetail> lists){
        Activity act = wact.get();
        if(act == null) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(gen != generation) return;
                if(lists != null) refreshUIData(lists);
                else showNullUIData();
            }
        });
    }
    /**
     * The stamp check keeps a stale failure from rolling back a page counter that a newer request
     * now owns.
     */
    private void failIfCurrent(final int gen, final boolean undoPage){
        Activity act = wact.get();
        if(act == null) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(gen != generation) return;
                if(undoPage) page--;
                view.hideWait();
            }
        });
    }
    private List<OrderDetail> loadDatas(String kw, int page) throws IOException {
        // The kw argument is not passed on: the query is the user ID, state, page and PAGE_SIZE. A
        // null or empty reply becomes null, so callers treat non-null as "at least one row".
        List<OrderDetail> lts = dao.getCommentOrderInfo(DataClass.getUser(wact.get()).getID(), state, page, PAGE_SIZE);
        if(lts!=null&&lts.size()>0) return lts;
        return null;
    }

    public  void refreshUIData(final List<OrderDetail> lists) {
        if(wact.get() == null) return;
        wact.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // resetPage decides whether this page replaces the list (refresh) or is appended
                // (load more).
                if(resetPage) orderLists.clear();
                if(lists!=null&&lists.size()>0) orderLists.addAll(lists);
                adapter.setData(orderLists);
                adapter.notifyDataSetChanged();
                view.hideWait();
                if(orderLists.size()==0) {
                    view.showNull();
                    view.endLoad();
                }else {
                    view.hideNull();
                }
                // A short page marks the end. For example, 7 rows gives endLoad and isEnd=true,
                // while a full 10 re-arms loading with resetLoadEnd.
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
                // Either no rows came back or the result was empty, so loading stops until
                // resetPage().
                isEnd = true;
                view.endLoad();
            }
        });
    }
    public OrderDetail getOrder(int i){
        // Returns null when i is at or past the end of the list.
        if(orderLists==null||orderLists.size()<=i) return null;
        return orderLists.get(i);
    }
    public void remove(OrderDetail m){
        // Removes by equals() and redraws. The adapter must already be set.
        orderLists.remove(m);
        adapter.notifyDataSetChanged();
    }
}
