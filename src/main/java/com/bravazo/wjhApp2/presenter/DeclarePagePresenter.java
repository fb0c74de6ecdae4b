/*
 * Supplies option lists for a form's dropdowns: fixed warranty options, getNetInfo's list, service
 * types, a product property → big class → small class chain, and a province → city → district →
 * street chain. Most getters run on a new thread. They answer from a SoftReference cache keyed by
 * an item-type code (101–104 for the area chain, 201–203 for the product chain, 301 for service
 * types), or else fetch through DeclareDao, convert to KeyValuePair and post the list to the view
 * on the UI thread. The clear methods record the pick in a chain and drop the cached lists below
 * it. cacheVersion and the per-thread loadVersion keep a fetch that began before such a change
 * from caching an out-of-date result.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;

import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.DataList;
import com.bravazo.wjhApp2.bean.KeyValuePair;
import com.bravazo.wjhApp2.dao.DeclareDao;
import com.bravazo.wjhApp2.inter.IDeclarePageView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeclarePagePresenter {

    private WeakReference<Activity> wact;
    private IDeclarePageView view;
    private DeclareDao dao;

    /**
     * Entries reset to null by the clear methods keep their key, and getCache treats them the same
     * as absent ones.
     */
    private Map<Integer, SoftReference<List<KeyValuePair>>> cacheMap = new HashMap<>();
    /**
     * Bumped by every clear method that changes a selection. It is read and written only inside
     * synchronized methods.
     */
    private int cacheVersion;
    /**
     * Each load runs on its own new thread, so this holds the version that one load saw in
     * getCache. A thread that never called getCache leaves it null.
     */
    private final ThreadLocal<Integer> loadVersion = new ThreadLocal<>();
    public DeclarePagePresenter(IDeclarePageView view, Activity act) {
        this.view = view;
        wact = new WeakReference<>(act);
        dao = DeclareDao.getInstance();
        view.initView();
        view.addListener();
    }

    /**
     * Every list, including a null one from a failed or empty fetch, reaches the view through the
     * UI thread. Nothing is posted after the activity has been collected.
     */
    protected void updateList(final List<KeyValuePair> list) {
        if(wact.get() == null) { return; }
        wact.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.updateList(list);
            }
        });
    }

    private KeyValuePair selectedProvince, selectedCity, selectedDistrict;
    private KeyValuePair selectedProperty, selectedBigClassfy;

    /**
     * Returns true and drops the city, district and street lists only when kv differs from the
     * previous province. The first call always clears, since selectedProvince starts null. A null
     * kv throws NullPointerException.
     */
    public synchronized boolean clearCity(KeyValuePair kv) {
        if(!kv.equals(selectedProvince)) {
           cacheMap.put(102, null);
            cacheMap.put(103, null);
            cacheMap.put(104, null);
            selectedProvince = kv;
            cacheVersion++;
            return true;
        }
        return false;
    }
    /**
     * Same as clearCity one level down: a new city drops the district and street lists.
     */
    public synchronized boolean clearDistrict(KeyValuePair kv) {
        if(!kv.equals(selectedCity)) {
            cacheMap.put(103, null);
            cacheMap.put(104, null);
            selectedCity = kv;
            cacheVersion++;
            return true;
        }
        return false;
    }
    /**
     * A new district drops only the street list.
     */
    public synchronized boolean clearStreet(KeyValuePair kv) {
        if(!kv.equals(selectedDistrict)) {
            cacheMap.put(104, null);
            selectedDistrict = kv;
            cacheVersion++;
            return true;
        }
        return false;
    }

    /**
     * A new product property, compared with selectedProperty, drops the big-class and small-class
     * lists.
     */
    public synchronized boolean clearBigClassfy(KeyValuePair kv) {
        if(!kv.equals(selectedProperty)) {
            cacheMap.put(202, null);
            cacheMap.put(203, null);
            selectedProperty = kv;
            cacheVersion++;
            return true;
        }
        return false;

    }
    /**
     * A new big class drops only the small-class list.
     */
    public synchronized boolean clearSmallClassfy(KeyValuePair kv) {
        if(!kv.equals(selectedBigClassfy)) {
            cacheMap.put(203, null);
            selectedBigClassfy = kv;
            cacheVersion++;
            return true;
        }
        return false;

    }

    /**
     * Built fresh on the calling thread and never cached. The "-1" entry is the same placeholder
     * key that getNewListAddFirst uses.
     */
    public void getBaoxiuType() {
        List<KeyValuePair> list = new ArrayList<>();
        KeyValuePair kv1 = new KeyValuePair("-1", "--");
        KeyValuePair kv2 = new KeyValuePair("0", "保外");
        KeyValuePair kv3 = new KeyValuePair("1", "保内");
        list.add(kv1);
        list.add(kv2);
        list.add(kv3);

        updateList(list);
    }
    /**
     * Asked for on every call: the points depend on the area, breed and service picked on the
     * other pages, whose changes no clear method here sees.
     */
    public void getNetInfo( final String provinceId, final String cityId, final String districtId,
                            final String breedId, final String serviceId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<KeyValuePair> list;
                List<DataList> dl = null;
                try {
                    dl = dao.getNetInfo(DataClass.getUserId(wact.get()) ,provinceId, cityId,districtId, breedId, serviceId);
                } catch (IOException e) { e.printStackTrace(); }
                // A failed request leaves dl null, so the view gets null, and the next call asks
                // again.
                list = getNewListAddFirst(302,dl, "--");
                updateList(list);
            }
        }).start();
    }
    public void getServiceType() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cache check also records the current cacheVersion for this thread, which
                // saveCache compares against later.
                List<KeyValuePair> list = getCache(301);
                if(list != null) {
                    updateList(list);
                    return;
                }
                List<DataList> dl = null;
                try {
                    dl = dao.getServiceType();
                } catch (IOException e) { e.printStackTrace(); }
                // The service list gets a "--" placeholder first, as do the net-info and product
                // lists. The area lists below do not.
                list = getNewListAddFirst(301,dl, "--");
                updateList(list);
            }
        }).start();
    }


    public void getProductProperty() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<KeyValuePair> list = getCache(201);
                if(list != null) {
                    updateList(list);
                    return;
                }
                List<DataList> dl = null;
                try {
                    dl = dao.getProductproperty(DataClass.getUserId(wact.get()));
                } catch (IOException e) { e.printStackTrace(); }
                list = getNewListAddFirst(201,dl, "--");
                updateList(list);
            }
        }).start();
    }
    public void getProBigClassfy( final String breedId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<KeyValuePair> list = getCache(202);
                if(list != null) {
                    updateList(list);
                    return;
                }
                List<DataList> dl = null;
                try {
                    dl = dao.getProductBigClassfy(DataClass.getUserId(wact.get()), breedId);
                } catch (IOException e) { e.printStackTrace(); }
                list = getNewListAddFirst(202,dl, "--");
                updateList(list);
            }
        }).start();
    }
    public void getProSmallClassfy( final String bigId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<KeyValuePair> list = getCache(203);
                if(list != null) {
                    updateList(list);
                    return;
                }
                List<DataList> dl = null;
                try {
                    dl = dao.getProductSmallClassfy(DataClass.getUserId(wact.get()), bigId);
                } catch (IOException e) { e.printStackTrace(); }
                list = getNewListAddFirst(203,dl, "--");
                updateList(list);
            }
        }).start();
    }


    public void getProvince() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<KeyValuePair> list = getCache(101);
                if(list != null) {
                    updateList(list);
                    return;
                }
                List<DataList> dl = null;
                try {
                    dl = dao.getProvince();
                } catch (IOException e) { e.printStackTrace(); }
                // An empty or failed response yields null, which is shown and not cached, so the
                // next call retries.
                list = getNewList(101, dl);
                updateList(list);
            }
        }).start();
    }
    public void getCity(final String provinceId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<KeyValuePair> list = getCache(102);
                if(list != null) {
                    updateList(list);
                    return;
                }
                List<DataList> dl = null;
                try {
                    dl = dao.getCity(provinceId);
                } catch (IOException e) { e.printStackTrace(); }
                list = getNewList(102, dl);
                updateList(list);
            }
        }).start();
    }
    public void getDistrict(final String cityId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<KeyValuePair> list = getCache(103);
                if(list != null) {
                    updateList(list);
                    return;
                }
                List<DataList> dl = null;
                try {
                    dl = dao.getDistricts(cityId);
                } catch (IOException e) { e.printStackTrace(); }
                list = getNewList(103, dl);
                updateList(list);
            }
        }).start();
    }
    public void getStreet(final String districtId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<KeyValuePair> list = getCache(104);
                if(list != null) {
                    updateList(list);
                    return;
                }
                List<DataList> dl = null;
                try {
                    // Street options are fetched through getDistricts with the district id as the
                    // parent.
                    dl = dao.getDistricts(districtId);
                } catch (IOException e) { e.printStackTrace(); }
                list = getNewList(104, dl);
                updateList(list);
            }
        }).start();
    }
    /**
     * Being synchronized, the version snapshot and the lookup cannot interleave with a clear
     * method.
     */
    private synchronized List<KeyValuePair> getCache(int itemType) {
        loadVersion.set(cacheVersion);
        if (cacheMap.get(itemType) != null) {
            SoftReference<List<KeyValuePair>> ref = cacheMap.get(itemType);
            if(ref.get() != null) {
                return ref.get();
            }
        }
        return null;
    }
    /**
     * Returns null for a null or empty response without touching the cache. Otherwise it caches
     * the list before returning it, so the entry exists before the view receives it.
     */
    private List<KeyValuePair> getNewList(int itemType, List<DataList> dl) {
        if(dl == null || dl.size() <= 0) { return null; }
        List<KeyValuePair> list = new ArrayList<>();
        for(DataList d: dl) {
            list.add(new KeyValuePair(d.getId(), d.getName()));
        }
        saveCache(itemType, list);
        return list;
    }
    private List<KeyValuePair> getNewListAddFirst(int itemType, List<DataList> dl, String str) {
        if(dl == null || dl.size() <= 0) { return null; }
        List<KeyValuePair> list = new ArrayList<>();
        // The placeholder always takes position 0. Three fetched rows therefore give a list of
        // four.
        list.add(new KeyValuePair("-1", str));
        for(DataList d: dl) {
            list.add(new KeyValuePair(d.getId(), d.getName()));
        }
        saveCache(itemType, list);
        return list;
    }

    /**
     * Stores only if no selection changed since this thread's getCache. For example, a city load
     * starts at version 3, the user picks a new province, and clearCity moves the version to 4.
     * The load's started value of 3 no longer matches, so its list is shown but not cached.
     */
    private synchronized void saveCache(int itemType, List<KeyValuePair> list) {
        Integer started = loadVersion.get();
        // started is unboxed for the comparison, so values are compared, not Integer identity.
        if (started != null && started != cacheVersion) { return; }
        SoftReference<List<KeyValuePair>> ref = new SoftReference<List<KeyValuePair>>(list);
        cacheMap.put(itemType, ref);
    }
}
