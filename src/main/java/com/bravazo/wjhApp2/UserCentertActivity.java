/*
 * Shows the signed-in user's profile page in a WebView, with native buttons to edit it, reset the
 * password, check for updates and sign out. onCreate builds the views, listeners, progress dialog
 * and preferences. It then loads the page for the user held by DataClass, or starts the login
 * screen and loads the page once onActivityResult sees a successful login. Password changes from
 * the dialog run UserDao on a worker thread and report back through MyHandler, which dismisses
 * both dialogs and toasts the message. Returning from the edit screen reloads the page and
 * refreshes the cached User in the background.
 */
package com.bravazo.wjhApp2;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.WebLinkUtil;
import com.jalvilio.beans.JSObj;
import com.jalvilio.beans.User;
import com.jalvilio.connections.HttpRequest;
import com.jalvilio.dao.UserDao;
import com.jalvilio.dial.WaitDialog2;
import com.jalvilio.resourse.ActivityList;
import com.jalvilio.resourse.DataClass;
import com.jalvilio.tools.UpdateVersion;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * 用户中心
 */
public class UserCentertActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Name of the SharedPreferences file opened in configShare; cleanPwd writes the logined flag
	 * and the blanked password into it.
	 */
	private static final  String TABLE_NAME = "userData";
	/**
	 * Request code for the edit screen; onActivityResult reloads the page and refreshes the cached
	 * User when that screen returns RESULT_OK.
	 */
	private static final int USERINFO_EDIT=100;

	/**
	 * Request code for the login screen started from onCreate when no logged-in user exists; a
	 * RESULT_OK reply triggers the first page load.
	 */
	private static final int START_LOGIN=10;
	private static final int RESET_PWD=101;
	private Button userinfo_edit = null;// 编辑个人信息按钮
	private Button userinfo_cancel = null;// 退出登录按钮

	private Button userinfo_changepwd=null;
	private Button userinfo_checkupdate=null;

	private EditText user_changepwd_value1 = null;// 设置密码
	private EditText user_changepwd_value2 = null;// 确认密码
	private Button user_changepwd_bt1 = null;// 确认修改密码
	private Button user_changepwd_bt2 = null;// 取消
	/**
	 * Built in initView, and its four child views are looked up through its window, so it must
	 * exist before addListener binds them.
	 */
	private UserChangepwdDial chpwdDial = null;// 修改密码弹框
	private ProgressDialog progressDialog = null;// 提交中弹框

	private SharedPreferences user_data = null;// 存储SharedPreferences
	private SharedPreferences.Editor editor = null;// 存储editor
	private User user;

	WebView user_info_webview = null;
	private String Url;
	private IDialog iDialog;

	/**
	 * Created as a field, so the Handler binds to the looper of the main thread that constructs
	 * the activity; this lets changePwd's worker thread post results that are handled on that
	 * thread.
	 */
	private final MyHandler handler = new MyHandler(this);

	/**
	 * Static nested class that holds an explicit reference to the activity instead of an implicit
	 * outer one.
	 */
	private static class MyHandler extends Handler {

		private UserCentertActivity uca;

		public MyHandler(UserCentertActivity uca) {
			this.uca = uca;
		}

		@Override
		public void handleMessage(Message msg) {
			// onDestroy nulls both dialogs while a user is logged in, so a reply that arrives
			// after teardown is dropped here instead of touching dismissed views.
			if (uca.progressDialog == null || uca.chpwdDial == null) {
				return;
			}
			uca.progressDialog.dismiss();// 圆圈消失
			uca.chpwdDial.dismiss();// 自定义弹框消失
			// The text comes from the "mess" key set in changePwd: the success, failure or
			// network-error message.
			String mesString = msg.getData().getString("mess");
			Toast.makeText(uca, mesString, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the default handling does not run; the caller gets RESULT_OK
		// whether or not anything changed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 点击返回时保持ui变化
			setResult(RESULT_OK);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.title = "基础资料";
		setContentView(R.layout.user_info);
		super.onCreate(savedInstanceState);
		// Order matters: initView creates the buttons and dialog views that addListener binds,
		// showProgress creates the dialog that changePwd shows, and configShare creates the editor
		// that cleanPwd and onDestroy use.
		initView();
		addListener();
		showProgress();
		 configShare();
		
		// Stored in the static ActivityList slot and list; onDestroy removes it from the list
		// again.
		ActivityList.userCenterActivity=this;
		ActivityList.addActivity(this);

		setConfigCallback((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		// Loads the profile only for a user that DataClass reports as logged in; otherwise the
		// load waits for the START_LOGIN result.
		if(DataClass.getUser() != null && DataClass.getUser().isLogined()){
			user = DataClass.getUser(this);
			webConfig(user);
		}else{
			Intent intent=new Intent(this, WjhLoginActivity.class);
			intent.putExtra("fromActivity", "基础资料");
			startActivityForResult(intent, START_LOGIN);
		}

	}

	/**
	 * 修复webview内存泄露问题
	 * @param windowManager
	 */
	public void setConfigCallback(WindowManager windowManager) {
		// Walks WebView.mWebViewCore, then its mBrowserFrame, to the static sConfigCallback, and
		// points that object's mWindowManager at the given manager; each lookup uses the previous
		// field's declared type, and any reflection failure is swallowed so the call does nothing.
		try {
			Field field = WebView.class.getDeclaredField("mWebViewCore");
			field = field.getType().getDeclaredField("mBrowserFrame");
			field = field.getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			Object configCallback = field.get(null);

			// A null static callback holds no window manager, so there is nothing to replace.
			if (null == configCallback) {
				return;
			}

			field = field.getType().getDeclaredField("mWindowManager");
			field.setAccessible(true);
			field.set(configCallback, windowManager);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dialog and preference fields are released only while a user is logged in; the WebView
		// is destroyed in every case.
		if(DataClass.getUser() != null && DataClass.getUser().isLogined()){
			chpwdDial=null;
			progressDialog=null;
			user_data=null;
			editor.clear();
			editor=null;
			Url=null;
			iDialog=null;
		}
		if (user_info_webview != null) {
			user_info_webview.removeAllViews();
			user_info_webview.destroy();
			user_info_webview=null;
		}
		// Passing null detaches the window manager that onCreate stored through the same method.
		setConfigCallback(null);
		System.gc();
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		ActivityList.removeActivity(this);
	}

	/**
	 * @function 配置SharedPreferences
	 */
	private void configShare() {
		// Mode 0 is Context.MODE_PRIVATE.
		user_data = getSharedPreferences(TABLE_NAME, 0);
		editor = user_data.edit();
	}
	/**
	 * @function 加载等待圆圈
	 */
	private void showProgress(){
		// Only configured here; changePwd shows it and MyHandler dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示信息");
		progressDialog.setMessage("正在提交...");

	}

	/**
	 * @function 绑定监听事件
	 */
	private void addListener() {
		userinfo_checkupdate.setOnClickListener(this);
		user_changepwd_bt1.setOnClickListener(this);
		user_changepwd_bt2.setOnClickListener(this);
		userinfo_cancel.setOnClickListener(this);
		userinfo_edit.setOnClickListener(this);
		userinfo_changepwd.setOnClickListener(this);

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void webConfig(User user) {
		//webView 设置
		WebSettings webSettings=user_info_webview.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setDisplayZoomControls(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setUseWideViewPort(true);//关键点
		webSettings.setLoadWithOverviewMode(true);
		// No-cache mode plus the cache, history and form-data clears mean each call fetches the
		// profile page fresh from the server.
		user_info_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		user_info_webview.clearCache(true);
		user_info_webview.clearHistory();
		user_info_webview.clearFormData();
		getCacheDir().delete();
		user_info_webview.setWebChromeClient(new WebChromeClient());

		// Exposes a JSObj to page scripts as window.myObj; each call of webConfig, including the
		// reloads from onActivityResult, adds it again under the same name.
		user_info_webview.addJavascriptInterface(new JSObj(this), "myObj");
		// Example: with ID 42 the address is HttpRequest.URL followed by Passport/Info.aspx?id=42,
		// and this exact string is later compared with navigated URLs to decide button visibility.
		Url = HttpRequest.URL + "Passport/Info.aspx?id=" + user.getID();
		user_info_webview.loadUrl(Url);
		user_info_webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageStarted shows the shared wait dialog and onPageFinished hides it, so each
				// page load inside the WebView is covered by it.
				iDialog.dismiss();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				iDialog.show();
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links that WebLinkUtil.isSiteUrl does not accept against HttpRequest.URL leave
				// through WebLinkUtil.openExternal; site links load in place.
				if (!WebLinkUtil.isSiteUrl(url, HttpRequest.URL)) {
					WebLinkUtil.openExternal(UserCentertActivity.this, url);
					return true;
				}
				view.loadUrl(url);
				//延迟控制按钮显示
				new AsyncTask<String, Void, String>() {

					@Override
					protected String doInBackground(String... params) {
						try {
							// The delay runs off the main thread, and onPostExecute then receives
							// the same URL back on the main thread.
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return params[0];
					}

					@Override
					protected void onPostExecute(String result) {
						// userinfo_cancel's visibility stands for all four buttons. Navigating to
						// exactly Url shows them if they are hidden, and any other site page hides
						// them if they are shown. For example, Url with an extra query string
						// hides them because the strings differ.
						if (Url.equals(result)&&userinfo_cancel.getVisibility()==View.GONE) {
							userinfo_cancel.setVisibility(View.VISIBLE);
							userinfo_changepwd.setVisibility(View.VISIBLE);
							userinfo_checkupdate.setVisibility(View.VISIBLE);
							userinfo_edit.setVisibility(View.VISIBLE);
						}else {
							if (userinfo_cancel.getVisibility()==View.VISIBLE) {
								userinfo_cancel.setVisibility(View.GONE);
								userinfo_changepwd.setVisibility(View.GONE);
								userinfo_checkupdate.setVisibility(View.GONE);
								userinfo_edit.setVisibility(View.GONE);
							}
						}
					}
				}.execute(url);
				return true;
			}
		});
	}

	/**
	 * @function 初始化控件
	 */
	private void initView() {
		user_info_webview=(WebView)findViewById(R.id.user_info_webview);
		userinfo_cancel=(Button)findViewById(R.id.userinfo_cancel);
		userinfo_edit=(Button)findViewById(R.id.userinfo_edit);
		userinfo_changepwd=(Button)findViewById(R.id.userinfo_changepwd);
		userinfo_checkupdate=(Button)findViewById(R.id.userinfo_checkupdate);
		chpwdDial=new UserChangepwdDial(this);
		user_changepwd_value1 = (EditText)chpwdDial.getWindow().findViewById(R.id.user_changepwd_value1);
		user_changepwd_value2 = (EditText)chpwdDial.getWindow().findViewById(R.id.user_changepwd_value2);
		user_changepwd_bt1 = (Button)chpwdDial.getWindow().findViewById(R.id.user_changepwd_bt1);
		user_changepwd_bt2 = (Button)chpwdDial.getWindow().findViewById(R.id.user_changepwd_bt2);
		
		iDialog = new WaitDialog2();
		iDialog.create(this);
	}

	@Override
	public void onClick(View v) {
		if(!cu.isDouble()){//防止过快单击
			switch (v.getId()) {

				case R.id.user_changepwd_bt1:
					// Both entries are trimmed before comparing, so surrounding spaces are
					// ignored; two empty fields count as equal and are passed on to changePwd.
					String pwd1 = user_changepwd_value1.getText().toString().trim();
					String pwd2 = user_changepwd_value2.getText().toString().trim();
					if(pwd1.equals(pwd2)){//两次密码一样
						changePwd(pwd1);
					}else{
						Toast.makeText(this, "两次输入的密码不一样",Toast.LENGTH_SHORT).show();
					}
					break;

				case R.id.user_changepwd_bt2:
					chpwdDial.dismiss();// 弹框取消
					break;

				case R.id.userinfo_edit:
					Intent intent = new Intent(this, UserCentertEditActivity.class);
					startActivityForResult(intent, USERINFO_EDIT);
					break;

				case R.id.userinfo_changepwd:
					intent=new Intent(this,ResetPasswordActivity.class);
					startActivity(intent);
					break;
				case R.id.userinfo_checkupdate:
					new UpdateVersion(this).isTipsNotUpdate = true;

					break;

				case R.id.userinfo_cancel:
					cancellation();// 退出登录
					break;

				default:
					break;
			}
		}
	}

	/**
	 * @param pwdString
	 * @category 修改密码
	 */

	private void changePwd(final String pwdString) {
		// Shown before the thread starts; MyHandler dismisses it together with the password dialog
		// when the result message arrives.
		progressDialog.show();// 弹出圈圈
		new Thread() {

			public void run() {
				Message message = handler.obtainMessage();
				Bundle bundle = new Bundle();
				try {
					// getRet is turned into a string, so a return of 1, numeric or textual, counts
					// as success and anything else as failure.
					String ret = String.valueOf(new UserDao().changePassword(DataClass.getUser(getApplicationContext()),pwdString,"").getRet());

					if (ret.equals("1")) {
						bundle.putString("mess", "修改成功");
					} else {
						bundle.putString("mess", "修改失败");
					}
				} catch (IOException e) {
					e.printStackTrace();
					bundle.putString("mess", "网络出现异常");
				} finally {
					// Runs on both success and IOException, so a message reaches the handler and
					// the progress dialog is dismissed in both cases.
					message.setData(bundle);
					handler.sendMessage(message);// 更新handler必须要通过发送消息的方式更新
				}
			}
		}.start();
	}

	/**
	 * @function 退出登录
	 */
	private void cancellation() {
		// Sign-out only proceeds when a home activity is registered in ActivityList; otherwise the
		// click does nothing.
		if (ActivityList.homeActivity != null) {

			cleanPwd();
			setResult(RESULT_OK);
			finish();
		}

	}
	/**
	 * @function 清理密码
	 */
	private void cleanPwd() {
		// With a cached User, only its in-memory logined flag and money change, and the stored
		// logined flag is left as it is. Without one, the stored flag is set to false. The stored
		// password is blanked in both cases.
		if(DataClass.getUser() != null){
			DataClass.getUser().setLogined(false);
			DataClass.getUser().setMoney(0.0);
		}else{
			editor.putBoolean("logined", false);
		}
		editor.putString("password","");
		// commit writes synchronously on the calling thread, here the main thread.
		editor.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

			case START_LOGIN:
				if (resultCode==RESULT_OK) {
					user = DataClass.getUser(this);
					webConfig(user);
				}
				break;
			case USERINFO_EDIT:
				if (resultCode==RESULT_OK) {
					// The page reloads at once while the cached User is refreshed on a separate
					// thread, so DataClass may briefly hold old values after the reload starts.
					webConfig(user);
					new Thread (new Runnable() {
						@Override
						public void run() {
							UserDao userDao = new UserDao();
							String phone = DataClass.getUser().getLoginName();
							String password = DataClass.getUser().getPassword();
							boolean logined = DataClass.getUser().isLogined();
							// The fetched user replaces the cached one, after the login name,
							// password and logined flag are copied over from the previous cached
							// user.
							User user = userDao.getUserById(DataClass.getUser().getID()+"");
							user.setLoginName(phone);
							user.setPassword(password);
							user.setLogined(logined);
							DataClass.setUser(user);
						}
					}).start();
				}
				break;
			default:

				break;
		}
	}
}
