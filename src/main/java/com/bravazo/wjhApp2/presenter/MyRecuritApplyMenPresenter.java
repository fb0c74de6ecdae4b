/*
 * Shows the people who applied to one job (set by setJobId) for the current company, ten at a
 * time, in a RecyclerView. RecuritDao returns the whole list, and loadDatas cuts out the requested
 * page. Fetches run on background threads and results are posted to the UI thread. resetPage() or
 * isLoadMore() picks replace or append before updateData() or loadMoreData(), and isEnd blocks
 * loading after a short or empty page. A failed refresh only hides the wait indicator. A failed
 * load-more also gives back the page it took.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.bravazo.wjhApp2.adapter.RecuritApplyMenAdapter;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.RecuritApplyMen;
import com.bravazo.wjhApp2.dao.RecuritDao;
import com.bravazo.wjhApp2.inter.IRecuritApplyMenView;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyRecuritApplyMenPresenter {
    private IRecuritApplyMenView view;
    private String query = "";
    private String jobId = "";
    private String state = "";

    private boolean isEnd = false;
    private boolean resetPage = false;
    private Thread threadRefresh;
    private Thread threadLoad;
    private WeakReference<Activity> wact;
    private RecuritDao dao;
    private List<RecuritApplyMen> applyMens = new ArrayList<>();
    private RecuritApplyMenAdapter adapter = null;
    private int page = 1;
    /**
     * The end test in refreshUIData uses the literal 10, not this field.
     */
    private int PAGE_SIZE = 10;
    public MyRecuritApplyMenPresenter(Activity act, IRecuritApplyMenView v){
        view = v;
        wact = new WeakReference<>(act);
        dao = RecuritDao.getInstance();
        view.initHead();
        view.initView();
        view.addListener();
    }
    /**
     * The adapter shows the presenter's own applyMens list. Set it before loading, since the UI
     * callbacks use it unchecked.
     */
    public void setRecyclerViewAdapter(RecyclerView v){
        adapter = new RecuritApplyMenAdapter(wact.get());
        adapter.setData(applyMens);
        v.setAdapter(adapter);
    }

    public void setQuery(String k){
        if(k==null||k.isEmpty()) this.query = "";
        else this.query = k;
    }
    public void setJobId(String s){
        if(s==null||s.isEmpty()) this.jobId = "";
        else this.jobId = s;
    }
    public void setState(String s){
        if(s==null||s.isEmpty()) this.state = "";
        else this.state = s;
    }

    public void isLoadMore(){
        resetPage = false;
    }
    /**
     * Back to page 1 with loading re-enabled. The next result clears the list first.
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
                    // Returns without UI work once the end is reached, so resetPage() must come
                    // first for a fresh load.
                    if(isEnd) return;
                    List<RecuritApplyMen> lists = loadDatas(query, finalPage);
                    if (lists != null) {
                        isEnd = false;
                        refreshUIData(lists);
                    }else{
                        showNullUIData();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    // A failed refresh leaves the list and isEnd unchanged and only hides the wait
                    // indicator.
                    hideWaitUI();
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
        // The page is taken before the fetch so the request knows which slice to return.
        page ++;
        final int finalPage = page;
        threadLoad = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(isEnd) return;
                    List<RecuritApplyMen> lists = loadDatas(query, finalPage);
                    if (lists != null&&lists.size()>0) {
                        isEnd = false;
                        refreshUIData(lists);
                    }else{
                        showNullUIData();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    if(wact.get() == null) return;
                    wact.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The page is rolled back only if no later load-more has moved it
                            // since, so a retry asks for the same slice.
                            if(page == finalPage) page--;
                            view.hideWait();
                        }
                    });
                }
            }
        });
        threadLoad.start();
    }
    private void hideWaitUI(){
        if(wact.get() == null) return;
        wact.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.hideWait();
            }
        });
    }
    private List<RecuritApplyMen> loadDatas(String kw, int page) throws IOException {
        // With the activity gone there is no company ID to ask with, so this is treated as no
        // data.
        if(wact.get()==null) return null;
        // The request takes only the company ID and jobId, with no page or size, so the page is cut
        // from the whole list here.
        List<RecuritApplyMen> lts = dao.getRecuritApplyMen(DataClass.getData(wact.get()).getCompanyID(), jobId);
        // For example, 23 applicants with page 3 gives subList(20, 23), which is 3 rows. Page 4
        // gives subList(23, 23), which is empty and becomes null below. The bounds are clamped to
        // the size so a page past the end cannot throw.
        if(lts!=null) lts = new ArrayList<>(lts.subList(Math.min((page-1)*PAGE_SIZE, lts.size()), Math.min(page*PAGE_SIZE, lts.size())));
        if(lts!=null&&lts.size()>0) {
            LogUtil.e("task123","MyRecuritApplyMenPresenter.loadDatas.lists.size="+lts.size());
        }else{
            lts = null;
        }
        return lts;
    }

    public  void refreshUIData(final List<RecuritApplyMen> lists) {
        if(wact.get() == null) return;
        wact.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // resetPage chooses between replacing and appending.
                if(resetPage) applyMens.clear();
                if(lists!=null&&lists.size()>0) applyMens.addAll(lists);
                adapter.setData(applyMens);
                adapter.notifyDataSetChanged();
                view.hideWait();
                if(applyMens.size()==0) {
                    view.showNull();
                    view.endLoad();
                }else {
                    view.hideNull();
                }
                // A slice under 10 rows means the last page. For example, the 3-row page 3 above
                // ends loading, while a full page of 10 keeps it open.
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
                if(resetPage) applyMens.clear();
                adapter.setData(applyMens);
                adapter.notifyDataSetChanged();
                view.hideWait();
                if(applyMens!=null&&applyMens.size()==0) {
                    view.showNull();
                }else {
                    view.hideNull();
                }
                // No rows left, so further loads stop until resetPage().
                isEnd = true;
                view.endLoad();
            }
        });
    }
    public RecuritApplyMen getRecuritApplyMen(int i){
        // Returns null when i is at or past the end.
        if(applyMens==null||applyMens.size()<=i) return null;
        return applyMens.get(i);
    }
}
