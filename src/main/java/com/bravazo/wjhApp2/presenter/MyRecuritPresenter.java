/*
 * Loads the current company's recruitment posts on background threads and pages them into a
 * RecyclerView through one shared list. updateData loads the current page and loadMoreData loads
 * the next one. Both take one page from loadDatas and pass it to refreshUIData, showNullUIData or
 * onLoadFailed, which switch to the UI thread. The list re and the fields page, isEnd and
 * resetPage are shared by callers, worker threads and UI callbacks. setRecyclerViewAdapter has to
 * run before setAdapterListener and before any load finishes, because both use the adapter it
 * creates.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.bravazo.wjhApp2.adapter.RecuritAdapter;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.Recurit;
import com.bravazo.wjhApp2.dao.RecuritDao;
import com.bravazo.wjhApp2.inter.IRecuritMyView;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyRecuritPresenter{
    /**
     * Held weakly so a pending load does not keep the activity alive; each async path returns
     * early once it has been cleared.
     */
    private WeakReference<Activity> wact;
    private IRecuritMyView view = null;
    private RecuritDao dao;
    private String query = "";
    private String state = "";
    /**
     * Set once a page comes back short or empty; while true, the load threads start but fetch
     * nothing.
     */
    private boolean isEnd = false;
    /**
     * When true, the next result replaces the contents of re instead of being appended.
     */
    private boolean resetPage=false;
    private List<Recurit> re = new ArrayList<>();
    private RecuritAdapter adapter = null;
    /**
     * One-based page number; loadMoreData raises it before loading, and onLoadFailed may lower it
     * again.
     */
    private int page = 1;
    private int PAGE_SIZE = 10;
    private Thread threadRefresh;
    private Thread threadLoad;

    public MyRecuritPresenter(Activity act, IRecuritMyView v) {
        this.view = v;
        wact = new WeakReference<>(act);
        dao = RecuritDao.getInstance();
        view.initView();
        view.addListener();
    }




    public void setRecyclerViewAdapter(RecyclerView listView) {
        // The adapter starts with the still-empty list re, so it shows nothing until the first
        // load.
        adapter = new RecuritAdapter(wact.get());
        adapter.setData(re);//刚刚初始化的时候，集合中是空的数据
        listView.setAdapter(adapter);
    }

    public void setAdapterListener(RecuritAdapter.OnInnerClickListener listener) {
        // setRecyclerViewAdapter must have run first, otherwise adapter is still null.
        adapter.setOnInnerClickListener(listener);
    }

    public void setQuery(String query){
        if(query!=null&&!query.isEmpty()){
            this.query=query;
        }else{
            this.query="";
        }
    }

    public void setState(String state){
        if(state!=null&&!state.isEmpty()){
            this.state=state;
        }else{
            this.state="";
        }
    }



    public void isLoadMore(){
        // Clears the reset flag so the next page is appended to the rows already shown.
        resetPage=false;
    }

    public void resetPage(){
        // Prepares a reload from page one: paging restarts and the next result clears re.
        isEnd=false;
        page=1;
        resetPage=true;
    }

    public void updateData() {
        updateData(page,query);
    }
    private void updateData(final int finalPage, final String query){
        if (wact.get() == null) {
            return;
        }

        view.showWait();

        if (threadRefresh != null && threadRefresh.isAlive()) {
            threadRefresh.interrupt();
        }
        threadRefresh = new Thread(new Runnable() {
            @Override
            public void run() {
                //获取数据
                try {
                    if (!isEnd) {
                        List<Recurit> lists = loadDatas(query,finalPage);
                        // loadDatas returns null for both a missing and an empty page, so a
                        // non-null list always has items.
                        if (lists != null) {
                            //刷新界面
                            isEnd=false;
                            refreshUIData(lists);
                        } else {
                            //显示空数据
                            showNullUIData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Passes page 0 so that onLoadFailed never rolls page back after a failed
                    // refresh.
                    onLoadFailed(0);
                }
            }
        });
        threadRefresh.start();


    }
    public void loadMoreData(){
        loadMoreData(page,query);
    }
    private void loadMoreData(int pageNum,String query){
        if (wact.get() == null) {
            return;
        }

        view.showWait();

        if (threadLoad != null && threadLoad.isAlive()) {
            threadLoad.interrupt();
        }
        // The page is raised on the calling thread before the worker starts; for example, page 1
        // becomes 2 and the thread fetches items 10 to 19.
        page++;
        final int finalPage=page;
        threadLoad = new Thread(new Runnable() {
            @Override
            public void run() {
                //获取数据
                try {
                    if (!isEnd) {
                        List<Recurit> lists = loadDatas(query,finalPage);
                        if (lists != null &&lists.size()>0) {
                            //刷新界面
                            isEnd=false;
                            refreshUIData(lists);
                        } else {
                            //显示空数据
                            showNullUIData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Passing the failed page lets onLoadFailed undo the increment, for example by
                    // turning page 2 back into 1.
                    onLoadFailed(finalPage);
                }
            }
        });
        threadLoad.start();
    }

    private List<Recurit> loadDatas(String query,int page) throws IOException {
        if (wact.get() == null) {
            return null;
        }
        List<Recurit> lists = null;

        // The whole list for the company is fetched on every call, and the page is cut out locally
        // below.
        lists = dao.getRecuritOfMyself(DataClass.getData(wact.get()).getCompanyID());
        if (lists != null) {
            // Both bounds are clamped to the list size: with 25 items, page 3 gives 20 to 25 (five
            // items), and page 4 gives 25 to 25, an empty slice.
            int from = Math.min((page - 1) * PAGE_SIZE, lists.size());
            int to = Math.min(page * PAGE_SIZE, lists.size());
            // Copies the slice so the result is not a view over the list that the DAO returned.
            lists = new ArrayList<>(lists.subList(from, to));
        }


        if(lists!=null&&lists.size()>0){
            LogUtil.e("task123","MyRecuritPresenter.loadDatas.lists.size="+lists.size());
        }else{
            lists=null;
        }
        return lists;
    }

    private void onLoadFailed(final int failedPage) {
        final Activity act = wact.get();
        if (act == null) {
            return;
        }
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rolls back only when no later load has moved page since then; the 0 passed by a
                // refresh never matches.
                if (failedPage > 1 && page == failedPage) {
                    page = failedPage - 1;
                }
                view.hideWait();
                Toast.makeText(act, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Applies a page on the UI thread; lists must be non-null because its size is read below
     * without a check, and both callers here pass a non-empty list.
     */
    public void refreshUIData(final List<Recurit> lists) {
        if (wact.get() == null) {
            return;
        }
        wact.get().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(resetPage){
                    re.clear();
                }


                if(lists!=null&&lists.size()>0){
                    re.addAll(lists);
                }
                adapter.setData(re);
                adapter.notifyDataSetChanged();
                view.hideWait();
                if(re.size()==0){
                    view.showNull();
                    view.endLoad();
                }else{
                    view.hideNull();
                }
                // A short page marks the end: with PAGE_SIZE 10, a page of 7 sets isEnd, while a
                // full page of 10 keeps loading open, and the next empty page ends it through
                // showNullUIData.
                if(lists.size()<PAGE_SIZE){
                    view.endLoad();
                    isEnd=true;
                }else{
                    view.resetLoadEnd();
                }
            }
        });
    }

    private void showNullUIData() {
        if (wact.get() == null) {
            return;
        }
        wact.get().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // After a reset, an empty page clears the old rows; otherwise the rows already
                // shown stay.
                if(resetPage){
                    re.clear();
                }
                adapter.setData(re);
                adapter.notifyDataSetChanged();
                view.hideWait();
                if(re!=null&&re.size()==0){
                    view.showNull();
                }else{
                    view.hideNull();
                }
                isEnd=true;
                view.endLoad();
            }
        });

    }

    public Recurit getRecurit(int position){
        if(re!=null&&re.size()>position){
            return re.get(position);
        }
        return null;
    }

    public void removeRecurit(Recurit recurit){
        // List.remove(Object) drops only the first equal element; if the item is absent, re is
        // unchanged but the adapter and empty state are still refreshed.
        re.remove(recurit);
        adapter.setData(re);
        adapter.notifyDataSetChanged();
        if(re!=null&&re.size()==0){
            view.showNull();
        }else{
            view.hideNull();
        }
    }
}
