/*
 * Fetches the mall entries and the KefuInfo list on background threads and passes them to the view
 * on the UI thread. The KefuInfo list is cached under key 1000 behind a SoftReference. Later calls
 * skip the request until the garbage collector clears the cache or a failed fetch has stored null.
 * getKefuInfo(false) only fills the cache, while getKefuInfo(true) also shows the list.
 */
package com.bravazo.wjhApp2.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.bravazo.wjhApp2.bean.KefuInfo;
import com.bravazo.wjhApp2.dao.MallDao;
import com.bravazo.wjhApp2.inter.IHomeFragmentView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragmentPresenter {

    private String TAG="task123";
    private IHomeFragmentView view;
    private WeakReference<Activity> wact;
    /**
     * Soft references let the garbage collector reclaim the cached list under memory pressure;
     * getCache then reports a miss.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, SoftReference<List<KefuInfo>>> cacheMap=
            new HashMap<Integer, SoftReference<List<KefuInfo>>>();

    public HomeFragmentPresenter(IHomeFragmentView view, Activity act){
        this.view=view;
        this.wact= new WeakReference<Activity>(act);
        view.initHead();
        view.initView();
        view.addListener();

    }

    public void getMall(){
        new Thread(new Runnable() {
            // Starts empty, so on IOException the view still gets a list, holding nothing that was
            // not added.
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            @Override
            public void run() {
                try{
                    list.addAll(MallDao.getInstance().getMall());
                }catch (IOException e){
                    e.printStackTrace();
                }
                Activity act = wact.get();
                if (act == null) {
                    return;
                }
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setMall(list);
                    }
                });
            }
        }).start();
    }


    public void getKefuInfo(final boolean clickKefu){
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<KefuInfo> kefuInfoList =null;
                // A cached list skips the request; on a hit with clickKefu false, nothing else
                // happens.
                List t=getCache(1000);
                if (t != null){
                    if(clickKefu){
                        setKefuInfo(t);
                    }
                    return;
                }
                try {
                    kefuInfoList= MallDao.getInstance().getKefuInfo();
                } catch (IOException e) {
                    e.printStackTrace();
                    kefuInfoList=null;
                }
                // A failed fetch stores null, which getCache treats as a miss, so the next call
                // asks the server again.
                saveCache(1000, kefuInfoList);
                if(clickKefu){
                    setKefuInfo(kefuInfoList);
                }
            }
        }).start();

    }

    /**
     * May be called from any thread; the list is posted to the UI thread, or dropped once the
     * Activity is gone.
     */
    public void setKefuInfo(final List<KefuInfo> kefuInfoList){
        Activity act = wact.get();
        if (act == null) {
            return;
        }
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setKefuInfo(kefuInfoList);
            }
        });
    }

    /**
     * synchronized because separate getKefuInfo threads read and write cacheMap, which is a plain
     * HashMap.
     */
    private synchronized List<KefuInfo> getCache(int key){
        if(cacheMap.get(key)!=null){
            SoftReference<List<KefuInfo>> cache= cacheMap.get(key);
            if(cache.get()!=null){
                return cache.get();
            }
        }
        return null;
    }

    private synchronized void saveCache(int key, List<KefuInfo> bean){
        SoftReference<List<KefuInfo>> smap= new SoftReference<List<KefuInfo>>(bean);
        cacheMap.put(key, smap);
    }

}
