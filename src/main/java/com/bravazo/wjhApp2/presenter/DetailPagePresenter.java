/*
 * Pages a product's comments into a RecyclerView. Each page is fetched on a background thread and
 * applied to the shared comments list on the UI thread. resetPage or isLoadMore decides whether
 * the next applied result replaces the list or appends to it. updateData fetches the current page
 * and loadMoreData the next one. isEnd stops further fetches after a short or empty page, and
 * resetCount lets a late load-more reply be dropped after a reset.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.bravazo.wjhApp2.adapter.CommentAdapter;
import com.bravazo.wjhApp2.bean.Comment;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.EvaluateBean;
import com.bravazo.wjhApp2.dao.ProductDao;
import com.bravazo.wjhApp2.inter.IDetailPageView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DetailPagePresenter {

    private IDetailPageView view;
    private WeakReference<Activity> wact;
    private ProductDao dao;

    private String query="";
    private String productId="";
    /**
     * Set once a page returns fewer than 10 comments or none; while true, both fetch paths request
     * nothing until resetPage clears it.
     */
    private boolean isEnd =false;
    /**
     * When true, the next applied result clears comments first; it stays true until isLoadMore is
     * called.
     */
    private boolean resetPage=false;
    /**
     * Bumped by each resetPage; volatile because a load-more UI Runnable compares its captured
     * copy against it.
     */
    private volatile int resetCount=0;

    /**
     * Backing list for the adapter; it is changed only inside Runnables posted to the UI thread.
     */
    private List<Comment> comments= new ArrayList<>();
    private CommentAdapter adapter=null;

    private Thread threadRefresh, threadLoad;

    /**
     * 1-based index of the last page requested.
     */
    private int page=1;
    private int PAGE_SIZE=10;


    public DetailPagePresenter(IDetailPageView view, Activity act) {
        this.view = view;
        wact= new WeakReference<>(act);
        dao= ProductDao.getInstance();
    }

    /**
     * Must run before any result is applied, because the UI updates call the adapter; the live
     * Activity is passed for both constructor arguments.
     */
    public void setRecyclerViewAdapter(RecyclerView rv){
        adapter=new CommentAdapter(wact.get(), wact.get());
        adapter.setData(comments);
        rv.setAdapter(adapter);
    }

    public void setQuery(String query){
        if(query==null || query.isEmpty()){
            this.query="";
        }else{
            this.query=query;
        }
    }

    public void setProductId(String productId){
        if(productId==null || productId.isEmpty()){
            this.productId="";
        }else{
            this.productId=productId;
        }
    }

    /**
     * 查询为加载更多数据
     */
    public void isLoadMore(){
        resetPage=false;
    }


    /**
     * 查询为重新刷新数据
     */
    public void resetPage(){
        isEnd =false;
        page=1;
        resetPage=true;
        resetCount++;
    }

    public void updateData(){
        updateData(page, query);
    }

    /**
     * The page and query are captured here, so a later resetPage does not change what this thread
     * requests.
     */
    private void updateData(final int page, final String query){
        if(wact.get()==null){
            return;
        }
        view.showWait();

        if(threadRefresh!=null && threadRefresh.isAlive()){
            // Interrupting only sets the old thread's flag, so its result can still be applied
            // after the new one starts.
            threadRefresh.interrupt();
        }

        threadRefresh=new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // loadDatas returns null for an empty page, so a non-null list always holds at
                    // least one comment.
                    if(!isEnd){
                        List<Comment> list=loadDatas(query, page);
                        if(list!=null){
                            isEnd =false;
                            refreshUIData(list);
                        }else{
                            showNullUIData();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Activity act=wact.get();
                    if(act!=null){
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.hideWait();
                            }
                        });
                    }
                }
            }
        });
        threadRefresh.start();
    }

    public void loadMoreData(){
        loadMoreData(page, query);
    }

    private void loadMoreData(final int page, final String query){
        if(wact.get()==null){
            return;
        }
        view.showWait();

        if(threadLoad!=null && threadLoad.isAlive()){
            threadLoad.interrupt();
        }

        // The page counter advances before the request, so the first load-more asks for page 2. It
        // stays advanced even if that page returns nothing, but not if the request fails.
        this.page++;
        final int mPage=this.page;
        // Example: a load-more captures 2, then resetPage raises resetCount to 3 before the reply
        // arrives, so that reply is discarded on the UI thread.
        final int mReset=resetCount;
        threadLoad=new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    if(!isEnd){
                        final List<Comment> page=loadDatas(query, mPage);
                        Activity act=wact.get();
                        if(act==null){
                            return;
                        }
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A discarded reply leaves the wait indicator and the page counter
                                // unchanged.
                                if(mReset!=resetCount){
                                    return;
                                }
                                if(page!=null && page.size()>0){
                                    isEnd =false;
                                    refreshUIData(page);
                                }else{

                                    showNullUIData();
                                }
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Activity act=wact.get();
                    if(act!=null){
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Rolls back only if no other call has moved page since. Example:
                                // a failed page 3 while page is still 3 sets it back to 2, so the
                                // next load-more retries page 3.
                                if(DetailPagePresenter.this.page==mPage){
                                    DetailPagePresenter.this.page=mPage-1;
                                }
                                view.hideWait();
                            }
                        });
                    }
                }
            }
        });
        threadLoad.start();
    }

    /**
     * Requests one page of PAGE_SIZE comments for productId and the current user; an empty or
     * missing comment list is returned as null.
     */
    private List<Comment> loadDatas(String query, int page) throws IOException {
        List<Comment> list=null;
        EvaluateBean eBean= dao.getEvaluate(productId, DataClass.getUserId(wact.get()), page, PAGE_SIZE);
        if(eBean!=null && eBean.getComments()!=null
                && eBean.getComments().size()>0){
            list=eBean.getComments();
        }
        return list;
    }

    /**
     * Clears the list first on a reset, then appends and shows the empty view if nothing is
     * listed. A page shorter than 10 ends paging: 7 comments set isEnd and call endLoad, while
     * exactly 10 call resetLoadEnd. lists must not be null, because its size is read.
     */
    public void refreshUIData(final List<Comment> lists){
        if(wact.get()!=null) {
            wact.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (resetPage) {
                        comments.clear();
                    }
                    if (lists != null && lists.size() > 0) {
                        comments.addAll(lists);
                    }
                    adapter.setData(comments);
                    adapter.notifyDataSetChanged();
                    view.hideWait();
                    if (comments.size() == 0) {
                        view.showNull();
                        view.endLoad();
                    } else {
                        view.hideNull();
                    }
                    if (lists.size() < 10) {
                        isEnd = true;
                        view.endLoad();
                    } else {
                        view.resetLoadEnd();
                    }
                }
            });
        }
    }

    /**
     * Used for an empty page: on a reset it empties the list, and in every case it marks the end
     * so no further page is requested.
     */
    private void showNullUIData(){
        if(wact.get()!=null) {
            wact.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (resetPage) {
                        comments.clear();
                    }
                    adapter.setData(comments);
                    adapter.notifyDataSetChanged();
                    view.hideWait();
                    if (comments != null && comments.size() == 0) {
                        view.showNull();
                    } else {
                        view.hideNull();
                    }
                    isEnd = true;
                    view.endLoad();
                }
            });
        }
    }



}
