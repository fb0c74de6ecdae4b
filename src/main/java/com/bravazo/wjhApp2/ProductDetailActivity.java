/*
 * Shows one product, whose id arrives as the "ProductId" intent extra, and lets the user add it to
 * the cart, buy it, follow it, contact shop service over QQ or open its shop. onCreate asks the
 * presenter for the product. The presenter answers through setProductDetailInfo, which stores the
 * product, requests the shop (delivered to setShop) and builds three detail pages in the pager.
 * Add-to-cart and buy-now share a bottom popup whose confirm button acts on FLAG and proCount, or
 * first sends the user to login and resumes in onActivityResult. Cart and follow requests report
 * back as messages to MyHandler, which hides the wait dialog, toasts the outcome and updates the
 * follow button.
 */
package com.bravazo.wjhApp2;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.gxz.PagerSlidingTabStrip;
import com.hq.hsmwan.widget.NoScrollViewPager;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.adapter.PdFragmentPageAdapter;
import com.bravazo.wjhApp2.bean.CarBase;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.ProductDetail;
import com.bravazo.wjhApp2.bean.ProductDetailInfo;
import com.bravazo.wjhApp2.bean.Shop;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dialog.QQServiceDialog;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.frag.BaseFragment;
import com.bravazo.wjhApp2.frag.DetailPage1_1Fragment;
import com.bravazo.wjhApp2.frag.DetailPage2Fragment;
import com.bravazo.wjhApp2.frag.DetailPage3Fragment;
import com.bravazo.wjhApp2.inter.CallQQListener;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.inter.IProductDetailView;
import com.bravazo.wjhApp2.inter.StartActListener;
import com.bravazo.wjhApp2.presenter.ProductDetailPresenter;
import com.bravazo.wjhApp2.util.DisplayUtil;
import com.bravazo.wjhApp2.util.LogUtil;
import com.bravazo.wjhApp2.util.NumTransferUtil;
import com.bravazo.wjhApp2.util.QQClientConnectUtil;
import com.bravazo.wjhApp2.view.CountView;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides its own clicks, the activity receives callbacks from the detail fragments (start,
 * toComment) and from the QQ service dialog (callQQ).
 */
public class ProductDetailActivity extends ActivityBase implements IProductDetailView, View.OnClickListener, DetailPage3Fragment.DetailPage3FragmentListener, StartActListener, DetailPage1_1Fragment.DetailPage1FragmentListener, CallQQListener {

    public TextView tv_title;
    public PagerSlidingTabStrip psts_tabs;
    public NoScrollViewPager vp_content;
    private List<BaseFragment> pageLists;

    /**
     * ADDCAR_RESULT, COLLECT_RESULT and CANCEL_COLLECT_RESULT are the Message.what codes MyHandler
     * switches on. ADDCAR_RESULT and BUY_NOW are also the two values FLAG takes once the popup is
     * opened.
     */
    public static final int ADDCAR_RESULT = 100;
    public static final int COLLECT_RESULT = 101;
    public static final int CANCEL_COLLECT_RESULT = 102;
    public static final int BUY_NOW = 103;
    /**
     * Request codes passed to LoginActivity; onActivityResult switches on them to resume the
     * action that needed a login.
     */
    public static final int LOGIN_RESULT_ADDCAR = 1001;
    public static final int LOGIN_RESULT_CAR = 1002;
    public static final int LOGIN_RESULT_FOCUS = 1003;
    /**
     * Stays -1 until add-to-cart or buy-now is clicked, then holds ADDCAR_RESULT or BUY_NOW;
     * nothing resets it when the popup closes.
     */
    private int FLAG = -1;
    private String productId = "";

    /**
     * 底部按钮
     */
    private RelativeLayout pd_detail_bottom_store, pd_detail_bottom_focus, pd_detail_bottom_car, pd_bottom_addToCar, pd_detail_bottom_kefu, pd_bottom_buyNow;

    /**
     * 头部按钮
     */
    private ImageView top_back_iv;
    private PopupWindow popupWindow = null;

    /**
     * Built in onCreate with this activity as both context and view, so its results come back
     * through the IProductDetailView methods below.
     */
    private ProductDetailPresenter presenter;
    /**
     * Null until setProductDetailInfo runs; every click path that reads it checks for null first,
     * except the ones reached through the popup, which itself refuses to open while it is null.
     */
    private ProductDetail product;

    /**
     * Passed to the presenter's cart and collect calls, which answer by posting messages with the
     * result codes above.
     */
    private MyHandler myHandler;

    /**
     * Reset to 1 by each showPop, updated by the popup counter, and read when adding to the cart
     * or building the order, including after a login round trip.
     */
    private int proCount = 1;//购买数量
    /**
     * Filled by setShop after the product arrives; toOrderActivity returns silently while it is
     * null, so buy-now does nothing before the shop loads.
     */
    private Shop shop;//商铺基础信息的实体类

    private PdFragmentPageAdapter pageAdapter;
    private QQServiceDialog qqServiceDialog;

    private TextView pd_detail_focus_tv;

    private IDialog waitDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // With a translucent status bar the content draws underneath it; initHead adds a
            // colored strip of the status bar's height to cover that area.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//修改顶部状态栏
        }
        setContentView(R.layout.activity_product_detail1);
        productId = getIntent().getStringExtra("ProductId");

        waitDialog = new WaitDialog();
        waitDialog.create(this);

        qqServiceDialog = new QQServiceDialog();
        qqServiceDialog.setProductID(productId);
        qqServiceDialog.setCallQQListener(this);
        qqServiceDialog.create(this);

        presenter = new ProductDetailPresenter(this, this);

        // Only an exact empty string stops here; in that case the product is never requested,
        // myHandler is never created and the activity is not registered in ActivityList.
        if ("".equals(productId))
            return;
        presenter.getProductById(productId);

        myHandler = new MyHandler(this);
        ActivityList.addActivity(this);
    }

    @Override
    public void start(Intent intent, int mark) {
        // Only this mark is handled; any other mark is ignored. The shop id is sent as a string
        // extra "ShopId".
        if (ADDCAR_RESULT == mark) {
            intent.setClass(this, ShopActivity.class);
            intent.putExtra("ShopId", "" + product.getShopID());
            startActivity(intent);
        }
    }

    @Override
    public void toComment() {
        // Index 2 is the third page, DetailPage3Fragment, given the order addPages adds them in.
        vp_content.setCurrentItem(2);
    }

    @Override
    public void callQQ(String AcctNum) {
        // The dialog is closed before leaving for the QQ app; without QQ installed the user only
        // sees a toast.
        if (qqServiceDialog != null) {
            qqServiceDialog.dismiss();
        }
        if (QQClientConnectUtil.isQQClientAvailable(ProductDetailActivity.this)) {
            QQClientConnectUtil.openChatAct(ProductDetailActivity.this, AcctNum);
        } else {
            Toast.makeText(ProductDetailActivity.this, "您的手机暂未安装QQ客户端", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        top_back_iv = (ImageView) findViewById(R.id.top_back_iv);

        psts_tabs = (PagerSlidingTabStrip) findViewById(R.id.psts_tabs);
        vp_content = (NoScrollViewPager) findViewById(R.id.vp_content);
        tv_title = (TextView) findViewById(R.id.tv_title);

        pd_detail_bottom_store = (RelativeLayout) findViewById(R.id.pd_detail_bottom_store);
        pd_detail_bottom_focus = (RelativeLayout) findViewById(R.id.pd_detail_bottom_focus);
        pd_detail_bottom_car = (RelativeLayout) findViewById(R.id.pd_detail_bottom_car);
        pd_bottom_addToCar = (RelativeLayout) findViewById(R.id.pd_bottom_addToCar);
        pd_detail_bottom_kefu = (RelativeLayout) findViewById(R.id.pd_detail_bottom_kefu);
        pd_bottom_buyNow = (RelativeLayout) findViewById(R.id.pd_bottom_buyNow);

        pd_detail_focus_tv = (TextView) findViewById(R.id.pd_detail_focus_tv);
    }

    /**
     * Called once the product info arrives. All three fragments receive the same Bundle holding
     * the info under "Product".
     */
    private void addPages(ProductDetailInfo info) {
        pageLists = new ArrayList<>();
        page1 = new DetailPage1_1Fragment();
        page2 = new DetailPage2Fragment();
        page3 = new DetailPage3Fragment();


        Bundle bundle = new Bundle();
        bundle.putParcelable("Product", info);

        page1.setArguments(bundle);
        page2.setArguments(bundle);
        page3.setArguments(bundle);

        pageLists.add(page1);
        pageLists.add(page2);
        pageLists.add(page3);
        pageAdapter = new PdFragmentPageAdapter(getSupportFragmentManager(), pageLists, getApplicationContext());
        vp_content.setAdapter(pageAdapter);
        // With three pages a limit of 3 keeps every page alive, so switching tabs never recreates
        // a fragment.
        vp_content.setOffscreenPageLimit(3);
        psts_tabs.setViewPager(vp_content);
    }

    private BaseFragment page1;
    private BaseFragment page2;
    private BaseFragment page3;

    @Override
    public void addListener() {
        top_back_iv.setOnClickListener(this);
        pd_detail_bottom_store.setOnClickListener(this);
        pd_detail_bottom_focus.setOnClickListener(this);
        pd_detail_bottom_car.setOnClickListener(this);
        pd_detail_bottom_kefu.setOnClickListener(this);
        pd_bottom_buyNow.setOnClickListener(this);
        pd_bottom_addToCar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_iv:
                finish();
                break;
            case R.id.pd_detail_bottom_car://购物车
                // Logged-in users go straight to the cart; others log in first and
                // LOGIN_RESULT_CAR opens the cart on return.
                if (DataClass.getIsLogin(this)) {
                    Intent intent = new Intent(this, CarActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    toLoginActivity(LOGIN_RESULT_CAR);
                }
                break;
            case R.id.pd_bottom_addToCar://加车
                // FLAG is set before the popup opens because its confirm button, and a later login
                // return, decide between cart and order by it.
                FLAG = ADDCAR_RESULT;
                showPop();
                break;
            case R.id.pd_bottom_buyNow://购买
                FLAG = BUY_NOW;
                showPop();
                break;
            case R.id.pd_detail_bottom_focus://关注
                if (product == null) {
                    break;
                }
                if (DataClass.getIsLogin(this)) {
                    // The selected state of the follow button stands for the collection state: set
                    // from getIsCollection in setProductDetailInfo and changed by MyHandler only
                    // on a successful reply.
                    if (pd_detail_bottom_focus.isSelected()) {
                        presenter.cancelCollectProduct(product.getID() + "", myHandler);
                    } else {
                        presenter.collectProduct(product.getID() + "", myHandler);
                    }
                } else {
                    toLoginActivity(LOGIN_RESULT_FOCUS);
                }
                break;
            case R.id.pd_detail_bottom_kefu://商铺客服
                if (product == null) {
                    break;
                }
                String shopStaffAccount = product.getShopStaffAccount();
                if (shopStaffAccount == null) {
                    shopStaffAccount = "";
                }
                // The dialog, built with the product id, hands the chosen account back through
                // callQQ.
                if (qqServiceDialog != null) {
                    qqServiceDialog.show();
                } else if (QQClientConnectUtil.isQQClientAvailable(this)) {
                    QQClientConnectUtil.openChatAct(this, shopStaffAccount);
                } else {
                    Toast.makeText(this, "您的手机暂未安装QQ客户端", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.pd_detail_bottom_store://商铺
                if (product == null) {
                    return;
                }
                Intent intent = new Intent(this, ShopActivity.class);
                intent.putExtra("ShopId", "" + product.getShopID());
                startActivity(intent);
                break;
        }
    }

    /**
     * 跳转到登陆界面
     */
    public void toLoginActivity(int CODE) {
        // CLEAR_TOP is set, and the request code tells onActivityResult which action to resume
        // after a successful login.
        Intent intent1 = new Intent(this, LoginActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent1, CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed login resumes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case LOGIN_RESULT_ADDCAR:
                // FLAG still holds the popup's choice and proCount the count picked before login,
                // so the interrupted action runs with the same values; anything other than
                // ADDCAR_RESULT goes to the order screen.
                if (FLAG == ADDCAR_RESULT) {
                    presenter.addProToCar(product.getID() + "", proCount, myHandler);
                } else {
                    toOrderActivity();
                }
                break;
            case LOGIN_RESULT_CAR:
                Intent intent2 = new Intent(this, CarActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                break;
            case LOGIN_RESULT_FOCUS:
                // Already followed means nothing to do; this return also skips the super call
                // below.
                if (pd_detail_bottom_focus.isSelected())
                    return;
                presenter.collectProduct(product.getID() + "", myHandler);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Views of the add-to-cart popup; showPop rebinds them to a new inflated layout each time it
     * runs.
     */
    private ImageView addcar_flow_iv;
    private TextView addcar_content_tv;
    private TextView addcar_price_tv;
    private ImageView addcar_back_iv;
    private LinearLayout addcar_sure_ll;
    private LinearLayout addcar_flow_ll;
    private LinearLayout addcar_main_ll;
    private CountView addcar_countView;

    /**
     * 加车弹出窗口
     */
    private void showPop() {
        if (product == null) {
            return;
        }
        // A fresh layout is inflated on every call, so the counter and listeners never carry over
        // from a previous popup.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_add_car, null, false);

        addcar_flow_iv = (ImageView) contentView.findViewById(R.id.addcar_flow_iv);
        addcar_content_tv = (TextView) contentView.findViewById(R.id.addcar_content_tv);
        addcar_price_tv = (TextView) contentView.findViewById(R.id.addcar_price_tv);
        addcar_countView = (CountView) contentView.findViewById(R.id.addcar_countView);
        proCount = 1;// the new counter shows 1
        addcar_back_iv = (ImageView) contentView.findViewById(R.id.addcar_back_iv);
        addcar_sure_ll = (LinearLayout) contentView.findViewById(R.id.addcar_sure_ll);

        setPopParams(contentView);

        // The window is reused only if it is still non-null; the dismiss listener clears it, so
        // normally a new window wraps the new layout. Its height on a 1920 px screen is 1920 / 5 *
        // 3 + 20 = 1172 px.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, DisplayUtil.getScreenWidth(this), (DisplayUtil.getScreenHeight(this) / 5 * 3) + 20);
        }
        // The thumbnail URL is the product picture prefix followed by the product's pic_120 path;
        // a placeholder shows until it loads.
        String url = HttpRequestURL.PIC_URL_PRODUCT1 + product.getPic_120();
        Glide.with(getApplicationContext()).load(url).apply(new RequestOptions().placeholder(R.drawable.photo_holder))
                .transition(new DrawableTransitionOptions().crossFade()).into(addcar_flow_iv);

        addcar_content_tv.setText(product.getTitle());
        addcar_price_tv.setText(NumTransferUtil.trans2point(product.getPrice()));


        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.BottomInOrOutDialog_Animation);
        // Shown at the bottom of the root layout product_detail_ll, with the bottom-in-or-out
        // animation.
        popupWindow.showAtLocation((View) findViewById(R.id.product_detail_ll), Gravity.BOTTOM, 0, 0);

        // Dims the activity to 60% opacity behind the popup; the dismiss listener restores full
        // opacity.
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.6f;
        getWindow().setAttributes(attributes);

        addcar_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        addcar_countView.setOnNumberChangeListener(new CountView.OnNumberChangeListener() {
            @Override
            public void onNumberChangeListener(View view, int nubmer) {
                proCount = nubmer;
            }
        });
        // Confirm: logged-in users get the action FLAG names, others are sent to login with
        // LOGIN_RESULT_ADDCAR; the popup closes in both cases.
        addcar_sure_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataClass.getIsLogin(ProductDetailActivity.this)) {
                    if (FLAG == ADDCAR_RESULT) {
                        presenter.addProToCar(product.getID() + "", proCount, myHandler);
                    } else if (FLAG == BUY_NOW) {
                        toOrderActivity();
                    }
                } else {
                    toLoginActivity(LOGIN_RESULT_ADDCAR);
                }
                popupWindow.dismiss();
            }
        });
        //窗口隐藏时的监听事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // FLAG is kept: the login started by confirm reads it on its return.
                // The listener is already reacting to a dismiss. The field is cleared so the next
                // showPop builds a new window.
                popupWindow.dismiss();
                popupWindow = null;

                final WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1f;
                getWindow().setAttributes(attributes);
            }
        });
    }

    private RelativeLayout.LayoutParams mFlowParams;
    private RelativeLayout.LayoutParams mMainParams;

    /**
     * Sizes the popup's two blocks from the screen. On a 1080 x 1920 screen the image block is
     * 1080 / 4 = 270 px square with a 15 px left margin, and the main block is 1920 / 5 * 3 - 20 =
     * 1132 px high with a 40 px top margin.
     */
    public void setPopParams(View view) {
        addcar_flow_ll = (LinearLayout) view.findViewById(R.id.addcar_flow_ll);
        addcar_main_ll = (LinearLayout) view.findViewById(R.id.addcar_main_ll);
        mFlowParams = new RelativeLayout.LayoutParams(DisplayUtil.getScreenWidth(this) / 4, DisplayUtil.getScreenWidth(this) / 4);
        mFlowParams.leftMargin = 15;

        mMainParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenHeight(this) / 5 * 3 - 20);
        mMainParams.topMargin = 40;
        addcar_main_ll.setLayoutParams(mMainParams);
        addcar_flow_ll.setLayoutParams(mFlowParams);
        addcar_main_ll.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * 设置头部背景颜色
     */
    @Override
    public void initHead() {
        // Only on KitKat and later, matching the translucent status bar set in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout color_ll = (LinearLayout) findViewById(R.id.top_state_color_ll);
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);

            linearParams.gravity = Gravity.TOP;
            color_ll.setLayoutParams(linearParams);
            color_ll.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }
    }

    /**
     * 产品详情的信息显示接口
     */
    @Override
    public void setProductDetailInfo(ProductDetailInfo info) {
        // A null reply leaves the screen empty and product null, so all product buttons stay
        // inert.
        if (info == null) {
            return;
        }
        // product stays null until this call. Clicks that use product do nothing before the data
        // arrives.
        product = info.getList();
        // The shop is fetched separately because toOrderActivity needs its name.
        presenter.getShopById(product.getShopID() + "");

        LogUtil.e("task123", "product.getIsCollection() =" + product.getIsCollection());
        // A value of 1 means the product is already followed; otherwise the label keeps its layout
        // text.
        if (product.getIsCollection() == 1) {
            pd_detail_bottom_focus.setSelected(true);
            pd_detail_focus_tv.setText("已关注");
        } else {
            pd_detail_bottom_focus.setSelected(false);
        }

        addPages(info);
    }

    @Override
    public void startInputForResult(int requestCode, Intent intent) {
    }

    @Override
    public void setShop(Shop shop) {
        if (shop == null) {
            return;
        }
        this.shop = shop;
    }

    @Override
    public void showWait() {
        // Recreated lazily if it was never built, so showWait can be called at any time.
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
    protected void onDestroy() {
        // Pending result messages are dropped and the handler is detached, so replies arriving
        // after destruction are ignored in handleMessage.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
            myHandler.activity = null;
        }
        hideWait();
        super.onDestroy();
        ActivityList.removeActivity(this);
    }

    /**
     * Static, so it holds the activity only through this field, which onDestroy clears.
     */
    private static class MyHandler extends Handler {
        ProductDetailActivity activity;

        MyHandler(ProductDetailActivity a) {
            activity = a;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity == null) {
                return;
            }
            // Every result first hides the wait dialog, whatever the outcome.
            activity.hideWait();
            switch (msg.what) {
                case ADDCAR_RESULT://加车结果
                    VerificationModel model = (VerificationModel) msg.obj;
                    // Success needs a non-null result whose ret is "1"; a null result counts as
                    // failure. Each outcome is a centered toast with a custom layout.
                    if (model != null && model.getRet().equals("1")) {
                        Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setView(LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.add_car_success_layout, null));
                        toast.show();
                    } else {
                        Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setView(LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.add_car_fail_layout, null));
                        toast.show();
                    }
                    break;
                case COLLECT_RESULT://关注
                    VerificationModel model1 = (VerificationModel) msg.obj;
                    if (model1 != null && model1.getRet().equals("1")) {
                        // The follow button and its label change only on success, keeping them in
                        // step with the server.
                        activity.pd_detail_bottom_focus.setSelected(true);
                        activity.pd_detail_focus_tv.setText("已关注");
                        Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setView(LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.focus_success_layout, null));
                        toast.show();
                    } else {
                        Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setView(LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.focus_fail_layout, null));
                        toast.show();
                    }
                    break;
                case CANCEL_COLLECT_RESULT://取消关注
                    VerificationModel model2 = (VerificationModel) msg.obj;
                    if (model2 != null && model2.getRet().equals("1")) {
                        activity.pd_detail_bottom_focus.setSelected(false);
                        activity.pd_detail_focus_tv.setText("关注");
                        Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setView(LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.focus_cancel_success_layout, null));
                        toast.show();
                    } else {
                        Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setView(LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.focus_fail_layout, null));
                        toast.show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    private void toOrderActivity() {
        // Without shop info no order is built, so buy-now silently does nothing until setShop has
        // run.
        if (shop == null) {
            return;
        }
        Intent intent = new Intent(ProductDetailActivity.this, OrderActivity.class);
        Bundle bundle = new Bundle();
        CarBase carBase = new CarBase();
        carBase.setProductID(product.getID());
        carBase.setShopID(product.getShopID());
        carBase.setShopName(shop.getShopName());
        carBase.setProductTitle(product.getTitle());
        // A one-item order carrying the count from the popup, for example 3 if the counter was
        // raised to 3 before confirming.
        carBase.setCount(proCount);
        carBase.setPrice(product.getPrice());
        carBase.setProductPic(product.getPicPath());
        carBase.setExpressFee(product.getExpressFee());
        List<CarBase> carBases = new ArrayList<>();
        carBases.add(carBase);
        // The list goes into a nested bundle under "selectedCars", and that bundle goes into the
        // intent under "SelectedCars", with isAddTaskDirectly set to true.
        bundle.putParcelableArrayList("selectedCars", (ArrayList<? extends Parcelable>) carBases);
        intent.putExtra("isAddTaskDirectly", true);
        intent.putExtra("SelectedCars", bundle);
        startActivity(intent);
    }
}
