/*
 * Lets the signed-in user change their password. The screen shows the stored login name and
 * collects the old and new passwords, then sends them to the server on a background thread. Text
 * watchers keep oldpwdLength and newpwdLength in step with the two fields, and those counts decide
 * delete-icon visibility, button enablement and focus behaviour. The worker thread reports back by
 * sending a Message with what set to EDITPW_SUCCESS or EDITPW_FAIL and a text obj to MyHandler,
 * which runs on the main thread. On success MyHandler opens LoginActivity with the FromEditPw flag
 * and closes this screen.
 */
package com.bravazo.wjhApp2;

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
import android.widget.TextView;
import android.widget.Toast;

import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dao.UserDao;
import com.bravazo.wjhApp2.util.DisplayUtil;

import java.io.IOException;

/**
 * 修改密码
 */
public class EditPwActivity extends ActivityBase implements View.OnFocusChangeListener,View.OnClickListener{

	private TextView editPw_username_tv;
	private EditText editPw_old_pwd_et;
	private EditText editPw_new_pwd_et;
	private ImageView editPw_username_delete_iv;
	private ImageView editPw_old_pwd_delete_iv;
	private ImageView editPw_new_pwd_delete_iv;
	/**
	 * Created in onCreate on the main thread, so it runs the worker thread's results there, where
	 * toasts and activity changes are allowed.
	 */
	private MyHandler myHandler;
	private Button editPw_btn;
	private ImageView top_back_iv;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_edit_password);
		// On API 19+ the status bar becomes translucent, and initHead then sizes a placeholder
		// strip to sit under it.
		if(Build.VERSION.SDK_INT>=19){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		initHead();
		initView();
		addListener();
		// Handler's implicit no-argument super constructor binds to the calling thread's looper,
		// which is the main thread here.
		myHandler = new MyHandler(this);

		// Registered here and removed again in onDestroy, so the list holds only live screens.
		ActivityList.addActivity(this);
	}

	private void initView() {
		top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
		editPw_username_tv = (TextView) findViewById(R.id.editPw_username_tv);
		editPw_old_pwd_et = (EditText) findViewById(R.id.editPw_old_pwd_et);
		editPw_new_pwd_et = (EditText) findViewById(R.id.editPw_new_pwd_et);
		editPw_username_delete_iv = (ImageView) findViewById(R.id.editPw_username_delete_iv);
		editPw_old_pwd_delete_iv = (ImageView) findViewById(R.id.editPw_old_pwd_delete_iv);
		editPw_new_pwd_delete_iv = (ImageView) findViewById(R.id.editPw_new_pwd_delete_iv);
		// The delete icons start hidden, and the text watchers show them once their field holds
		// text.
		editPw_username_delete_iv.setVisibility(View.INVISIBLE);
		editPw_old_pwd_delete_iv.setVisibility(View.INVISIBLE);
		editPw_new_pwd_delete_iv.setVisibility(View.INVISIBLE);

		editPw_btn = (Button) findViewById(R.id.editPw_btn);

		// 设置账号
		editPw_username_tv.setText(DataClass.getUser(getApplicationContext()).getLoginName());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_back_iv:
			finish();
			break;
		case R.id.editPw_btn:
			// Both values are trimmed, so input of only spaces enables the button (raw length > 0)
			// but still falls into the toast branch below.
			String oldpassword = editPw_old_pwd_et.getText().toString().trim();
			String newpassword = editPw_new_pwd_et.getText().toString().trim();
			if (!"".equals(oldpassword) && !"".equals(newpassword)) {
				editPw(oldpassword, newpassword);
			} else {
				Toast.makeText(this, "请正确输入密码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.editPw_old_pwd_delete_iv:
			editPw_old_pwd_et.setText("");
			// setText("") also fires the text watcher, which hides the icon and disables the
			// button.
			oldpwdLength = 0;
			break;

		case R.id.editPw_new_pwd_delete_iv:
			editPw_new_pwd_et.setText("");
			newpwdLength = 0;
			break;

		default:
			break;
		}
	}

	/**
	 * Runs the request off the main thread. Server ret "1" becomes EDITPW_SUCCESS with the
	 * server's msg, any other ret becomes EDITPW_FAIL with the server's msg, and an IOException or
	 * null result becomes EDITPW_FAIL with a fixed failure text.
	 */
	private void editPw(String oldpassword, String newpassword) {
		Runnable mRunnable =new Runnable() {
			
			@Override
			public void run() {
				VerificationModel ver = null;
				// Obtained from myHandler so the message's target is already set and sendMessage
				// delivers it to handleMessage.
				Message message = myHandler.obtainMessage();
				try {
					ver = UserDao.getInstance().editPassword(DataClass.getUserId(EditPwActivity.this), oldpassword,newpassword);
				} catch (IOException e) {
					e.printStackTrace();
					ver = null;
				}
				if (ver != null) {
					// ret is compared as the string "1", not as a number.
					if (ver.getRet().equals("1")) {
						message.obj = ver.getMsg();
						message.what = EDITPW_SUCCESS;
						myHandler.sendMessage(message);
					}else {
						message.obj = ver.getMsg();
						message.what = EDITPW_FAIL;
						myHandler.sendMessage(message);
					}
				}else {
					message.obj = "修改密码失败";
					message.what = EDITPW_FAIL;
					myHandler.sendMessage(message);
				}
			}
		};
		new Thread(mRunnable).start();
	}

	/**
	 * Character counts of the two password fields as last reported by the watchers; 0 means the
	 * field is empty.
	 */
	private int oldpwdLength = 0;
	private int newpwdLength = 0;
	/**
	 * Message.what codes shared by the worker thread and MyHandler.
	 */
	public static final int EDITPW_SUCCESS = 1;
	public static final int EDITPW_FAIL = 2;


	/**
	 * Puts the cursor after the last character, for example at 6 for a 6-character password; a
	 * null field is ignored.
	 */
	public void setEditTextSelection(EditText et) {
		if (et == null)
			return;
		Editable editable = et.getEditableText();
		et.setSelection(editable.length());
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On gaining focus the delete icon appears only if the field has text, and the cursor
		// moves to the end; losing focus always hides the icon.
		switch (v.getId()) {
		case R.id.editPw_old_pwd_et:
			if (hasFocus) {
				if (oldpwdLength > 0) {
					editPw_old_pwd_delete_iv.setVisibility(View.VISIBLE);
					setEditTextSelection(editPw_old_pwd_et);
				}
			} else {
				editPw_old_pwd_delete_iv.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.editPw_new_pwd_et:
			if (hasFocus) {
				if (newpwdLength > 0) {
					editPw_new_pwd_delete_iv.setVisibility(View.VISIBLE);
					setEditTextSelection(editPw_new_pwd_et);
				}
			} else {
				editPw_new_pwd_delete_iv.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}

	private void addListener() {
		top_back_iv.setOnClickListener(this);
		editPw_btn.setOnClickListener(this);
		editPw_old_pwd_et.setOnFocusChangeListener(this);
		editPw_new_pwd_et.setOnFocusChangeListener(this);
		editPw_username_delete_iv.setOnClickListener(this);
		editPw_old_pwd_delete_iv.setOnClickListener(this);
		editPw_new_pwd_delete_iv.setOnClickListener(this);
		// 编辑框输入旧密码实时监测。
		editPw_old_pwd_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				oldpwdLength = s.length();
				if (oldpwdLength > 0) {
					editPw_old_pwd_delete_iv.setVisibility(View.VISIBLE);
				} else {
					editPw_old_pwd_delete_iv.setVisibility(View.INVISIBLE);
				}
				// The button is enabled only while both fields are non-empty, for example old
				// length 6 and new length 0 leaves it disabled.
				if (oldpwdLength > 0 && newpwdLength > 0) {
					editPw_btn.setEnabled(true);
				} else {
					editPw_btn.setEnabled(false);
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
		// 编辑框输入新密码实时监测。
		editPw_new_pwd_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				newpwdLength = s.length();
				if (newpwdLength > 0) {
					editPw_new_pwd_delete_iv.setVisibility(View.VISIBLE);
				} else {
					editPw_new_pwd_delete_iv.setVisibility(View.INVISIBLE);
				}
				// Same rule as the old-password watcher, so either field changing re-evaluates the
				// button.
				if (oldpwdLength > 0 && newpwdLength > 0) {
					editPw_btn.setEnabled(true);
				} else {
					editPw_btn.setEnabled(false);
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

	/**
	 * Static nested handler that receives the worker thread's messages on the main thread.
	 */
	private static class MyHandler extends Handler {
		EditPwActivity act;
		public MyHandler(EditPwActivity activity){
			act = activity;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EDITPW_SUCCESS:
				// Success sends the user back to login with FromEditPw true and closes this
				// screen.
				Toast.makeText(act, "修改密码成功，请重新登录", Toast.LENGTH_SHORT).show();
				Intent editPwIntent = new Intent(act, LoginActivity.class);
				editPwIntent.putExtra("FromEditPw", true);
				act.startActivity(editPwIntent);
				act.finish();
				break;
			case EDITPW_FAIL:
				// obj is always the String set by the worker, either the server message or the
				// fixed failure text.
				String failMsg = (String) msg.obj;
				Toast.makeText(act, failMsg, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	// 顶部状态栏设置颜色
	private void initHead() {
		// Gives the placeholder strip the status bar's height and colour so content starts below
		// the translucent bar.
		if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT){//4.4+全透明状态栏
			LinearLayout topll = (LinearLayout) findViewById(R.id.top_state_color_ll);
			int statusHeight =DisplayUtil.getStatusBarHeight(EditPwActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,statusHeight);
			params.gravity=Gravity.TOP;
			topll.setLayoutParams(params);
			topll.setBackgroundColor(getResources().getColor(R.color.statusColor));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		ActivityList.removeActivity(this);
	}
}
