/*
 * Keeps a static list of weak references to open activities, so that other code can finish all of
 * them or only those of one type, such as SearchActivity, SearchShopActivity or OrderActivity.
 * Activities add themselves when created and remove themselves on destroy. Because the references
 * are weak, the list does not keep a closed activity in memory.
 */
package com.bravazo.wjhApp2;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Activity管理类
 */
public class ActivityList {
    private static ArrayList<WeakReference<Activity>> activities = new ArrayList<>();

    public static void addActivity(Activity context) {
        activities.add(new WeakReference<Activity>(context));
    }

    public static void removeActivity(Activity context) {
        if (activities == null || activities.size() == 0)
            return;
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> p = iterator.next();
            // Matches by identity; entries whose activity has already been collected are skipped
            // and stay in the list.
            if (p.get() != null && p.get() == context) {
                iterator.remove();
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public static void finishAllActivity() {
        if (activities == null || activities.size() == 0)
            return;
        for (WeakReference<Activity> a : activities) {
            // Entries are not removed here; removal is left to removeActivity.
            if (a.get() != null)
                a.get().finish();
        }
    }

    /**
     * 结束所有SearchActivity
     */
    public static void finishSearchActivity() {
        if (activities == null || activities.size() == 0)
            return;
        for (WeakReference<Activity> a : activities) {
            if (a.get() != null && a.get() instanceof SearchActivity)
                a.get().finish();
        }
    }

    public static void finishSearchShopActivity() {
        if (activities == null || activities.size() == 0)
            return;
        for (WeakReference<Activity> a : activities) {
            if (a.get() != null && a.get() instanceof SearchShopActivity)
                a.get().finish();
        }
    }

    public static void finishOrderActivity() {
        if (activities == null || activities.size() == 0)
            return;
        for (WeakReference<Activity> a : activities) {
            if (a.get() != null && a.get() instanceof OrderActivity)
                a.get().finish();
        }
    }
}
