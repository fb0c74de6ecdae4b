/*
 * Keeps the fragment's view and a weak activity reference, and on construction calls the view's
 * initHead, initView and addListener in that order.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;

import com.bravazo.wjhApp2.inter.IMyFragView;

import java.lang.ref.WeakReference;

public class MyFragmentPresenter {
    private IMyFragView view;
    private WeakReference<Activity> wact;

    public MyFragmentPresenter(Activity act, IMyFragView v){
        view = v;
        wact = new WeakReference<>(act);
        view.initHead();
        view.initView();
        view.addListener();
    }

}
