/*
 * Lets a user request a password reset by entering their account. The confirm button starts a
 * background request; an account containing "@" is sent with type "1", and anything else with type
 * "2". The worker hands its result back through runOnUiThread, which hides the wait dialog, shows
 * the server's message and closes the screen on success. A destroyed flag set in onDestroy makes a
 * result that arrives after the screen has closed do nothing.
 */
package com.bravazo.wjhApp2;

import android.os.Build;
import android.os.Bundle;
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

import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dao.UserDao;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.DisplayUtil;

import java.io.IOException;

/**
 * 找回密码
 */
public class FindPasswordActivity extends ActivityBase implements View.OnClickListener{
	private ImageView top_back_iv;
	private EditText findpw_username_et;
	private ImageView findpw_username_delete_iv;
	private Button findpw_sure_btn;
	private IDialog waitDialog;
	/**
	 * Written in onDestroy and read by the result runnable, both on the main thread, so a late
	 * response skips all UI work.
	 */
	private boolean destroyed = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if(Build.VERSION.SDK_INT>=19){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_findpassword);
		initHead();
		waitDialog = new WaitDialog().create(FindPasswordActivity.this);
		initView();
		addListenner();

		ActivityList.addActivity(this);
	}

	/**
	 * Length of the account field as last reported by the watcher; 0 disables the confirm button.
	 */
	private int userNameLength = 0;

	private void addListenner() {
		top_back_iv.setOnClickListener(this);
		findpw_sure_btn.setOnClickListener(this);
		findpw_username_delete_iv.setOnClickListener(this);
		// 编辑框输入账号实时监测。
		findpw_username_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				userNameLength = s.length();
				if (userNameLength > 0) {
					findpw_username_delete_iv.setVisibility(View.VISIBLE);
				} else {
					findpw_username_delete_iv.setVisibility(View.INVISIBLE);
				}
				// The confirm button is usable only while the account field is non-empty.
				if (userNameLength > 0) {
					findpw_sure_btn.setEnabled(true);
				} else {
					findpw_sure_btn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_iv:
			finish();
			break;
		case R.id.findpw_username_delete_iv:
			findpw_username_et.setText("");
			userNameLength = 0;
			break;
		case R.id.findpw_sure_btn:
			String account = findpw_username_et.getText().toString();
			String type = "2";
			if(account.contains("@")){
				type = "1";
			}
			showWait();
			getPassword(account, type);
			break;

		default:
			break;
		}
	}

	private void getPassword(final String username, final String type) {
		Runnable mRunnable = new Runnable() {
			// Written on the worker thread, then read by the inner runnable once it is posted to
			// the main thread.
			VerificationModel ver = null;
			@Override
			public void run() {
				try {
					ver = UserDao.getInstance().getPassword(type, username);
				} catch (IOException e) {
					e.printStackTrace();
					ver = null;
				}
				// Moves the result to the main thread, where the dialog, toasts and finish must
				// run.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (destroyed) {
							return;
						}
						hideWait();
						if (ver != null) {
							// ret "1" shows the server's message and closes the screen; any other
							// ret shows the message and leaves the form open.
							if (ver.getRet().equals("1")) {
								showToast(ver.getMsg());
								finish();
							} else {
								showToast(ver.getMsg());
							}
						} else {
							// A null result, from an IOException or a null return, gets a fixed
							// failure text.
							showToast("重置密码失败");
						}
					}
				});
			}
		};
		new Thread(mRunnable).start();
	}

	private void initView() {
		top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
		findpw_username_et = (EditText) findViewById(R.id.findpw_username_et);
		findpw_username_delete_iv = (ImageView) findViewById(R.id.findpw_username_delete_iv);
		findpw_username_delete_iv.setVisibility(View.INVISIBLE);
		findpw_sure_btn = (Button) findViewById(R.id.findpw_sure_btn);
	}

	private void showToast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	private void showWait(){
		if(waitDialog == null){
			waitDialog = new WaitDialog().create(this);
		}
		waitDialog.show();
	}
	private void hideWait(){
		if(waitDialog != null){
			waitDialog.dismiss();
		}
	}

	//顶部状态栏设置颜色
	private void initHead() {
		if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT){//4.4+全透明状态栏
			LinearLayout topll = (LinearLayout) findViewById(R.id.top_state_color_ll);
			int statusHeight =DisplayUtil.getStatusBarHeight(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,statusHeight);
			params.gravity=Gravity.TOP;
			topll.setLayoutParams(params);
			topll.setBackgroundColor(getResources().getColor(R.color.statusColor));
		}
	}

	@Override
	protected void onDestroy() {
		// Set before hiding the dialog, so a result posted after this point returns early.
		destroyed = true;
		hideWait();
		super.onDestroy();
		ActivityList.removeActivity(this);
	}
}
