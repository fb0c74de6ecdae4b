/*
 * Sets up the main screen. It calls CrashHandler's uploadDelLog, then has the view build itself
 * from the saved state and attach its listeners, in that order.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.bravazo.wjhApp2.handler.CrashHandler;
import com.bravazo.wjhApp2.inter.IMainView;

import java.lang.ref.WeakReference;

public class HomePresenter {

    private IMainView view;
    private WeakReference<Activity> wact;

    public HomePresenter(IMainView view, Activity act, Bundle savedInstanceState) {
        this.view = view;
        this.wact = new WeakReference<Activity>(act);
        CrashHandler.getInstance().uploadDelLog();
        view.initView(savedInstanceState);
        view.addListener();

    }


}
