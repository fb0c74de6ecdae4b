/*
 * Shows a registration form with username, password and confirm-password fields and sends it to
 * the user service. Three text watchers keep a length counter for each field. These counters
 * control each field's clear icon and whether the register button is enabled. A click on register
 * checks the trimmed inputs. Then regist runs the network call on a new thread and posts the
 * outcome as a Message to MyHandler, which runs on the thread that built it in onCreate. On
 * success the activity returns RESULT_OK with the mobile value to its caller and finishes; on
 * failure it only shows a toast.
 */
package com.bravazo.wjhApp2;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravazo.wjhApp2.bean.User;
import com.bravazo.wjhApp2.dao.UserDao;
import com.bravazo.wjhApp2.util.CipherUtil;
import com.bravazo.wjhApp2.util.DisplayUtil;

import java.io.IOException;

public class RegistActivity extends ActivityBase implements View.OnFocusChangeListener, View.OnClickListener {


    //输入框
    private EditText regist_username_et, regist_pwd_et, regist_sure_pwd_et;
    //输入框删除键
    private ImageView top_back_iv, regist_username_delete_iv, regist_sure_pwd_delete_iv, regist_pwd_delete_iv;
    //按钮
    private Button regist_btn;
    /**
     * Character counts of the three fields, updated by the text watchers. The register button is
     * enabled only when all three are above zero. They count raw text, so a field of only spaces
     * counts as filled here and is caught later by the trim checks in onClick.
     */
    private int userNameLength = 0, pwdLength = 0, surepwdLength = 0;
    /**
     * Created in onCreate on the main thread, so messages posted from the registration thread are
     * handled on that thread's looper.
     */
    private MyHandler myHandler;
    public static final int REGIST_SUCCESS = 1;
    public static final int REGIST_FAIL = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_regist);
        // FLAG_TRANSLUCENT_STATUS needs API 19. initHead checks the same level and fills the space
        // under the now translucent status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Order matters: the layout must be set before initView looks up views, and initView must
        // run before addListener attaches to them.
        initHead();
        initView();
        addListener();

        myHandler = new MyHandler(this);

        ActivityList.addActivity(this);
    }

    private void initView() {
        top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
        regist_username_et = (EditText) findViewById(R.id.regist_username_et);
        regist_pwd_et = (EditText) findViewById(R.id.regist_pwd_et);
        regist_sure_pwd_et = (EditText) findViewById(R.id.regist_sure_pwd_et);

        regist_username_delete_iv = (ImageView) findViewById(R.id.regist_username_delete_iv);
        regist_pwd_delete_iv = (ImageView) findViewById(R.id.regist_pwd_delete_iv);
        regist_sure_pwd_delete_iv = (ImageView) findViewById(R.id.regist_sure_pwd_delete_iv);
        // Clear icons start hidden; the watchers and the focus listener show them once a field has
        // text.
        regist_username_delete_iv.setVisibility(View.INVISIBLE);
        regist_pwd_delete_iv.setVisibility(View.INVISIBLE);
        regist_sure_pwd_delete_iv.setVisibility(View.INVISIBLE);

        regist_btn = (Button) findViewById(R.id.regist_btn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_iv:
                finish();
                break;
            case R.id.regist_username_delete_iv:
                // setText fires this field's watcher, which also sets the counter to 0, hides the
                // icon and disables the register button.
                regist_username_et.setText("");
                userNameLength = 0;
                break;
            case R.id.regist_pwd_delete_iv:
                regist_pwd_et.setText("");
                pwdLength = 0;
                break;
            case R.id.regist_sure_pwd_delete_iv:
                regist_sure_pwd_et.setText("");
                surepwdLength = 0;
                break;
            case R.id.regist_btn:
                // Trimmed, so input of only spaces becomes empty and fails the checks below; the
                // password that gets sent is the trimmed one.
                String userName = regist_username_et.getText().toString().trim();
                String pwd = regist_pwd_et.getText().toString().trim();
                String surepwd = regist_sure_pwd_et.getText().toString().trim();
                // Checks run in order and stop at the first failure with a toast: empty name, then
                // either password empty, then a mismatch. For example "abc" and "abd" pass the
                // first two checks and stop at the third.
                if ("".equals(userName)) {
                    Toast.makeText(this, "请正确输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("".equals(pwd) || "".equals(surepwd)) {
                    Toast.makeText(this, "请正确输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!pwd.equals(surepwd)) {
                    Toast.makeText(this, "两次输入的密码不一致，请检查后注册", Toast.LENGTH_SHORT).show();
                    return;
                }
                regist(userName, pwd);
                break;
        }
    }

    /**
     * Runs the request on a new thread so the UI thread is not blocked by network I/O, and reports
     * back through myHandler with exactly one message per call.
     */
    private void regist(final String userName, final String pwd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Taken from the handler's pool, so it already targets myHandler.
                Message msg = myHandler.obtainMessage();
                User resultUser = null;
                try {
                    // An IOException from either call leaves resultUser null and falls through to
                    // the generic failure branch below.
                    final String newPwd = CipherUtil.generatePassword(pwd);
                    resultUser = UserDao.getInstance().regist(userName, newPwd);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (resultUser != null) {
                    // A ret value of "1" marks success. Any other value is treated as failure, and
                    // the server's msg text is passed on as the reason.
                    if (resultUser.getRet().equals("1")) {
                        // The typed name and the untransformed password are attached to the
                        // returned user before it is handed to the UI thread.
                        resultUser.setLoginName(userName);
                        resultUser.setLoginPwd(pwd);
                        msg.obj = resultUser;
                        msg.what = REGIST_SUCCESS;
                        myHandler.sendMessage(msg);
                    } else {
                        msg.obj = resultUser.getMsg();
                        msg.what = REGIST_FAIL;
                        myHandler.sendMessage(msg);
                    }
                } else {
                    // A null result or an I/O error gives this fixed text, which MyHandler appends
                    // after its own failure prefix.
                    msg.obj = "注册失败";
                    msg.what = REGIST_FAIL;
                    myHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 点击删除键以后，光标定位到输入框后面
     *
     * @param edit
     */
    public void setEditTextSelection(EditText edit) {
        if (edit == null) {
            return;
        }
        // Moves the cursor after the last character; an empty field gives position 0.
        edit.setSelection(edit.getEditableText().length());
    }

    private void addListener() {
        top_back_iv.setOnClickListener(this);
        regist_btn.setOnClickListener(this);
        regist_username_et.setOnFocusChangeListener(this);
        regist_pwd_et.setOnFocusChangeListener(this);
        regist_sure_pwd_et.setOnFocusChangeListener(this);
        regist_username_delete_iv.setOnClickListener(this);
        regist_pwd_delete_iv.setOnClickListener(this);
        regist_sure_pwd_delete_iv.setOnClickListener(this);

        // Each of the three watchers updates its own counter, toggles its own clear icon and
        // recomputes the button state from all three counters, so the result does not depend on
        // which field changed last.
        regist_username_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userNameLength = s.length();
                if (userNameLength > 0) {
                    regist_username_delete_iv.setVisibility(View.VISIBLE);
                } else {
                    regist_username_delete_iv.setVisibility(View.INVISIBLE);
                }
                // Example: name 3 characters, password 6, confirm 0 leaves the button disabled
                // until the confirm field gets a character.
                if (userNameLength > 0 && pwdLength > 0 && surepwdLength > 0) {
                    regist_btn.setEnabled(true);
                } else {
                    regist_btn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        regist_pwd_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pwdLength = s.length();
                if (pwdLength > 0) {
                    regist_pwd_delete_iv.setVisibility(View.VISIBLE);
                } else {
                    regist_pwd_delete_iv.setVisibility(View.INVISIBLE);
                }
                if (userNameLength > 0 && pwdLength > 0 && surepwdLength > 0) {
                    regist_btn.setEnabled(true);
                } else {
                    regist_btn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        regist_sure_pwd_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                surepwdLength = s.length();
                if (surepwdLength > 0) {
                    regist_sure_pwd_delete_iv.setVisibility(View.VISIBLE);
                } else {
                    regist_sure_pwd_delete_iv.setVisibility(View.INVISIBLE);
                }
                if (userNameLength > 0 && pwdLength > 0 && surepwdLength > 0) {
                    regist_btn.setEnabled(true);
                } else {
                    regist_btn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 输入框获取焦点后，是否显示删除键功能
     *
     * @param view
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // On gaining focus, the clear icon reappears and the cursor moves to the end only if the
        // field has text. Losing focus always hides the icon.
        switch (view.getId()) {
            case R.id.regist_username_et:
                if (hasFocus) {
                    if (userNameLength > 0) {
                        regist_username_delete_iv.setVisibility(View.VISIBLE);
                        setEditTextSelection(regist_username_et);
                    }
                } else {
                    regist_username_delete_iv.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.regist_pwd_et:
                if (hasFocus) {
                    if (pwdLength > 0) {
                        regist_pwd_delete_iv.setVisibility(View.VISIBLE);
                        setEditTextSelection(regist_pwd_et);
                    }
                } else {
                    regist_pwd_delete_iv.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.regist_sure_pwd_et:
                if (hasFocus) {
                    if (surepwdLength > 0) {
                        regist_sure_pwd_delete_iv.setVisibility(View.VISIBLE);
                        setEditTextSelection(regist_sure_pwd_et);
                    }
                } else {
                    regist_sure_pwd_delete_iv.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Sizes the top strip to the status bar height and colors it, so it fills the area the
     * translucent status bar overlaps. Below API 19 the layout is left as it is.
     */
    private void initHead() {
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top_state_color_ll = (LinearLayout) findViewById(R.id.top_state_color_ll);
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            layoutParams.gravity = Gravity.TOP;
            top_state_color_ll.setLayoutParams(layoutParams);
            top_state_color_ll.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityList.removeActivity(this);
    }

    /**
     * Static nested class with an explicit reference to the activity, so it can show toasts and
     * finish the activity when a result arrives.
     */
    private static class MyHandler extends Handler {

        RegistActivity act;

        public MyHandler(RegistActivity act) {
            this.act = act;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is a User for REGIST_SUCCESS and a String for REGIST_FAIL, as set in regist.
            switch (msg.what) {
                case REGIST_SUCCESS:
                    User user = (User) msg.obj;
                    Toast.makeText(act, "注册成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // Hands the mobile value from the server's user object, under the key
                    // "Mobile", to whoever started this activity for a result.
                    intent.putExtra("Mobile", user.getMobile());
                    act.setResult(Activity.RESULT_OK, intent);
                    act.finish();
                    break;
                case REGIST_FAIL:
                    String tip = (String) msg.obj;
                    // An empty reason shows only the fixed failure text; otherwise the reason
                    // follows it after a comma.
                    if (tip.length() > 0) {
                        Toast.makeText(act, "注册失败，" + tip, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(act, "注册失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
