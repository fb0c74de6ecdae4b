/*
 * Shows the account settings screen, switching between a logged-out prompt and the user's avatar
 * and name according to the login flag kept by DataClass. Each settings row opens its page
 * directly when the user is logged in. Otherwise it first opens LoginActivity for a result, using
 * a request code that records which page was wanted, and onActivityResult refreshes the header and
 * opens that page after a successful login. Logging out clears the flag, returns RESULT_OK to the
 * caller and closes the screen. The activity registers itself in ActivityList on create and
 * removes itself on destroy.
 */
package com.bravazo.wjhApp2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.User;
import com.bravazo.wjhApp2.util.DisplayUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountSettingActivity extends ActivityBase implements View.OnClickListener {

    private ImageView top_back_iv;
    /**
     * Shown only when logged out; tapping it opens the login screen.
     */
    private LinearLayout unlogin_info_ll;
    /**
     * Shown only when logged in; tapping it opens UserInfoActivity.
     */
    private LinearLayout login_info_ll;

    private CircleImageView account_head_iv;
    private TextView account_name_tv;
    /**
     * A second label that receives the same user name as account_name_tv.
     */
    private TextView account_name1_tv;
    //设置条对应控件
    private LinearLayout account_addr_ll;
    private LinearLayout account_edit_pw_ll;
    private LinearLayout account_fill_userinfo_ll;
    private LinearLayout account_exit_login_ll;

    /**
     * Request codes for LoginActivity; each names the page to open once login succeeds, while HEAD
     * only refreshes the header.
     */
    private static final int LOGIN_RESULT_HEAD = 100;
    private static final int LOGIN_RESULT_ADDR = 101;
    private static final int LOGIN_RESULT_PW = 102;
    private static final int LOGIN_RESULT_USERINFO = 103;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android requires window features to be requested
        // before content is set; the translucent status flag lets the layout draw under the status
        // bar, and initHead then pads for it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_account_setting);
        // initHead and initView need the inflated layout, and addListener needs the views found by
        // initView, so this order matters.
        initHead();
        initView();
        addListener();
        ActivityList.addActivity(this);
    }

    private void addListener() {
        top_back_iv.setOnClickListener(this);
        login_info_ll.setOnClickListener(this);
        unlogin_info_ll.setOnClickListener(this);
        account_addr_ll.setOnClickListener(this);
        account_edit_pw_ll.setOnClickListener(this);
        account_fill_userinfo_ll.setOnClickListener(this);
        account_exit_login_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.top_back_iv:
                finish();
                break;
            case R.id.unlogin_info_ll:
                intent = new Intent(this, LoginActivity.class);
                // On return this only refreshes the header; no further page is opened.
                startActivityForResult(intent, LOGIN_RESULT_HEAD);
                break;
            case R.id.login_info_ll:
                intent = new Intent(this, UserInfoActivity.class);
                startActivity(intent);
                break;
            // Logged in: open the address page now. Logged out: log in first and let
            // onActivityResult open it under LOGIN_RESULT_ADDR.
            case R.id.account_addr_ll:
                //收货地址
                if (DataClass.getIsLogin(this)) {
                    Intent intent1 = new Intent(this, ReceiverAddrActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent1, LOGIN_RESULT_ADDR);
                }
                break;
            case R.id.account_edit_pw_ll:
                //修改密码
                if (DataClass.getIsLogin(this)) {
                    Intent intent1 = new Intent(this, EditPwActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent1, LOGIN_RESULT_PW);
                }
                break;
            case R.id.account_fill_userinfo_ll:
                //填写个人信息
                if (DataClass.getIsLogin(this)) {
                    Intent intent1 = new Intent(this, FillUserInfoActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent1, LOGIN_RESULT_USERINFO);
                }
                break;
            case R.id.account_exit_login_ll:
                //退出当前账号
                DataClass.setIsLogin(false, this);
                // Only the login flag was cleared above; RESULT_OK lets a caller that used
                // startActivityForResult refresh its own login display.
                setResult(RESULT_OK);
                AccountSettingActivity.this.finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled login, returns here without
        // refreshing and without calling super. On success, for example requestCode 102, the
        // header is refreshed and then EditPwActivity opens.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case LOGIN_RESULT_HEAD:
                        initLoginStateData();
                        break;
                    case LOGIN_RESULT_ADDR:
                        //收货地址
                        initLoginStateData();
                        Intent intent1 = new Intent(this, ReceiverAddrActivity.class);
                        startActivity(intent1);
                        break;
                    case LOGIN_RESULT_PW:
                        initLoginStateData();
                        startActivity(new Intent(this, EditPwActivity.class));
                        break;
                    case LOGIN_RESULT_USERINFO:
                        initLoginStateData();
                        startActivity(new Intent(this, FillUserInfoActivity.class));
                        break;
                }
                break;
            default:
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
        unlogin_info_ll = (LinearLayout) findViewById(R.id.unlogin_info_ll);
        login_info_ll = (LinearLayout) findViewById(R.id.login_info_ll);
        account_head_iv = (CircleImageView) findViewById(R.id.account_head_iv);
        account_name_tv = (TextView) findViewById(R.id.account_name_tv);
        account_name1_tv = (TextView) findViewById(R.id.account_name1_tv);
        account_addr_ll = (LinearLayout) findViewById(R.id.account_addr_ll);
        account_edit_pw_ll = (LinearLayout) findViewById(R.id.account_edit_pw_ll);
        account_fill_userinfo_ll = (LinearLayout) findViewById(R.id.account_fill_userinfo_ll);
        account_exit_login_ll = (LinearLayout) findViewById(R.id.account_exit_login_ll);
        // Runs last because it uses the views found above.
        initLoginStateData();
    }

    /**
     * Matches visibility to the login flag. Logged in hides the logged-out prompt, shows the user
     * row and the logout row, and fills the avatar and both name labels. Logged out does the
     * reverse and leaves any earlier avatar and names in the now hidden views.
     */
    private void initLoginStateData() {
        if (DataClass.getIsLogin(this)) {
            unlogin_info_ll.setVisibility(View.GONE);
            login_info_ll.setVisibility(View.VISIBLE);
            account_exit_login_ll.setVisibility(View.VISIBLE);
            User user = DataClass.getUser(getApplicationContext());
            // The avatar path of the stored user is appended to the server base URL; the
            // placeholder shows until the image loads, and Glide then cross-fades it in.
            String url = HttpRequestURL.URL + user.getHeadPath();
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.my_unlogin_icon);
            DrawableTransitionOptions drawableTransitionOptions = new DrawableTransitionOptions().crossFade();
            Glide.with(getApplicationContext())
                    .load(url)
                    .apply(requestOptions)
                    .transition(drawableTransitionOptions)
                    .into(account_head_iv);
            account_name_tv.setText(user.getUserName());
            account_name1_tv.setText(user.getUserName());
        } else {
            unlogin_info_ll.setVisibility(View.VISIBLE);
            login_info_ll.setVisibility(View.GONE);
            account_exit_login_ll.setVisibility(View.GONE);
        }
    }

    /**
     * On KitKat and later the status bar is translucent, so the top spacer is set to the status
     * bar height and tinted, which makes the content start below the bar.
     */
    private void initHead() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            LinearLayout top_state_color_ll = (LinearLayout) findViewById(R.id.top_state_color_ll);
            int height = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.TOP;
            top_state_color_ll.setLayoutParams(params);
            top_state_color_ll.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this screen from ActivityList after the base class has hidden the keyboard.
        ActivityList.removeActivity(this);
    }
}
