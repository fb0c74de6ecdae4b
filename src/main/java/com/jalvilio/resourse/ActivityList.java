/*
 * Keeps a process-wide static list of open activities so callers can finish all of them, or only
 * those of one class. Activities join with addActivity and leave with removeActivity. Each finish
 * method walks the same shared list and calls finish on every match, but leaves the list itself
 * unchanged.
 */
package com.jalvilio.resourse;

import android.app.Activity;

import com.bravazo.wjhApp2.DeclarationActivity;
import com.bravazo.wjhApp2.TaskDetailedActivity;
import com.bravazo.wjhApp2.WjhLoginActivity;
import com.bravazo.wjhApp2.WjhMainFragActivity;

import java.util.ArrayList;

/**
 * 类 <code>ActivityList</code> 存储已经打开的Activity
 * 用于关闭所有打开的Activity
 */
public class ActivityList
{
    /**
     * Shared by every method without synchronization. Finishing an activity does not take it out
     * of this list; only removeActivity does that.
     */
    private static ArrayList<Activity> activities = new ArrayList<Activity>();
    public static Activity homeActivity = null;
    public static Activity userCenterActivity = null;

    /**
     * 加入Activity
     */
    public static void addActivity(Activity activity)
    {
        // Duplicates are not checked, so adding the same activity twice stores it twice and
        // finishes it twice.
        activities.add(activity);
    }

    /**
     * 移除Activity
     */
    public static void removeActivity(Activity activity)
    {
        // Removes only the first matching entry, and does nothing if the activity was never added.
        activities.remove(activity);
    }

    /**
     * 完成所有的Activity
     */
    public static void finishAllActivity()
    {
        for (Activity activity : activities)
        {
            // addActivity accepts null, so each entry is checked before finish is called.
            if (null != activity)
            {
                activity.finish();
            }
        }
    }

    /**
     * 完成所有的WjhLoginActivity
     */
    public static void finishWhjLoginActivity()
    {
        if (activities != null && activities.size() != 0)
        {
            for (Activity activity : activities)
            {
                // instanceof also matches subclasses of WjhLoginActivity. The three methods below
                // filter by class in the same way.
                if (null != activity && activity instanceof WjhLoginActivity)
                {
                    activity.finish();
                }
            }
        }
    }
    
    /**
     * 完成所有的WjhMainActivity
     */
    public static void finishWhjMainActivity()
    {
        if (activities != null && activities.size() != 0)
        {
            for (Activity activity : activities)
            {
                if (null != activity && activity instanceof WjhMainFragActivity)
                {
                    activity.finish();
                }
            }
        }
    }
    

    /**
     * 完成所有的DeclarationActivity
     */
    public static void finishDeclarationActivity()
    {
        if (activities != null && activities.size() != 0)
        {
            for (Activity activity : activities)
            {
                if (null != activity && activity instanceof DeclarationActivity)
                {
                    activity.finish();
                }
            }
        }
    }
    
    /**
     * 完成所有的TaskDetailedActivity
     */
    public static void finishTaskDetailedActivity()
    {
        if (activities != null && activities.size() != 0)
        {
            for (Activity activity : activities)
            {
                if (null != activity && activity instanceof TaskDetailedActivity)
                {
                    activity.finish();
                }
            }
        }
    }
}
