/*
 * Shows the user's personal page. It has a profile header that switches between a logged-out
 * prompt and the logged-in name, avatar and balance, plus order shortcuts, two collection
 * shortcuts and a title bar whose look follows the scroll position. After the view is built,
 * initView binds the widgets, loads the login state and installs the scroll listener, while
 * addListener routes taps to onClick. When logged in, the user is fetched on a worker thread,
 * stored encrypted in local storage, then read back on the UI thread to fill the header. Taps that
 * need a login store their destination in the static selected field and start the login screen
 * through the host's StartActListener; update() later consumes selected, opens that destination or
 * refreshes the header, and resets it to -1.
 */
package com.bravazo.wjhApp2.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.User;
import com.bravazo.wjhApp2.dao.UserDao;
import com.bravazo.wjhApp2.inter.IMyFragView;
import com.bravazo.wjhApp2.inter.StartActListener;
import com.bravazo.wjhApp2.model.ModelShare;
import com.bravazo.wjhApp2.presenter.MyFragmentPresenter;
import com.bravazo.wjhApp2.util.DensityUtil;
import com.bravazo.wjhApp2.util.DisplayUtil;
import com.bravazo.wjhApp2.util.EncryptUserInfoUtil;
import com.bravazo.wjhApp2.util.LogUtil;
import com.bravazo.wjhApp2.util.NumTransferUtil;
import com.bravazo.wjhApp2.view.ObservableScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MyFragment extends BaseFragment implements IMyFragView, View.OnClickListener {

    /**
     * Codes passed to StartActListener as the destination of start and as the request code of
     * startInputForResult, and stored in selected as the pending action; update() switches on
     * them, so a new code needs a case there to be acted on.
     */
    public static final int MY_ORDER_ALL = 400;
    public static final int MY_ORDER_DFK = 401;
    public static final int MY_ORDER_DSH = 402;
    public static final int MY_ORDER_DPJ = 403;
    public static final int RECEIVE_ADDR = 404;
    public static final int MY_COLLECT_PRO = 405;
    public static final int MY_COLLECT_SHOP = 406;
    public static final int MY_ACCOUNT_SETTING = 407;
    public static final int LOGIN_RESULT_HEAD = 408;
    public static final int UPDATE_MONEY = 409;

    /**
     * Pending action, shared by every instance because it is static; -1 means none. onClick sets
     * it before starting a screen, and update() reads it and always puts it back to -1, so a value
     * is acted on at most once.
     */
    public static int selected = -1;

    private View view;
    private View top_title_my_view;
    private View top_title_view_my_layout;

    private LinearLayout unlogin_info_ll;
    private LinearLayout login_info_ll;
    private CircleImageView top_title_my_header;
    private LinearLayout top_title_my_title_ll;
    private ImageView top_setting_my_iv;
    private ImageView top_msg_my_iv;
    private ImageView header_setting_my_iv;
    private ImageView header_msg_my_iv;
    private CircleImageView my_detail_head_iv;
    private TextView my_name_tv;
    private TextView my_money_tv;
    private ObservableScrollView my_scrollview;
    private LinearLayout header_detail_ll;
    private RelativeLayout my_handler_order;
    private RelativeLayout my_handler_waitpay;
    private RelativeLayout my_handler_shouhuo;
    private RelativeLayout my_handler_pingjia;
    private RelativeLayout my_handler_shouhou;
    private LinearLayout my_collect_product_ll;
    private LinearLayout my_collect_shop_ll;

    private LinearLayout frame_setting_ll;
    /**
     * Stays null when the host activity does not implement StartActListener; every navigation call
     * checks it, so taps then open nothing.
     */
    private StartActListener startActListener;

    private MyFragmentPresenter presenter;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_my, null);
        FragmentActivity activity = getActivity();
        if(activity instanceof StartActListener){
            startActListener = (StartActListener) activity;
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The presenter is assigned before the superclass callback runs, so it already exists
        // during whatever that callback triggers.
        presenter = new MyFragmentPresenter(getActivity(), this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initView() {
        top_title_my_view = view.findViewById(R.id.top_title_my_view);
        // The title bar starts fully transparent; the scroll listener raises its alpha as the page
        // moves.
        top_title_my_view.getBackground().setAlpha(0);
        top_title_view_my_layout = view.findViewById(R.id.top_title_view_my_layout);
        unlogin_info_ll = (LinearLayout) view.findViewById(R.id.unlogin_info_ll);
        login_info_ll = (LinearLayout) view.findViewById(R.id.login_info_ll);
        top_title_my_header = (CircleImageView) view.findViewById(R.id.top_title_my_header);
        top_title_my_title_ll = (LinearLayout) view.findViewById(R.id.top_title_my_title_ll);
        top_setting_my_iv = (ImageView) view.findViewById(R.id.top_setting_my_iv);
        top_msg_my_iv = (ImageView) view.findViewById(R.id.top_msg_my_iv);
        header_setting_my_iv = (ImageView) view.findViewById(R.id.header_setting_my_iv);
        header_msg_my_iv = (ImageView) view.findViewById(R.id.header_msg_my_iv);
        my_detail_head_iv = (CircleImageView) view.findViewById(R.id.my_detail_head_iv);
        my_name_tv = (TextView) view.findViewById(R.id.my_name_tv);
        my_money_tv = (TextView) view.findViewById(R.id.my_money_tv);
        my_scrollview = (ObservableScrollView) view.findViewById(R.id.my_scrollview);
        header_detail_ll = (LinearLayout) view.findViewById(R.id.header_detail_ll);
        my_handler_order = (RelativeLayout) view.findViewById(R.id.my_handler_order);
        my_handler_waitpay = (RelativeLayout) view.findViewById(R.id.my_handler_waitpay);
        my_handler_shouhuo = (RelativeLayout) view.findViewById(R.id.my_handler_shouhuo);
        my_handler_pingjia = (RelativeLayout) view.findViewById(R.id.my_handler_pingjia);
        my_handler_shouhou = (RelativeLayout) view.findViewById(R.id.my_handler_shouhou);
        my_collect_product_ll = (LinearLayout) view.findViewById(R.id.my_collect_product_ll);
        my_collect_shop_ll = (LinearLayout) view.findViewById(R.id.my_collect_shop_ll);
        frame_setting_ll = (LinearLayout) view.findViewById(R.id.frame_setting_ll);
        // On API 19 and above the settings bar gets a fixed 45 dp height and a top margin equal to
        // the status bar height, so it sits just below the status bar area.
        if(Build.VERSION.SDK_INT>=19) {
            int statusheight  =  DisplayUtil.getStatusBarHeight(getActivity());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getActivity(),45));
            layoutParams.topMargin  = statusheight;
            frame_setting_ll.setLayoutParams(layoutParams);
        }
        // Both calls use the fields bound above, so they must stay after the findViewById block.
        initLoginStateData();
        initHeadBar();
    }

    /**
     * 初始化登录信息
     */
    private void initLoginStateData() {
        // Logged in: the user is reloaded from UserDao off the UI thread. Logged out: the prompt
        // row is shown at once and the user row hidden.
        if (DataClass.getIsLogin(getActivity())) {
            // The activity is captured before the thread starts so the worker can still post back
            // to it even if getActivity() later returns null.
            final FragmentActivity activity = getActivity();
            new Thread(new Runnable() {
                User user = null;
                @Override
                public void run() {
                    try {
                        // A failed read leaves user null, which makes the UI step below do
                        // nothing, so the header keeps whatever it showed before.
                        user = UserDao.getInstance().getUserById(DataClass.getUserId(activity));
                    } catch (IOException e) {
                        e.printStackTrace();
                        user = null;
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // getActivity() is checked again because the fragment may have been
                            // detached while the request ran. The local copy must be written
                            // before initLoginState, which reads the user back from DataClass
                            // rather than using this object.
                            if (user != null && getActivity() != null) {
                                LogUtil.e("task123", "MyFragment.initLoginStateData");
                                LogUtil.e("task123", "MyFragment.money=" + user.getMoney());
                                updataLocalUserInfo(user, getActivity());
                                initLoginState();
                            }
                        }
                    });
                }
            }).start();
        } else {
            unlogin_info_ll.setVisibility(View.VISIBLE);
            login_info_ll.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化登录后的状态
     */
    private void initLoginState() {
        unlogin_info_ll.setVisibility(View.GONE);
        login_info_ll.setVisibility(View.VISIBLE);
        User user = DataClass.getUser(getActivity());
        // The avatar path is appended to the server base URL and loaded into both the large header
        // image and the small title bar image, with the logged-out icon as placeholder and a
        // cross-fade.
        String URL = HttpRequestURL.URL + user.getHeadPath();
        RequestOptions options = new RequestOptions().placeholder(R.drawable.my_unlogin_icon);
        DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions().crossFade();
        Glide.with(getActivity()).load(URL).apply(options).transition(transitionOptions).into(my_detail_head_iv);
        Glide.with(getActivity()).load(URL).apply(options).transition(transitionOptions).into(top_title_my_header);
        my_name_tv.setText(user.getUserName());
        String moneyStr = user.getMoney();
        // An empty balance is treated as "0" so parseDouble does not throw on ""; other
        // non-numeric text still throws NumberFormatException. For example "12.5" parses to 12.5
        // and is shown after the ￥ sign in the form trans2point returns.
        moneyStr = moneyStr.length() == 0 ? "0" : moneyStr;
        double money = Double.parseDouble(moneyStr);
        my_money_tv.setText("￥" + NumTransferUtil.trans2point(money));
    }

    /**
     * 初始化标题栏背景
     */
    private void initHeadBar() {
        // Drives the title bar from the vertical scroll offset. At the very top the status strip
        // is clear and the header icons show; once scrolled the strip is opaque and the header
        // icons are hidden; past a threshold the title, small avatar and dark icons appear.
        my_scrollview.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                top_title_view_my_layout.setVisibility(View.VISIBLE);
                LogUtil.e("task123", "y--->" + y);

                int changStateColor = 0, isAlphaChange = 0;
                // height is 115 dp in pixels and initHeight is four fifths of it in integer math;
                // at a density of 2, height is 230 and initHeight is 230/5*4 = 184.
                int height = DensityUtil.dp2px(getActivity().getApplicationContext(), 115);
                LogUtil.e("task123", "height--->" + height);

                int tempy = Math.abs(y);

                int initHeight = height/5*4;

                LogUtil.e("task123"," height / 5 * 4--->"+initHeight);

                // The two flags are always opposite: at or below the threshold the bar fades in
                // with the offset, above it the title content is shown and the alpha is fixed.
                if(tempy <= initHeight ){
                    changStateColor = 0;
                    isAlphaChange =1;
                }else{
                    changStateColor = 1;
                    isAlphaChange = 0;
                }

                // Only an offset of exactly 0 counts as the top, so a scroll of even one pixel
                // switches the status strip to opaque.
                if(tempy == 0){
                    initHead();
                    header_setting_my_iv.setVisibility(View.VISIBLE);
                    header_msg_my_iv.setVisibility(View.VISIBLE);
                }else {
                    ChangeHead();
                    header_setting_my_iv.setVisibility(View.INVISIBLE);
                    header_msg_my_iv.setVisibility(View.INVISIBLE);
                }

                LogUtil.e("task123", "changStateColor  =  "+ (changStateColor == 0 ? false: true));
                if (changStateColor != 0) {
                    top_title_my_title_ll.setVisibility(View.VISIBLE);
                    top_title_my_header.setVisibility(View.VISIBLE);
                    top_setting_my_iv.setImageDrawable(getResources().getDrawable(R.drawable.my_frag_setting_black));
                    top_msg_my_iv.setImageDrawable(getResources().getDrawable(R.drawable.home_frag_msg_black));
                } else {
                    top_title_my_title_ll.setVisibility(View.GONE);
                    top_title_my_header.setVisibility(View.GONE);
                    top_setting_my_iv.setImageDrawable(getResources().getDrawable(R.drawable.my_frag_setting_white));
                    top_msg_my_iv.setImageDrawable(getResources().getDrawable(R.drawable.home_frag_msg_white));
                }


                if (isAlphaChange == 0) {
                    LogUtil.e("task123", "isAlphaChange  = false ");
                    // Past the threshold the alpha stays at 200; at density 2 the fade reaches 204
                    // at the threshold, so it drops slightly when crossing it.
                    top_title_my_view.getBackground().setAlpha(200);
                } else {
                    LogUtil.e("task123", "isAlphaChange  = true ");
                    // The casts bind to Math.abs(y) only, so the rest is integer math that
                    // truncates: with height 230, y = 100 gives 25500/230 = 110 and y = 184 gives
                    // 204. The result stays within 0–255 because this branch runs only at or below
                    // the threshold.
                    int alpha = (int) (float) Math.abs(y) * 255 / height;
                    top_title_my_view.getBackground().setAlpha(alpha);
                }
            }
        });
    }

    @Override
    public void addListener() {
        top_setting_my_iv.setOnClickListener(this);
        unlogin_info_ll.setOnClickListener(this);
        header_setting_my_iv.setOnClickListener(this);
        header_msg_my_iv.setOnClickListener(this);
        my_handler_order.setOnClickListener(this);
        my_handler_waitpay.setOnClickListener(this);
        my_handler_shouhuo.setOnClickListener(this);
        my_handler_pingjia.setOnClickListener(this);
        my_handler_shouhou.setOnClickListener(this);
        my_collect_product_ll.setOnClickListener(this);
        my_collect_shop_ll.setOnClickListener(this);
    }

    /**
     * Consumes the pending action: the order and collection codes open that screen, the settings
     * and login codes reload the header, and any other value, including -1, reloads it as well.
     */
    @Override
    public void update() {
        super.update();
        switch (selected) {
            case MY_ORDER_ALL:
                if (startActListener != null)
                    startActListener.start(new Intent(), MY_ORDER_ALL);
                selected = -1;
                break;
            case MY_ORDER_DFK:
                if (startActListener != null)
                    startActListener.start(new Intent(), MY_ORDER_DFK);
                selected = -1;
                break;
            case MY_ORDER_DSH:
                if (startActListener != null)
                    startActListener.start(new Intent(), MY_ORDER_DSH);
                selected = -1;
                break;
            case MY_ORDER_DPJ:
                if (startActListener != null)
                    startActListener.start(new Intent(), MY_ORDER_DPJ);
                selected = -1;
                break;
            case MY_COLLECT_PRO:
                if (startActListener != null)
                    startActListener.start(new Intent(), MY_COLLECT_PRO);
                selected = -1;
                break;
            case MY_COLLECT_SHOP:
                if (startActListener != null)
                    startActListener.start(new Intent(), MY_COLLECT_SHOP);
                selected = -1;
                break;
            case MY_ACCOUNT_SETTING:
                initLoginStateData();
                selected = -1;
                break;
            case LOGIN_RESULT_HEAD:
                initLoginStateData();
                selected = -1;
                break;
            // UPDATE_MONEY reloads only when logged in, so a logged-out page is left as it is
            // rather than reset to the prompt.
            case UPDATE_MONEY:
                LogUtil.e("task123", "UPDATE_MONEY");
                if (DataClass.getIsLogin(getActivity())) {
                    initLoginStateData();
                }
                selected = -1;
                break;
            default:
                initLoginStateData();
                selected = -1;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_setting_my_iv:
            case R.id.top_setting_my_iv:
                // Both settings icons share this branch; selected is set so update() reloads the
                // header after the settings screen returns.
                selected = MY_ACCOUNT_SETTING;
                if (startActListener != null)
                    startActListener.startInputForResult(MY_ACCOUNT_SETTING, new Intent());
                break;
            case R.id.my_handler_order:
                // Order and collection shortcuts follow one pattern: when logged in the target
                // opens directly; otherwise the target is remembered in selected and the login
                // screen is started with LOGIN_RESULT_HEAD, so update() can open the target
                // afterwards.
                if (DataClass.getIsLogin(getActivity())) {
                    if (startActListener != null)
                        startActListener.start(new Intent(), MY_ORDER_ALL);
                } else {
                    selected = MY_ORDER_ALL;
                    if (startActListener != null)
                        startActListener.startInputForResult(LOGIN_RESULT_HEAD, new Intent());
                }
                break;
            case R.id.my_handler_waitpay:
                if (DataClass.getIsLogin(getActivity())) {
                    if (startActListener != null)
                        startActListener.start(new Intent(), MY_ORDER_DFK);
                } else {
                    selected = MY_ORDER_DFK;
                    if (startActListener != null)
                        startActListener.startInputForResult(LOGIN_RESULT_HEAD, new Intent());
                }
                break;
            case R.id.my_handler_shouhuo:
                if (DataClass.getIsLogin(getActivity())) {
                    if (startActListener != null)
                        startActListener.start(new Intent(), MY_ORDER_DSH);
                } else {
                    selected = MY_ORDER_DSH;
                    if (startActListener != null)
                        startActListener.startInputForResult(LOGIN_RESULT_HEAD, new Intent());
                }
                break;
            case R.id.my_handler_pingjia:
                if (DataClass.getIsLogin(getActivity())) {
                    if (startActListener != null)
                        startActListener.start(new Intent(), MY_ORDER_DPJ);
                } else {
                    selected = MY_ORDER_DPJ;
                    if (startActListener != null)
                        startActListener.startInputForResult(LOGIN_RESULT_HEAD, new Intent());
                }
                break;
            case R.id.my_handler_shouhou:
                // The after-sale shortcut only shows a toast; it never navigates or checks login.
                Toast.makeText(getActivity(), "售后模块开发中，敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case R.id.my_collect_product_ll:
                if (DataClass.getIsLogin(getActivity())) {
                    if (startActListener != null)
                        startActListener.start(new Intent(), MY_COLLECT_PRO);
                } else {
                    selected = MY_COLLECT_PRO;
                    if (startActListener != null)
                        startActListener.startInputForResult(LOGIN_RESULT_HEAD, new Intent());
                }
                break;
            case R.id.my_collect_shop_ll:
                if (DataClass.getIsLogin(getActivity())) {
                    if (startActListener != null)
                        startActListener.start(new Intent(), MY_COLLECT_SHOP);
                } else {
                    selected = MY_COLLECT_SHOP;
                    if (startActListener != null)
                        startActListener.startInputForResult(LOGIN_RESULT_HEAD, new Intent());
                }
                break;
            case R.id.unlogin_info_ll:
                // Tapping the logged-out prompt starts login; update() then reloads the header for
                // LOGIN_RESULT_HEAD.
                selected = LOGIN_RESULT_HEAD;
                if (startActListener != null)
                    startActListener.startInputForResult(LOGIN_RESULT_HEAD, new Intent());
                break;
            default:
                break;
        }
    }

    /**
     * Sizes the status strip to the status bar height at the top of its parent and makes its
     * background transparent. It runs on each scroll event at offset 0 and does nothing below API
     * 19.
     */
    @Override
    public void initHead() {
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top_state_color_ll = (LinearLayout) view.findViewById(R.id.top_state_color_my_ll);
            int statusheight = DisplayUtil.getStatusBarHeight(getActivity());
            LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusheight);
            params.gravity = Gravity.TOP;
            top_state_color_ll.setLayoutParams(params);
            top_state_color_ll.getBackground().setAlpha(0);
        }
    }

    /**
     * Same sizing as initHead but with a fully opaque background. It is called on every non-zero
     * scroll event, so it finds the view and applies the layout again each time.
     */
    public void ChangeHead(){
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top_state_color_ll = (LinearLayout) view.findViewById(R.id.top_state_color_my_ll);
            int statusheight = DisplayUtil.getStatusBarHeight(getActivity());
            LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusheight);
            params.gravity = Gravity.TOP;
            top_state_color_ll.setLayoutParams(params);
            top_state_color_ll.getBackground().setAlpha(255);
        }
    }

    /**
     * Each User field is encrypted with EncryptUserInfoUtil and the whole map is written in one
     * setData call to the "userAllInfo" store. The key names are fixed strings, so any code
     * reading this store depends on them staying the same.
     */
    private void updataLocalUserInfo(User user, Context context) {
        DataClass.userinfo = null;
        ModelShare modelShare = new ModelShare(context.getApplicationContext(), "userAllInfo");
        Map<String, Object> params = new HashMap<>();
        params.put("UserName", EncryptUserInfoUtil.encryptString(context, user.getUserName()));
        params.put("UserId", EncryptUserInfoUtil.encryptString(context, user.getUserId()));
        params.put("CompanyID", EncryptUserInfoUtil.encryptString(context, user.getCompanyID()));
        params.put("ID", EncryptUserInfoUtil.encryptString(context, user.getID()));
        params.put("Mobile", EncryptUserInfoUtil.encryptString(context, user.getMobile()));
        params.put("Money", EncryptUserInfoUtil.encryptString(context, user.getMoney()));
        params.put("Email", EncryptUserInfoUtil.encryptString(context, user.getEmail()));
        params.put("HeadPath", EncryptUserInfoUtil.encryptString(context, user.getHeadPath()));
        modelShare.setData(params);
    }
}
