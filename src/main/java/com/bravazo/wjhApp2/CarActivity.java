/*
 * Hosts a single cart fragment and turns its navigation requests into screen launches. onCreate
 * builds the wait dialog, then initView attaches or reuses the fragment under a fixed tag and
 * gives it an IsCarActivity flag. The fragment reaches back through start and startInputForResult
 * to open product, followed-product, login or order screens. A RESULT_OK return from login or
 * order makes the fragment reload through update. The activity adds itself to ActivityList on
 * create and removes itself on destroy.
 */
package com.bravazo.wjhApp2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.frag.BaseFragment;
import com.bravazo.wjhApp2.frag.CarFragment;
import com.bravazo.wjhApp2.inter.ICarView;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.inter.StartActListener;
import com.bravazo.wjhApp2.util.DisplayUtil;

public class CarActivity extends ActivityBase implements ICarView, CarFragment.Car2FragmentListener, StartActListener {

    /**
     * Typed as BaseFragment so onActivityResult can call update on it; assigned once in initView,
     * either the restored instance or a new one.
     */
    private BaseFragment carFragment;
    private FragmentManager manager;
    /**
     * Built in onCreate; showWait rebuilds it if it is null, and hideWait skips the call when it
     * is null.
     */
    private IDialog waitDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_car);
        waitDialog = new WaitDialog();
        waitDialog.create(this);
        initView();
        ActivityList.addActivity(this);
    }

    @Override
    public void addListener() {

    }

    @Override
    public void initView() {
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Looking the fragment up by tag first lets a recreated activity reuse the instance the
        // FragmentManager restored, instead of adding a second copy into R.id.car_fragment.
        carFragment = (CarFragment) manager.findFragmentByTag("CarFragment");
        if (carFragment == null) {
            carFragment = new CarFragment();
            transaction.add(R.id.car_fragment, carFragment, "CarFragment");
        }
        // The flag is set on both paths, so a new and a reused fragment alike get IsCarActivity
        // set to true.
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsCarActivity", true);
        carFragment.setArguments(bundle);
        transaction.show(carFragment);
        transaction.commit();
    }

    @Override
    public void initHead() {
        //添加上边栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout top_state_color_ll = (LinearLayout) findViewById(R.id.top_state_color_ll);
            // The spacer takes the status bar height because the translucent status bar set in
            // onCreate lets content draw under it; the gray strip fills that area.
            int statebarHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, statebarHeight);
            params.gravity = Gravity.TOP;
            top_state_color_ll.setLayoutParams(params);
            top_state_color_ll.setBackgroundColor(this.getResources().getColor(R.color.gray));
        }
    }

    @Override
    public void showWait() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog().create(this);
        }
        waitDialog.show();
    }

    @Override
    public void hideWait() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    @Override
    public void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishCarActivityorSelectHome() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityList.removeActivity(this);
    }

    /**
     * CarFragment.START_PRODETAIL opens the product, CarFragment.MY_COLLECT_PRO the followed
     * products. Any other value returns without touching the intent.
     */
    @Override
    public void start(Intent intent, int requestCode) {
        Class<?> clazz = null;
        switch (requestCode) {
            //跳转到项目介绍界面
            case CarFragment.START_PRODETAIL:
                clazz = ProductDetailActivity.class;
                break;
            case CarFragment.MY_COLLECT_PRO://空购物车的"我的关注"
                clazz = MyCollectListActivity.class;
                // The static field on MyCollectListActivity is set before launching, so its value
                // is already in place when that activity starts.
                MyCollectListActivity.selecte_collect = MyCollectListActivity.COLLECT_PRODUCET;
                break;
        }
        if (clazz == null) {
            return;
        }
        intent.setClass(this, clazz);
        // With CLEAR_TOP, if the target activity is already in the task, the activities above it
        // are finished and it is brought forward rather than stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void startInputForResult(int requestCode, Intent intent) {
        switch (requestCode) {
            case CarFragment.CAR_TO_LOGIN:
                intent.setClass(this, LoginActivity.class);
                break;
            case CarFragment.SUBMIT_ORDER:
                intent.setClass(this, OrderActivity.class);
                break;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The same requestCode comes back in onActivityResult, which is how a return from login or
        // order is told apart.
        startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled returns skip the refresh; login and order success both lead to the same
        // carFragment.update call.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CarFragment.CAR_TO_LOGIN:
                carFragment.update();
                break;
            case CarFragment.SUBMIT_ORDER:
                carFragment.update();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
