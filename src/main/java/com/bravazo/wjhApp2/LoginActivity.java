/*
 * Runs the login screen: it shows saved credentials, keeps the login button enabled only while
 * both fields hold text, and sends a login request with the device id. LoginPresenter does the
 * work. setLoginInfo is its callback for filling the fields, and login() passes it the trimmed
 * username, password, imei and a MyHandler. The result arrives as a Message on that handler, which
 * hides the wait dialog and either finishes with RESULT_OK or shows an error toast. The fields
 * userNameLength and pwdLength are shared by the text watchers, the focus listener and the delete
 * buttons.
 */
package com.bravazo.wjhApp2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.inter.ILoginView;
import com.bravazo.wjhApp2.presenter.LoginPresenter;

import java.util.List;

// 初始化界面
// 监听事件
// 显示等待
// 注册_状态返回_等待隐藏_销毁
public class LoginActivity extends ActivityBase implements ILoginView, View.OnFocusChangeListener, View.OnClickListener {
    /**
     * START_REGIST and LOGIN_PERMISSION are request codes that come back in onActivityResult and
     * onPermissionsGranted. LOGIN_SUCCESS and LOGIN_FAIL are the msg.what values that MyHandler
     * acts on.
     */
    public static final int START_REGIST = 100;
    public static final int LOGIN_SUCCESS = 1;
    public static final int LOGIN_FAIL = 2;
    public static final int LOGIN_PERMISSION = 1000;

    private ImageView login_back_iv;
    private EditText login_username_et;
    private EditText login_pwd_et;
    private ImageView login_username_delete_iv;
    private ImageView login_pwd_delete_iv;
    private ImageView login_pwd_see_iv;
    private Button login_btn;
    private TextView regist_tv;
    private TextView forget_psw_tv;

    /**
     * Created in onCreate. showWait builds it again if it is null, so later code does not depend
     * on the first creation having happened.
     */
    private IDialog waitDialog;
    private MyHandler myHandler;

    /**
     * Cached lengths of the two fields, updated by the text watchers and reset by the delete
     * buttons. The button-enable rule and the delete-icon visibility read these cached values
     * rather than the live text.
     */
    private int userNameLength = 0;
    private int pwdLength = 0;
    /**
     * Stays empty until a permission check passes and the telephony service fills it, just before
     * login() is called.
     */
    private String imei = "";

    /**
     * Set from the "FromEditPw" extra. When true, setLoginInfo fills in the saved username but
     * leaves the password field empty.
     */
    private boolean isFromEditPw=false;

    private LoginPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The handler is created here, and login() passes it to the presenter. onDestroy later
        // detaches it from this activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        isFromEditPw=getIntent().getBooleanExtra("FromEditPw",false);

        waitDialog = new WaitDialog().create(this);
        presenter = new LoginPresenter(this, this);
        presenter.getLoginInfo();

        myHandler = new MyHandler(this);

        ActivityList.addActivity(this);
    }

    //权限处理
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The permission result is matched on LOGIN_PERMISSION, and both permissions are checked
        // again. Only if both are granted are the device id read and login() called, so a partial
        // grant does nothing.
        if (requestCode == LOGIN_PERMISSION) {
            if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
                login();
            }
        }
    }

    //显示login信息
    @Override
    public void setLoginInfo(String username, String password) {
        // An empty username clears both fields. A saved password is therefore never shown without
        // its username.
        if (username.length() > 0) {
            login_username_et.setText(username);

            if (isFromEditPw) {
                login_pwd_et.setText("");
            }else{
                login_pwd_et.setText(password);
            }
        } else {
            login_username_et.setText("");
            login_pwd_et.setText("");
        }
    }

    //初始化控件
    @Override
    public void initView() {
        login_back_iv = findViewById(R.id.login_back_iv);
        login_username_et = findViewById(R.id.login_username_et);
        login_pwd_et = findViewById(R.id.login_pwd_et);
        login_username_delete_iv = findViewById(R.id.login_username_delete_iv);
        login_pwd_delete_iv = findViewById(R.id.login_pwd_delete_iv);
        login_username_delete_iv.setVisibility(View.INVISIBLE);
        login_pwd_delete_iv.setVisibility(View.INVISIBLE);
        login_pwd_see_iv = findViewById(R.id.login_pwd_see_iv);
        login_pwd_see_iv.setSelected(false);
        login_btn = findViewById(R.id.login_btn);
        regist_tv = findViewById(R.id.regist_tv);
        forget_psw_tv = findViewById(R.id.forget_psw_tv);
    }

    private void showWait() {
        // Rebuilds the dialog on demand, so calling this after the field was cleared still shows a
        // dialog.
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

    //登陆操作
    private void login() {
        // Both values are trimmed before sending. For example, " 138 " is sent as "138".
        String username = login_username_et.getText().toString().trim();
        String password = login_pwd_et.getText().toString().trim();
        showWait();
        presenter.login(username, password, imei, myHandler);
    }

    //点击监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back_iv:
                finish();
                break;
            case R.id.login_btn:
                // The login path needs both permissions. When either is missing, the click only
                // requests them, and onPermissionsGranted continues the login once the user grants
                // them.
                if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    imei = telephonyManager.getDeviceId();
                    login();
                } else {
                    requestPermission(LOGIN_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
                }
                break;
            case R.id.login_pwd_see_iv:
                // The selected state of the eye icon means the password is shown in plain text.
                // Each tap flips the state and the transformation method together, then moves the
                // cursor back to the end of the text.
                if (login_pwd_see_iv.isSelected()) {
                    login_pwd_see_iv.setSelected(false);
                    login_pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    setEditTextSelection(login_pwd_et);
                } else {
                    login_pwd_see_iv.setSelected(true);
                    login_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    setEditTextSelection(login_pwd_et);
                }
                break;
            case R.id.login_username_delete_iv:
                login_username_et.setText("");
                // The length is reset here as well as through the text watcher, so the cached
                // value is zero right after the clear.
                userNameLength = 0;
                break;
            case R.id.login_pwd_delete_iv:
                login_pwd_et.setText("");
                pwdLength = 0;
                break;
            case R.id.regist_tv:
                Intent intent = new Intent(this, RegistActivity.class);
                // Started for a result, so that onActivityResult can fill in the newly registered
                // mobile number as the username.
                startActivityForResult(intent, START_REGIST);
                break;
            case R.id.forget_psw_tv:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
        }
    }

    //注册成功返回操作方式
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns early, so super.onActivityResult is not reached
        // in that case.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case START_REGIST:
                // Reads the "Mobile" extra returned by registration, puts it in the username field
                // and moves the cursor to its end.
                String mobile = data.getStringExtra("Mobile");
                login_username_et.setText(mobile);
                setEditTextSelection(login_username_et);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Puts the cursor after the last character. For "abc", the selection becomes 3. A null
     * EditText is ignored.
     */
    public void setEditTextSelection(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setSelection(editText.getEditableText().length());
    }

    //控件监听初始化
    @Override
    public void addListener() {
        login_back_iv.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        regist_tv.setOnClickListener(this);
        forget_psw_tv.setOnClickListener(this);
        login_username_et.setOnFocusChangeListener(this);
        login_pwd_et.setOnFocusChangeListener(this);
        login_pwd_see_iv.setOnClickListener(this);
        login_username_delete_iv.setOnClickListener(this);
        login_pwd_delete_iv.setOnClickListener(this);
        // Both watchers apply the same rule after every edit. The delete icon shows while its own
        // field is non-empty, and the login button is enabled only when both cached lengths are
        // above zero.
        login_username_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userNameLength = s.length();
                if (userNameLength > 0) {
                    login_username_delete_iv.setVisibility(View.VISIBLE);
                } else {
                    login_username_delete_iv.setVisibility(View.INVISIBLE);
                }
                // Example: username "ab" gives 2 and an empty password gives 0, so the button
                // stays disabled until a password character is typed.
                if (userNameLength > 0 && pwdLength > 0) {
                    login_btn.setEnabled(true);
                } else {
                    login_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        login_pwd_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pwdLength = s.length();
                if (pwdLength > 0) {
                    login_pwd_delete_iv.setVisibility(View.VISIBLE);
                } else {
                    login_pwd_delete_iv.setVisibility(View.INVISIBLE);
                }
                if (userNameLength > 0 && pwdLength > 0) {
                    login_btn.setEnabled(true);
                } else {
                    login_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.login_username_et:
                // Gaining focus shows the delete icon only if the field already has text. Losing
                // focus always hides it, even when text remains.
                if (hasFocus) {
                    if (userNameLength > 0) {
                        login_username_delete_iv.setVisibility(View.VISIBLE);
                    }
                } else {
                    login_username_delete_iv.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.login_pwd_et:
                if (hasFocus) {
                    if (pwdLength > 0) {
                        login_pwd_delete_iv.setVisibility(View.VISIBLE);
                    }
                } else {
                    login_pwd_delete_iv.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed and the activity reference is cleared before teardown, so a
        // login result that arrives late finds act null and is ignored.
        myHandler.removeCallbacksAndMessages(null);
        myHandler.act = null;
        hideWait();
        super.onDestroy();
        ActivityList.removeActivity(this);
    }

    /**
     * Static nested class, so it holds the activity only through the act field, which onDestroy
     * clears.
     */
    private static class MyHandler extends Handler {
        LoginActivity act;

        public MyHandler(LoginActivity loginActivity) {
            this.act = loginActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (act == null) {
                return;
            }
            // The wait dialog is dismissed for every message, whatever its what value.
            act.hideWait();
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    Toast.makeText(act, "登录成功", Toast.LENGTH_SHORT).show();
                    // On success the login flag is stored through DataClass, and RESULT_OK is
                    // returned to whichever activity started this one for a result.
                    DataClass.setIsLogin(true, act);
                    act.setResult(Activity.RESULT_OK);
                    act.finish();
                    break;
                case LOGIN_FAIL:
                    String message = (String) msg.obj;
                    // msg.obj is expected to be a String. An empty message falls back to the
                    // generic failure text.
                    if (message.length() > 0) {
                        Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(act, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
