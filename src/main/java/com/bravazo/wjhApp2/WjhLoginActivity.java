/*
 * Shows a phone-and-password login screen whose phone, password and remember flag live in the
 * "userData" preferences; they are loaded into the fields on create and resume and written back on
 * stop. A login runs on a background thread: it passes the password through CipherUtil, asks
 * UserDao, stores a successful User in DataClass and posts a result string to MyHandler. On the
 * main thread the handler closes the wait dialog and either returns to the caller, restarts at the
 * main screen, or shows the error text. The back key and the title logo both clear ActivityList.
 */
package com.bravazo.wjhApp2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.CipherUtil;
import com.bravazo.wjhApp2.util.ClickUtil;
import com.jalvilio.beans.User;
import com.jalvilio.dao.UserDao;
import com.jalvilio.dial.WaitDialog2;
import com.jalvilio.resourse.ActivityList;
import com.jalvilio.resourse.DataClass;

import java.io.IOException;

public class WjhLoginActivity extends Activity implements View.OnClickListener {
	private EditText ed_phone = null;
	private EditText ed_password = null;
	private Button btn_login = null;
	private TextView title_name;
	private ImageView title_logo;
	private CheckBox save_date = null;
	private String phone = null;
	private String password = null;
	private SharedPreferences user_data = null;
	private SharedPreferences.Editor editor = null;
	private boolean relogin;
	/**
	 * Public flag; a successful login leads to navigation only while this is true. The login
	 * button sets it to true before each attempt.
	 */
	public boolean actionNow = true;

	private IDialog iDialog;

	// 注册
	private TextView txt_regist;
	private static final int START_REGIST = 100;
	/**
	 * Message what value that marks login results; MyHandler ignores any message without it.
	 */
	private static int LOGIN_RESULT = 1;

	private static final String TABLE_NAME = "userData";

	// 防止按钮连续点击
	private ClickUtil cu = ClickUtil.getInstance();

	private String fromAct = "";

	/**
	 * Built during field setup, which runs on the main thread, so the Handler is bound to the main
	 * looper and handleMessage may touch views.
	 */
	private final MyHandler handler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_whjactivity);

		// On API levels above 9 this lifts every StrictMode thread restriction for the main
		// thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Relogin hides the title logo, makes the back key only close activities, and sends a
		// successful login to the main screen instead of back to the caller.
		relogin = this.getIntent().getBooleanExtra("Relogin", false);
		// 获取启动当前activity来源
		fromAct = this.getIntent().getStringExtra("fromActivity");

		// initView must run first: addListener attaches to the views it finds, and autoLogin reads
		// the checkbox state it restores.
		initView();
		addListener();
		// 记住密码时自动登录；修改密码后以 notAuto 打开时不自动登录
		if (!getIntent().getBooleanExtra("notAuto", false)) {
			autoLogin();
		}

		ActivityList.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so values committed in onStop or onActivityResult
		// show up again in the fields.
		save_date.setChecked(user_data.getBoolean("isSave", false));
		ed_phone.setText(user_data.getString("phone", ""));
		ed_password.setText(user_data.getString("password", ""));
	}

	private void addListener() {
		btn_login.setOnClickListener(this);
		txt_regist.setOnClickListener(this);
		title_logo.setOnClickListener(this);
	}

	private void initView() {
		user_data = getSharedPreferences(TABLE_NAME, 0);
		title_name = (TextView) findViewById(R.id.title_name);
		title_logo = (ImageView) findViewById(R.id.title_logo);

		title_name.setText("登录水刀管家");
		if (relogin) {
			title_logo.setVisibility(View.INVISIBLE);
		} else {
			title_logo.setVisibility(View.VISIBLE);
		}

		editor = user_data.edit();
		ed_phone = (EditText) findViewById(R.id.edit_user);
		ed_password = (EditText) findViewById(R.id.password);
		btn_login = (Button) findViewById(R.id.btn_login);
		save_date = (CheckBox) findViewById(R.id.login_chk);
		txt_regist = (TextView) findViewById(R.id.txt_regist);
		save_date.setChecked(user_data.getBoolean("isSave", false));
		ed_phone.setText(user_data.getString("phone", ""));
		ed_password.setText(user_data.getString("password", ""));

		iDialog = new WaitDialog2();
		iDialog.create(this);
	}

	private void autoLogin() {
		// The checkbox is checked only if "isSave" was stored as true, so auto-login needs a
		// remembered password.
		if (save_date.isChecked()) {
			loginMethod();
		}
	}

	@Override
	public void onClick(View v) {
		if (cu.isDouble()) {
			return;
		}

		switch (v.getId()) {
		case R.id.btn_login:
			actionNow = true;
			loginMethod();
			break;
		case R.id.txt_regist:
			Intent intent = new Intent(this, RegistActivity.class);
			// The registration result comes back through onActivityResult with this request code.
			startActivityForResult(intent, START_REGIST);
			break;
		case R.id.title_logo:
			ActivityList.finishAllActivity();
			Intent intent2 = new Intent(this, WjhMainFragActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 终止程序,返回主页
			if (relogin) {
				ActivityList.finishAllActivity();
			} else {
				ActivityList.finishAllActivity();
				Intent intent = new Intent(this, WjhMainFragActivity.class);
				startActivity(intent);
			}
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful registrations are handled. The returned mobile number replaces the phone
		// both on screen and in preferences, and the password is blanked in both places.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case START_REGIST:
				// 获取返回的手机号
				String phone = data.getExtras().getString("Mobile", "");
				ed_phone.setText(phone);
				// 清空密码
				ed_password.setText("");
				editor.putString("phone", phone);
				editor.putString("password", "");
				editor.commit();
				break;
			default:
				break;
			}
		}
	}

	private void loginMethod() {
		phone = ed_phone.getText().toString().trim();
		// If either trimmed field is empty, it returns quietly, with no dialog and no message.
		if (phone.equals("")
				|| ed_password.getText().toString().trim().equals("")) {
			return;
		}
		// The trimmed text is passed through CipherUtil, and the result goes both to the server
		// call and onto the stored User.
		password = CipherUtil.generatePassword(ed_password.getText().toString()
				.trim());
		iDialog.show();
		Thread thread = new Thread() {
			@Override
			public void run() {
				UserCheck userCheck = null;
				// The message is obtained before the try, so the success path and the IOException
				// path each send exactly one message. An obj of "true" means success; any other
				// string is shown as an error.
				Message message = handler.obtainMessage();
				message.what = LOGIN_RESULT;
				try {
					userCheck = login(phone, password);
					if (userCheck.isFlag()) {
						User user = userCheck.getUser();
						user.setLoginName(phone);
						user.setPassword(password);
						user.setLogined(true);
						DataClass.setUser(user);
						message.obj = "true";
					} else {
						message.obj = "帐号或密码不正确";
					}
				} catch (IOException e) {
					e.printStackTrace();
					message.obj = "网络通讯出现异常请稍后再尝试";
				}
				handler.sendMessage(message);
			}
		};
		thread.start();
	}

	/**
	 * Holds the login outcome: flag becomes true only when UserDao returned a non-null User, which
	 * then sits in user.
	 */
	class UserCheck {
		boolean flag = false;
		User user = null;

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}
	}

	private UserCheck login(String phone, String password) throws IOException {
		UserCheck userCheck = new UserCheck();
		UserDao dao = new UserDao();
		User user = dao.Login(phone, password);
		if (user != null) {
			userCheck.setFlag(true);
			userCheck.setUser(user);
		}
		return userCheck;
	}

	@Override
	protected void onStop() {
		// The phone is always saved. The raw password text and isSave are kept only while the box
		// is checked; otherwise both are cleared. This method can set "logined" to true but never
		// resets it.
		if (editor != null) {
			editor.putString("phone", ed_phone.getText().toString());
			if (save_date.isChecked()) {
				editor.putString("password", ed_password.getText().toString());
				editor.putBoolean("isSave", save_date.isChecked());
			} else {
				editor.putString("password", "");
				editor.putBoolean("isSave", false);
			}

			if (DataClass.getUser() != null && DataClass.getUser().isLogined()) {
				editor.putBoolean("logined", true);
			}

			editor.commit();
		}
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityList.removeActivity(this);
		System.gc();
	}

	/**
	 * Static handler that reaches the activity through la, which the constructor sets once.
	 */
	private static class MyHandler extends Handler {
		private WjhLoginActivity la = null;

		public MyHandler(WjhLoginActivity activity) {
			la = activity;
			
		}

		@Override
		public void handleMessage(Message msg) {
			if (la != null && msg.what == LOGIN_RESULT) {
				la.iDialog.dismiss();
				String message = (String) msg.obj;
				// On success with relogin set, it finishes all activities, opens the main screen
				// and finishes this one. Without relogin it returns RESULT_OK to the caller. A
				// success while actionNow is false does nothing.
				if (message.equals("true") && la.actionNow) {
					if (la.relogin) {
						ActivityList.finishAllActivity();
						Intent intent = new Intent(la, WjhMainFragActivity.class);
						la.startActivity(intent);
						la.finish();
					} else {
						la.setResult(RESULT_OK);
						la.finish();
					}
				} else if (!message.equals("true")) {
					Toast.makeText(la, message, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
