/*
 * Lists the user's devices page by page in a RecyclerView and deletes a device by its server id.
 * Fetches and deletes run on background threads, and list and view updates are posted to the UI
 * thread. resetPage or isLoadMore chooses whether the next result replaces the devices list or
 * appends to it. updateData refetches the current page, loadMoreData fetches the next, and isEnd
 * blocks fetching after a short or empty page. The constructor sets up the view as head, views,
 * then listeners.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.bravazo.wjhApp2.adapter.DeviceListAdapter;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.DeviceBase;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dao.DeviceDao;
import com.bravazo.wjhApp2.inter.IDeviceInfoView;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfoPresenter {

    private IDeviceInfoView view;
    private WeakReference<Activity> wact;
    private DeviceDao dao;

    /**
     * Sent with every device list request; null or empty becomes "".
     */
    private String query="";
    /**
     * Set after a page of fewer than 10 devices or none; both fetch paths then do nothing until
     * resetPage.
     */
    private boolean isEnd =false;
    /**
     * When true, the next applied result empties devices before appending; cleared only by
     * isLoadMore.
     */
    private boolean resetPage=false;

    /**
     * The same list is handed to the adapter, and the UI Runnables change it in place before
     * calling notifyDataSetChanged.
     */
    private List<DeviceBase> devices= new ArrayList<>();
    private DeviceListAdapter adapter=null;

    private Thread threadRefresh, threadLoad;

    private int page=1;
    private int PAGE_SIZE=10;


    public DeviceInfoPresenter(Activity act, IDeviceInfoView view) {
        this.view = view;
        wact= new WeakReference<>(act);
        dao= DeviceDao.getInstance();

        view.initHead();
        view.initView();
        view.addListener();
    }

    /**
     * The adapter is built around devices only once; later calls just replace both listeners and
     * attach it again.
     */
    public void setRecyclerView(RecyclerView rv, DeviceListAdapter.OnItemClickListener listener,
                                DeviceListAdapter.OnItemLongClickListener listener2){
        if(adapter==null){
            adapter=new DeviceListAdapter(wact.get(), devices);
        }
        adapter.setOnItemClickListener(listener);
        adapter.setOnItemLongClickListener(listener2);
        rv.setAdapter(adapter);
    }

    public void setQuery(String query){
        if(query==null || query.isEmpty()){
            this.query="";
        }else{
            this.query=query;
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
    }

    public void updateData(){
        updateData(page, query);
    }

    /**
     * page and query are captured for the thread, so later changes to the fields do not alter this
     * request.
     */
    private void updateData(final int page, final String query){
        if(wact.get()==null){
            return;
        }
        view.showWait();

        // Interrupt only flags the earlier thread; a reply it already has can still be applied.
        if(threadRefresh!=null && threadRefresh.isAlive()){
            threadRefresh.interrupt();
        }

        threadRefresh=new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    if(!isEnd){
                        List<DeviceBase> list=loadData(query, page);
                        // loadData returns null for an empty page, so a non-null list here is
                        // never empty.
                        if(list!=null){
                            isEnd =false;
                            refreshUIData(list);
                        }else{
                            showNullUIData();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    hideWaitOnUi();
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

        // Advances before the request, so the first load-more fetches page 2. The counter is not
        // rolled back if that page is empty, only if the request fails.
        this.page++;
        // Captured so the failure path can tell whether page has moved on since this request.
        final int mPage=this.page;
        threadLoad=new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    if(!isEnd){
                        List<DeviceBase> page=loadData(query, mPage);
                        if(page!=null && page.size()>0){
                            isEnd =false;
                            refreshUIData(page);
                        }else{
                            showNullUIData();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Runs on the worker thread. Example: if page 4 fails while page is still 4,
                    // it goes back to 3, so the next load-more asks for page 4 again.
                    if(DeviceInfoPresenter.this.page==mPage){
                        DeviceInfoPresenter.this.page=mPage-1;
                    }
                    hideWaitOnUi();
                }
            }
        });
        threadLoad.start();
    }

    /**
     * Requests PAGE_SIZE devices for the current user's ID and the query; DataClass.getUser must
     * return a user for the live Activity. A non-empty result has its size logged, and an empty
     * one becomes null.
     */
    private List<DeviceBase> loadData(String query, int page) throws IOException {
        List list=null;
        // Fetches the DAO again if the reference is null.
        if(dao==null){
            dao= DeviceDao.getInstance();
        }
        list = dao.getDeviceList(DataClass.getUser(wact.get()).getID(), query, page, PAGE_SIZE);
        if(list!=null && list.size()>0) {
            LogUtil.e("DeviceInfoPresenter.loadData.size="+list.size());
        }else{
            list=null;
        }
        return list;
    }

    /**
     * Clears the list first on a reset, appends, then shows or hides the empty view. Fewer than 10
     * items ends paging: 4 devices call endLoad and set isEnd, while 10 call resetLoadEnd. lists
     * must not be null, because its size is read.
     */
    public void refreshUIData(final List<DeviceBase> lists){
        if(wact.get()!=null) {
            wact.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (resetPage) {
                        devices.clear();
                    }
                    if (lists != null && lists.size() > 0) {
                        devices.addAll(lists);
                    }
                    adapter.notifyDataSetChanged();
                    view.hideWait();
                    if (devices.size() == 0) {
                        view.showNull();
                        view.endLoad();
                    } else {
                        view.hideNull();
                    }
                    if (lists.size() < 10) {
                        view.endLoad();
                        isEnd = true;
                    } else {
                        view.resetLoadEnd();
                    }
                }
            });
        }
    }

    /**
     * Hides only the wait indicator; the list and isEnd are left as they were.
     */
    private void hideWaitOnUi(){
        final Activity act=wact.get();
        if(act!=null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.hideWait();
                }
            });
        }
    }

    /**
     * Empty page: on a reset it clears devices, and in every case it sets isEnd and calls endLoad.
     */
    private void showNullUIData(){
        if(wact.get()!=null) {
            wact.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (resetPage) {
                        devices.clear();
                    }
                    adapter.notifyDataSetChanged();
                    view.hideWait();
                    if (devices != null && devices.size() == 0) {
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


    /**
     * Returns null when pos is at or past the end of devices.
     */
    public DeviceBase getDevice(int pos){
        if(devices!=null && devices.size()>pos){
            return devices.get(pos);
        }
        return null;
    }

    /**
     * 删除设备
     */
    public void deleteDevice(final int pos, final int id) {
        // pos is the row index and id is the server id. The view always gets the result, even
        // null. The row is removed only when ret is "1"; it is the row whose id is id, wherever
        // it is in the list when the reply arrives.
        new Thread(new Runnable() {
            // A field of the outer Runnable, so the UI Runnable can read the delete result.
            VerificationModel ver=null;
            @Override
            public void run() {
                /**
                 * 删除结果
                 */
                try {
                    ver=dao.deleteDevice(id);
                } catch (IOException e) {
                    e.printStackTrace();
                    ver=null;
                }
                // If the Activity is gone, the result is dropped and the view is not told.
                Activity act=wact.get();
                if(act==null){
                    return;
                }
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setDeleteResult(ver);
                        if(ver!=null && ver.getRet().equals("1")){
                            // Only the first row with a matching id is removed, then the adapter
                            // is notified.
                            for(int i=0; i<devices.size(); i++){
                                if(devices.get(i).getID()==id){
                                    devices.remove(i);
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

}
