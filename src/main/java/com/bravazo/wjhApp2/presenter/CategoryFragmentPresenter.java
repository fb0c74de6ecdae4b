/*
 * Loads a two-level category screen: a first-level list, and for each first-level category a
 * second-level list mixed with ads. Each list is fetched from MallDao on a new thread and handed
 * to the view on the UI thread. Results are held through SoftReferences, so a repeat request is
 * answered from memory until the garbage collector reclaims the list, after which it is fetched
 * again. The first level is stored under the fixed key 1000 in cacheMap, and second-level lists
 * are keyed by the class-1 id in rightMap.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;

import com.bravazo.wjhApp2.bean.CategoryAD;
import com.bravazo.wjhApp2.bean.CategoryBase;
import com.bravazo.wjhApp2.dao.MallDao;
import com.bravazo.wjhApp2.inter.ICategoryFragmentView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryFragmentPresenter {
    private ICategoryFragmentView view;
    private WeakReference<Activity> wact;
    private MallDao dao;

    /**
     * Holds only the first-level list, under key 1000. A null referent counts as a cache miss.
     */
    private Map<Integer, SoftReference<List<CategoryBase>>> cacheMap = new HashMap<>();
    /**
     * Maps a class-1 id to its mixed item-and-ad list. It is wrapped as a synchronized map because
     * worker threads read and write it.
     */
    private Map<Integer, SoftReference<List<Map<String,Object>>>> rightMap = Collections.synchronizedMap(new HashMap<Integer, SoftReference<List<Map<String,Object>>>>());
    public CategoryFragmentPresenter(ICategoryFragmentView view, Activity context) {
        this.view = view;
        wact = new WeakReference<>(context);
        view.initHead();
        view.initView();
        view.addListener();

        dao = MallDao.getInstance();
    }

    /**
     * A cached list is served without a request. On IOException the empty list is shown but not
     * cached.
     */
    public void getClass1List() {
        view.showWait();
        new Thread(new Runnable() {
            List<CategoryBase> lists = new ArrayList<>();
            @Override
            public void run() {
                // Even a cache hit is delivered through updateClass1Data, so the wait indicator
                // shown above is always hidden.
                List<CategoryBase> temp = getCache(1000);
                if(temp != null) {
                    updateClass1Data(temp);
                    return;
                }
                try {
                    lists = dao.getClass1List();
                } catch (IOException e) { e.printStackTrace(); updateClass1Data(lists); return; }
                updateClass1Data(lists);
                saveCache(1000, lists);
            }
        }).start();
    }
 
    private void updateClass1Data(final List<CategoryBase> lists) {
        Activity act = wact.get();
        if (act == null) {
            return;
        }
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.hideWait();
                view.setClass1Data(lists);
            }
        });
    }


    /**
     * Builds a mixed list where each entry has "type" and "value". Class-2 categories come first
     * as "Item", then ads as "Ad". The list is cached under the class-1 id unless a request fails.
     */
    public void getClass2List(final CategoryBase categoryBase) {
        view.showWait();
        new Thread(new Runnable() {
            // The id is read when the Runnable is built, on the calling thread, before the thread
            // starts.
            int id = categoryBase.getId();
            List<Map<String,Object>> lists = new ArrayList<>();
            @Override
            public void run() {
                List<Map<String,Object>> temp = getRightCache(id);
                if(temp != null) {
                    updateClass2Data(temp);
                    return;
                }
                try {
                    List<CategoryBase> class2 = dao.getClass2List(id);
                    for(CategoryBase item: class2) {
                            Map<String, Object> class2Item = new HashMap<>();
                            class2Item.put("type", "Item");
                            class2Item.put("value", item);
                        lists.add(class2Item);
                    }
                    // Ads are looked up by the category's name, not its id.
                    List<CategoryAD> ads = dao.getCategoryAD(categoryBase.getName());
                    for(CategoryAD ad: ads) {
                        Map<String, Object> adItem = new HashMap<>();
                        adItem.put("type", "Ad");
                        adItem.put("value", ad);
                        lists.add(adItem);
                    }
                } catch (IOException e) { e.printStackTrace(); updateClass2Data(lists); return; }
                updateClass2Data(lists);
                saveRightCache(id, lists);
            }
        }).start();
    }

    /**
     * Drops the result without hiding the wait indicator once the activity has been collected.
     */
    private void updateClass2Data(final List<Map<String,Object>> lists) {
        Activity act = wact.get();
        if (act == null) {
            return;
        }
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.hideWait();
                view.setClass2Data(lists);
            }
        });
    }

    /**
     * Returns null both when no entry exists and when the soft referent has been cleared.
     */
    private List<CategoryBase> getCache(int classLevel) {
        if (cacheMap.get(classLevel) != null) {
            SoftReference<List<CategoryBase>> ref = cacheMap.get(classLevel);
            if (ref.get() != null) {
                return ref.get();
            }
        }
        return null;
    }
    private List<Map<String,Object>> getRightCache(int classLevel) {
        if (rightMap.get(classLevel) != null) {
            SoftReference<List<Map<String,Object>>> ref = rightMap.get(classLevel);
            if (ref.get() != null) {
                return ref.get();
            }
        }
        return null;
    }

    /**
     * Replaces any earlier entry for the same id.
     */
    private void saveRightCache(int classLevel, List<Map<String,Object>> lists) {
        SoftReference<List<Map<String,Object>>> ref= new SoftReference<>(lists);
        rightMap.put(classLevel, ref);
    }

    private void saveCache(int classLevel, List<CategoryBase> lists) {
        SoftReference<List<CategoryBase>> ref = new SoftReference<>(lists);
        cacheMap.put(classLevel, ref);
    }
}
