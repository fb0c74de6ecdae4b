/*
 * Hosts the app's four tab fragments (home, category, cart and "my") under one bottom menu, and
 * routes their navigation requests to other activities. Tabs are switched by setting nowFragment,
 * highlighting the matching bottom item and then calling selectFragment, which hides all four
 * fragments, shows the current one and calls its update(). Fragments request screens through
 * start() or startInputForResult(), and onActivityResult refreshes the current fragment when a
 * result comes back OK. A broadcast receiver turns three refresh actions into static flags on
 * HomeFragment and MyFragment. A version check, and an install path gated on storage and
 * unknown-source permissions, also run from here.
 */
package com.bravazo.wjhApp2;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bravazo.wjhApp2.bean.KefuInfo;
import com.bravazo.wjhApp2.dialog.HintDialog;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.frag.BaseFragment;
import com.bravazo.wjhApp2.frag.CarFragment;
import com.bravazo.wjhApp2.frag.CategoryFragment;
import com.bravazo.wjhApp2.frag.HomeFragment;
import com.bravazo.wjhApp2.frag.KefuFragDialog;
import com.bravazo.wjhApp2.frag.MyFragment;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.inter.IMainView;
import com.bravazo.wjhApp2.inter.StartActListener;
import com.bravazo.wjhApp2.presenter.HomePresenter;
import com.bravazo.wjhApp2.util.ActivityUtil;
import com.bravazo.wjhApp2.util.UpdateVersion;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActivityBase implements IMainView, View.OnClickListener, StartActListener, HintDialog.HintListener,
        HomeFragment.HomeFragmentListener,CategoryFragment.CategoryFragmentListener,CarFragment.Car2FragmentListener, UpdateVersion.UpdateVersionListener {

    /**
     * Request code for the unknown-app-sources settings screen opened by requestPermission().
     * onActivityResult checks it before looking at resultCode.
     */
    public static final int REQUEST_INSTALL_PACKAGES=13;

    private RelativeLayout bottom_main_home;
    private RelativeLayout bottom_main_category;
    private RelativeLayout bottom_main_car;
    private RelativeLayout bottom_main_my;

    private IDialog waitDialog;

    private UpdateVersion update;

    private FragmentManager manager;
    /**
     * Whichever of the four fragments is visible. Result handling and broadcasts use it to refresh
     * only the tab the user is currently on.
     */
    private BaseFragment nowFragment;
    private BaseFragment homeFragment;
    private BaseFragment categoryFragment;
    private BaseFragment carFragment;
    private BaseFragment myFragment;

    private HomePresenter presenter;

    /**
     * Registered in onCreate and unregistered in onDestroy. It is an inner class so it can read
     * the fragment fields.
     */
    private MyReceiver myReceiver;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        //不要标题
        super.onCreate(bundle);
        // Must come before setContentView, which follows below. Requesting a window feature after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_main);

        waitDialog = new WaitDialog();
        waitDialog.create(this);
        
        // The update check runs immediately only if storage is already granted. Otherwise it waits
        // for onPermissionsGranted with STORAGE_PERMISSION.
        if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermission(STORAGE_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            updateVersion();
        }

        presenter = new HomePresenter(this,this,bundle);

        // One receiver handles all three actions. onReceive maps each action to a refresh of the
        // matching fragment.
        myReceiver=new MyReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("PrepareToRefresh");
        intentFilter.addAction("RefreshComplete");
        intentFilter.addAction("com.update.userInfo");
        registerReceiver(myReceiver,intentFilter);

        ActivityList.addActivity(this);
    }

    @Override
    public void initView() {

    }

    /**
     * Request code that is matched only in onPermissionsGranted, where it triggers
     * updateVersion().
     */
    private static final int STORAGE_PERMISSION = 23525;

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == STORAGE_PERMISSION) {
            //存储权限，自动更新相关
            updateVersion();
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

    /**
     * Maps a typeId from any fragment to a target activity and starts it with the caller's intent.
     * Some cases also set a static selection field on the target class before starting. An unknown
     * typeId starts nothing.
     */
    @Override
    public void start(Intent intent, int typeId) {
        Class on = null;
        // Java requires distinct case labels, so the constants from the three fragments compile
        // only if all their values differ.
        switch (typeId) {
            case CarFragment.START_PRODETAIL:
                on = ProductDetailActivity.class;
                break;
            case HomeFragment.START_SEARCH:
                on = SearchActivity.class;
                break;
            case HomeFragment.START_PRODETAIL:
                on = ProductDetailActivity.class;
                break;
            case HomeFragment.START_DECLARE://申报
                on = DeclareActivity.class;
                break;
            case HomeFragment.START_TRAIN:
                on = TrainActivity.class;
                break;
            case HomeFragment.START_RECUIRT://招聘
                on = RecuritActivity.class;
                break;
            case HomeFragment.START_DEVICE:
                on = DeviceInfoActivity.class;
                break;
            case HomeFragment.START_SEARCH_PRODUCT:
                on = ProductActivity.class;
                break;
            case HomeFragment.START_SHOP:
                on = com.bravazo.wjhApp2.ShopActivity.class;
                break;
            case CategoryFragment.START_PRODUCT:
                on = ProductActivity.class;
                break;
            case CategoryFragment.START_SEARCH:
                on = SearchActivity.class;
                break;
            case CarFragment.MY_COLLECT_PRO:
                on = MyCollectListActivity.class;
                MyCollectListActivity.selecte_collect = MyCollectListActivity.COLLECT_PRODUCET;
                break;
            case MyFragment.MY_ORDER_ALL:
                on = MyOrderListActivity.class;
                MyOrderListActivity.selecte_order = MyOrderListActivity.ORDER_ALL;
                break;
            case MyFragment.MY_ORDER_DFK:
                on = MyOrderListActivity.class;
                MyOrderListActivity.selecte_order = MyOrderListActivity.ORDER_DFK;
                break;
            case MyFragment.MY_ORDER_DSH:
                on = MyOrderListActivity.class;
                MyOrderListActivity.selecte_order = MyOrderListActivity.ORDER_DSH;
                break;
            case MyFragment.MY_ORDER_DPJ:
                on = MyEvalueOrderListActivity.class;
                break;
            case MyFragment.RECEIVE_ADDR://收货地址管理
                on = ReceiverAddrActivity.class;
                break;
            case MyFragment.MY_COLLECT_PRO:
                on = MyCollectListActivity.class;
                MyCollectListActivity.selecte_collect = MyCollectListActivity.COLLECT_PRODUCET;
                break;
            case MyFragment.MY_COLLECT_SHOP:
                on = MyCollectListActivity.class;
                MyCollectListActivity.selecte_collect = MyCollectListActivity.COLLECT_SHOP;
                break;
        }
        // Reached when no case matched, for example a typeId that no fragment defines here. The
        // intent is dropped silently.
        if (on == null) {
            return;
        }
        intent.setClass(this, on);
        // setFlags replaces any flags the caller set with FLAG_ACTIVITY_CLEAR_TOP alone. If the
        // target is already in the task, the activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void startInputForResult(int request, Intent intent) {
        //startActivityForResult
        switch (request) {
            // The three login cases all point to LoginActivity but keep separate request codes, so
            // onActivityResult knows which tab to refresh.
            case HomeFragment.HOME_LOGIN_RESULT://登录
                intent.setClass(this, LoginActivity.class);
                break;
            case CarFragment.CAR_TO_LOGIN://登录
                intent.setClass(this, LoginActivity.class);
                break;
            case CarFragment.SUBMIT_ORDER://确认订单
                intent.setClass(this, OrderActivity.class);
                break;
            case MyFragment.MY_ACCOUNT_SETTING://账户设置
                intent.setClass(this, AccountSettingActivity.class);
                break;
            case MyFragment.LOGIN_RESULT_HEAD://登录
                intent.setClass(this, LoginActivity.class);
                break;
        }
        // Runs even when no case matched. In that case the intent is started with whatever
        // component it already carried.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before resultCode because the grant is read directly from the package manager.
        // On API 26 and above, a granted permission lets a pending download install.
        if(requestCode == REQUEST_INSTALL_PACKAGES) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean b = getPackageManager().canRequestPackageInstalls();
                if (b) {
                    if (update != null) {//安装应用
                        update.installApk();
                    }
                }
            }
        }

        // A cancelled or failed result clears both fragments' static selection flags to -1 and
        // returns without calling super.
        if (resultCode != RESULT_OK) {
            HomeFragment.selected=-1;
            MyFragment.selected=-1;
            return;
        }

        // On RESULT_OK, only the fragment that made the request is refreshed, and only if it is
        // still the current tab. For example, CAR_TO_LOGIN updates carFragment only while the cart
        // tab is showing.
        switch (requestCode) {
            case HomeFragment.HOME_LOGIN_RESULT:
                if (nowFragment == homeFragment) {
                    nowFragment.update();
                }
                break;
            case CarFragment.CAR_TO_LOGIN:
                if (nowFragment == carFragment) {
                    nowFragment.update();
                }
                break;
            case CarFragment.SUBMIT_ORDER:
                if (nowFragment == carFragment) {
                    nowFragment.update();
                }
                break;
            case MyFragment.MY_ACCOUNT_SETTING:
                if (nowFragment == myFragment) {
                    nowFragment.update();
                }
                break;
            case MyFragment.LOGIN_RESULT_HEAD:
                if (nowFragment == myFragment) {
                    nowFragment.update();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showToast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startKefuDialog(ArrayList<KefuInfo> kefuInfos) {
        // The KefuInfo list goes to the dialog as a parcelable list under the "KefuInfos" key, and
        // the dialog is shown with the "Kefu_Dialog" tag.
        KefuFragDialog dialog = new KefuFragDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("KefuInfos", kefuInfos);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "Kefu_Dialog");
    }

    @Override
    public void finishCarActivityorSelectHome() {
        selectHome();
    }

    //选择首页
    private void selectHome() {
        nowFragment = homeFragment;
        selectBottom(bottom_main_home);
        selectFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on any tab other than home switches to home. Back on home finishes the activity. In
        // both cases the key is consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//是否是返回键
            if (nowFragment != homeFragment) {//不在首页，返回首页
                selectHome();
            } else {//在首页，点击返回键，退出app
                finish();
            }
            return true;
        } else {//不是返回键，直接按系统方式处理
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void requestPermission() {
        // The unknown-sources settings screen exists only from API 26 (O). Below that, this method
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            startActivityForResult(intent, REQUEST_INSTALL_PACKAGES);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The fragments must exist before selectBottom and selectFragment run, because
        // selectFragment hides and shows all four.
        initFragments(savedInstanceState);
        bottom_main_home = findViewById(R.id.bottom_main_home);
        bottom_main_category = findViewById(R.id.bottom_main_category);
        bottom_main_car = findViewById(R.id.bottom_main_car);
        bottom_main_my = findViewById(R.id.bottom_main_my);

        selectBottom(bottom_main_home);
        selectFragment();
    }

    @Override
    public void updateVersion() {
        //版本更新
        update = new UpdateVersion(this);
    }

    //绑定fragment
    private void selectFragment(){

        // The keyboard is hidden on every tab switch, so it does not stay open over the new tab.
        ActivityUtil.hideKeyBoard(this);

        FragmentTransaction transaction=manager.beginTransaction();

        // A null current fragment falls back to home, so show() always has a target.
        if(nowFragment==null){
            nowFragment=homeFragment;
        }

        // Hiding all four fragments and then showing one keeps exactly one tab visible, whichever
        // tab was visible before.
        transaction.hide(homeFragment);
        transaction.hide(categoryFragment);
        transaction.hide(carFragment);
        transaction.hide(myFragment);
        transaction.show(nowFragment);
        transaction.commit();

        // The shown fragment is refreshed on every switch, including a tap on the tab that is
        // already selected.
        nowFragment.update();
    }

    //绑定底部菜单
    private void selectBottom(RelativeLayout relativeLayout) {
        // Clears all four bottom items before marking the chosen one, so only one item is ever
        // highlighted.
        bottom_main_home.setSelected(false);
        bottom_main_category.setSelected(false);
        bottom_main_car.setSelected(false);
        bottom_main_my.setSelected(false);
        relativeLayout.setSelected(true);
    }


    //初始化Fragments
    private void initFragments(Bundle savedInstanceState) {
        manager= getSupportFragmentManager();

        FragmentTransaction transaction=manager.beginTransaction();

        // After a recreation, the fragment manager may already hold fragments under these tags.
        // They are reused so that no duplicate copies get added.
        homeFragment =(HomeFragment)manager.findFragmentByTag("homeFragment");
        categoryFragment =(CategoryFragment)manager.findFragmentByTag("categoryFragment");
        carFragment =(CarFragment)manager.findFragmentByTag("carFragment");
        myFragment =(MyFragment)manager.findFragmentByTag("myFragment");

        // New fragments are created and added only when there is no saved state or the home
        // fragment was not found. The other three are replaced at the same time so that all four
        // stay consistent.
        if(savedInstanceState==null||homeFragment==null){
            homeFragment = new HomeFragment();
            categoryFragment=new CategoryFragment();
            carFragment=new CarFragment();
            myFragment=new MyFragment();


            transaction.add(R.id.frame,homeFragment,"homeFragment");
            transaction.add(R.id.frame,categoryFragment,"categoryFragment");
            transaction.add(R.id.frame,carFragment,"carFragment");
            transaction.add(R.id.frame,myFragment,"myFragment");
        }

        // Home starts visible and the others hidden, matching the nowFragment assignment below.
        transaction.show(homeFragment);
        transaction.hide(categoryFragment);
        transaction.hide(carFragment);
        transaction.hide(myFragment);
        transaction.commit();
        // Runs the commit at once, so the fragments are attached before initView continues.
        manager.executePendingTransactions();

        nowFragment=homeFragment;
    }

    @Override
    public void addListener() {
        bottom_main_home.setOnClickListener(this);
        bottom_main_category.setOnClickListener(this);
        bottom_main_car.setOnClickListener(this);
        bottom_main_my.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch follows the same three steps: set nowFragment, highlight its bottom item,
        // then show and refresh it.
        switch (v.getId()) {
            case R.id.bottom_main_car:
                nowFragment = carFragment;
                selectBottom(bottom_main_car);
                selectFragment();
                break;
            case R.id.bottom_main_category:
                nowFragment = categoryFragment;
                selectBottom(bottom_main_category);
                selectFragment();
                break;
            case R.id.bottom_main_home:
                nowFragment = homeFragment;
                selectBottom(bottom_main_home);
                selectFragment();
                break;
            case R.id.bottom_main_my:
                nowFragment = myFragment;
                selectBottom(bottom_main_my);
                selectFragment();
                break;
        }
    }

    @Override
    public void hintSure() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the reset afterwards make a second pass through here skip
        // unregisterReceiver.
        if(myReceiver!=null){
            unregisterReceiver(myReceiver);
        }
        myReceiver=null;
    }

    //刷新广播
    public class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string is first mapped to a type number. Any action outside the three
            // registered ones leaves type at -1, and the second switch then does nothing.
            String action=intent.getAction();
            int type=-1;
            switch (action) {
                case "PrepareToRefresh":
                    type=0;
                    break;
                case "RefreshComplete":
                    type=1;
                    break;
                case "com.update.userInfo":
                    type=2;
                    break;
            }

            // Each type sets a static flag on the fragment class and calls update(), but only when
            // that fragment is the current tab. For example, "RefreshComplete" sets
            // HomeFragment.SHOW_SEARCHBAR only while home is showing.
            switch (type) {
                case 0:
                    if (nowFragment == homeFragment) {
                        HomeFragment.selected=HomeFragment.HIDDEN_SEARCHBAR;
                        homeFragment.update();
                    }
                    break;
                case 1:
                    if (nowFragment == homeFragment) {
                        HomeFragment.selected=HomeFragment.SHOW_SEARCHBAR;
                        homeFragment.update();
                    }
                    break;
                case 2:
                    if (nowFragment == myFragment) {
                        MyFragment.selected=MyFragment.UPDATE_MONEY;
                        myFragment.update();
                    }
                    break;
            }
        }
    }
}
