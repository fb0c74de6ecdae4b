/*
 * Runs a two-tab recruitment screen with an "all" tab and a "my" tab, each a fragment inside
 * recurit_frame, and only one of them shown at a time. onCreate sets up the translucent status bar
 * and its coloured strip, then initView creates or restores both fragments and shows the first. A
 * tab click sets nowFragment and then calls selectFragment and selectBottom, so the visible
 * fragment and the highlighted tab label change together. The add button opens RecuritAddActivity
 * for a result, and an OK result refreshes the second fragment only if it is the one on screen.
 */
package com.bravazo.wjhApp2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.frag.BaseFragment;
import com.bravazo.wjhApp2.frag.RecuirtFirstFragment;
import com.bravazo.wjhApp2.frag.RecuirtSecondFragment;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.ActivityUtil;
import com.bravazo.wjhApp2.util.DisplayUtil;

public class RecuritActivity extends ActivityBase implements View.OnClickListener {

    private ImageView top_back_iv;
    private ImageView top_recurit_add_iv;
    private TextView all_recurit_tv;
    private TextView my_recurit_tv;
    private FragmentManager manager;
    private BaseFragment nowFragment;
    private BaseFragment firstFragment;
    private BaseFragment secondFragment;
    /**
     * Request code given to startActivityForResult for the add screen and matched again in
     * onActivityResult.
     */
    private static final int ADD_RESULT=100;
    private IDialog waitDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects window
        // features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The content must be set before initHead and initView, because both look up views by id.
        setContentView(R.layout.activity_recuirt);
        initHead();
        waitDialog=new WaitDialog().create(this);
        initView(savedInstanceState);
        addListener();
        // Registers this activity with ActivityList, and onDestroy removes it again, so the two
        // calls stay paired.
        ActivityList.addActivity(this);
    }

    private void addListener(){
        top_recurit_add_iv.setOnClickListener(this);
        top_back_iv.setOnClickListener(this);
        all_recurit_tv.setOnClickListener(this);
        my_recurit_tv.setOnClickListener(this);
    }

    private void initView(Bundle savedInstanceState){
        top_back_iv= (ImageView) findViewById(R.id.top_back_iv);
        top_recurit_add_iv= (ImageView) findViewById(R.id.top_recurit_add_iv);
        // The fragments are set up before the selectFragment call at the end of initView, which
        // needs manager and both fragment fields to be non-null.
        initFragments(savedInstanceState);
        all_recurit_tv= (TextView) findViewById(R.id.all_recurit_tv);
        my_recurit_tv= (TextView) findViewById(R.id.my_recurit_tv);
        nowFragment=firstFragment;
        selectFragment();
        selectBottom(all_recurit_tv);
    }

    private void selectBottom(TextView tv){
        all_recurit_tv.setSelected(false);
        my_recurit_tv.setSelected(false);
        tv.setSelected(true);
    }

    /**
     * Hides both fragments and shows nowFragment in one transaction, so a switch never leaves two
     * tabs visible, and a null nowFragment falls back to the first tab. The shown fragment gets
     * update on every call, including a click on the tab that is already showing.
     */
    private void selectFragment(){
        ActivityUtil.hideKeyBoard(this);
        FragmentTransaction fragmentTransaction=manager.beginTransaction();
        if(nowFragment==null){
            nowFragment=firstFragment;
        }
        fragmentTransaction.hide(firstFragment);
        fragmentTransaction.hide(secondFragment);
        fragmentTransaction.show(nowFragment);
        fragmentTransaction.commit();
        nowFragment.update();
    }

    private void initFragments(Bundle savedInstanceState){
        manager=getSupportFragmentManager();
        FragmentTransaction transaction=manager.beginTransaction();
        // After a configuration change the fragment manager restores fragments under their tags,
        // and looking them up first avoids adding a second copy of each. findFragmentByTag returns
        // null when no fragment has the tag, and the cast keeps that null.
        firstFragment=(RecuirtFirstFragment) manager.findFragmentByTag("firstFragment");
        secondFragment=(RecuirtSecondFragment) manager.findFragmentByTag("secondFragment");
        // Reuse fragments restored by the fragment manager; otherwise create and add them
        if(savedInstanceState==null||firstFragment==null){
            firstFragment=new RecuirtFirstFragment();
            secondFragment=new RecuirtSecondFragment();
            transaction.add(R.id.recurit_frame, firstFragment, "firstFragment");
            transaction.add(R.id.recurit_frame, secondFragment, "secondFragment");
        }
        transaction.show(firstFragment);
        transaction.hide(secondFragment);
        transaction.commit();
        // Runs the commit at once, so both fragments are attached before selectFragment calls
        // update on one of them.
        manager.executePendingTransactions();
        nowFragment=firstFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_back_iv:
                this.finish();
                break;
            case R.id.top_recurit_add_iv:
                Intent intent=new Intent(this,RecuritAddActivity.class);
                this.startActivityForResult(intent,ADD_RESULT);
                break;
            case R.id.all_recurit_tv:
                nowFragment=firstFragment;
                selectFragment();
                selectBottom(all_recurit_tv);
                break;
            case R.id.my_recurit_tv:
                nowFragment=secondFragment;
                selectFragment();
                selectBottom(my_recurit_tv);
                break;
        }
    }

    private void showWait() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog().create(this);
        }
        waitDialog.show();
    }

    private void hideWait() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    private void initHead(){
        // On API 19 and above the status bar is translucent and content draws under it. This sizes
        // top_state_color_ll to the status-bar height and paints it with the recruit colour to
        // fill that strip, while below 19 the view keeps its layout size.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout linearLayout= (LinearLayout) findViewById(R.id.top_state_color_ll);
            int statusBarHeight=DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,statusBarHeight);
            relativeParams.gravity= Gravity.TOP;
            linearLayout.setLayoutParams(relativeParams);
            linearLayout.setBackgroundColor(getResources().getColor(R.color.recruit));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and the method returns before
        // super.onActivityResult.
        if(resultCode!=RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ADD_RESULT:
                // The first fragment is never refreshed here. The second one is refreshed at once
                // only when it is visible; otherwise it gets update later through selectFragment
                // when the user switches to its tab.
                if(nowFragment==secondFragment){
                    secondFragment.update();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityList.removeActivity(this);
    }
}
