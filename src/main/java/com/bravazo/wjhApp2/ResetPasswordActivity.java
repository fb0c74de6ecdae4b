/*
 * Shows the server's password-change page in a WebView, passing the user's ID in the query string.
 * JSHook is exposed to the page as "jsObj" so its script can report completion. The "iscash" extra
 * then chooses the ending: a forced logout to WjhLoginActivity, or clearing the saved password and
 * opening the withdraw page. Links on the same host as HttpRequest.URL stay in the WebView, other
 * links go to an external viewer, and a wait dialog covers each page load.
 */
package com.bravazo.wjhApp2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravazo.wjhApp2.inter.IDialog;
import com.jalvilio.connections.HttpRequest;
import com.jalvilio.dial.WaitDialog2;
import com.jalvilio.resourse.ActivityList;
import com.jalvilio.resourse.DataClass;

import java.lang.reflect.Field;

public class ResetPasswordActivity extends BaseFragmentActivity {
	private WebView resetpwd_webview;
	private IDialog iDialog;
	private String Url;
	private boolean iscash = false;
	private SharedPreferences.Editor editor = null;
	private static final String TABLE_NAME = "userData";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.title = "修改密码";
		super.setContentView(R.layout.activity_reset_pwd);
		super.onCreate(savedInstanceState);
		// Chooses which path HtmlcallJava takes when the page calls back.
		iscash = getIntent().getBooleanExtra("iscash", false);
		// Runs before webConfig, which uses the WebView and relies on the dialog from initView
		// inside its client callbacks.
		initView();
		webConfig();
		ActivityList.addActivity(this);
		setConfigCallback((WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE));
	}

	@SuppressWarnings("deprecation")
	private void webConfig() {
		WebSettings webSettings = null;
		webSettings = resetpwd_webview.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setDisplayZoomControls(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		// 设置加载进来的页面自适应手机屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 禁用缓存
		resetpwd_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 清缓存和历史记录
		resetpwd_webview.clearCache(true);
		resetpwd_webview.clearHistory();
		resetpwd_webview.clearFormData();
		getCacheDir().delete();
		resetpwd_webview.setWebChromeClient(new WebChromeClient());
		// 将Java方法暴露给js脚本使用
		// 第一个参数是要暴露的Java bean对象；第二个参数是java bean对象在js中的对象名称
		resetpwd_webview.addJavascriptInterface(new JSHook(), "jsObj");
		// For a user whose ID is 42, the page loads "Passport/ResetPassword.aspx?id=42" relative
		// to HttpRequest.URL.
		Url = HttpRequest.URL + "Passport/ResetPassword.aspx?id="
				+ DataClass.getUser(getApplicationContext()).getID();
		resetpwd_webview.loadUrl(Url);
		resetpwd_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The dialog is shown on every page start and dismissed on every finish, so it
				// also covers in-site navigation.
				iDialog.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				iDialog.dismiss();
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true, so the WebView never navigates on its own: site links are
				// loaded explicitly and others go to the system, with a missing handler silently
				// ignored.
				if (isSiteUrl(url)) {
					view.loadUrl(url);
				} else if (url != null) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
					}
				}
				return true;
			}
		});

	}

	/**
	 * Matches only http or https URLs whose host equals HttpRequest.URL's host, ignoring case; a
	 * mailto link or another host returns false.
	 */
	private boolean isSiteUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		String baseHost = Uri.parse(HttpRequest.URL).getHost();
		String scheme = target.getScheme();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& baseHost != null && baseHost.equalsIgnoreCase(target.getHost());
	}

	class JSHook {
		@JavascriptInterface
		public void HtmlcallJava() {
			if (!iscash) {
				cancellation();
			} else {
				cleanPwd();
				Intent intent = new Intent(ResetPasswordActivity.this,
						ChargingStandard.class);
				// ChargingStandard receives a two-element array under "url": a title and this
				// withdraw URL, which carries the user ID.
				String url = HttpRequest.URL
						+ "page.aspx?type=withdraw&userid="
						+ DataClass.getUser(getApplicationContext()).getID();
				String[] mess = { "我要提现", url };
				intent.putExtra("url", mess);
				startActivity(intent);
				ResetPasswordActivity.this.finish();
			}
		}
	}

	private void cancellation() {
		// Other screens are closed and login restarted only when homeActivity is set; otherwise
		// just the stored password is cleared and this screen stays open.
		if (ActivityList.homeActivity != null) {
			ActivityList.homeActivity.finish();
			if (ActivityList.userCenterActivity != null) {
				ActivityList.userCenterActivity.finish();
			}
			finish();
			Intent intent = new Intent(ResetPasswordActivity.this,
					WjhLoginActivity.class);
			intent.putExtra("Relogin", true);
			DataClass.setUser(null);
			cleanPwd();
			startActivity(intent);
		}
		cleanPwd();
	}
	
	/**
	 * Marks the user as logged out in the "userData" preferences and empties the saved password;
	 * commit writes synchronously.
	 */
	private void cleanPwd(){
		editor.putBoolean("logined", false);
		editor.putString("password", "");
		editor.commit();
	}

	private void initView() {
		resetpwd_webview = (WebView) findViewById(R.id.resetpwd_webview);
		iDialog = new WaitDialog2();
		iDialog.create(this);
		SharedPreferences share = getSharedPreferences(TABLE_NAME,
				MODE_PRIVATE);
		editor = share.edit();
	}

	/**
	 * 通过反射机制将WindowManager设置到WebView内部的配置回调中
	 * 
	 * @param windowManager
	 */
	public void setConfigCallback(WindowManager windowManager) {
		try {
			// Walks the private fields mWebViewCore, mBrowserFrame and the static sConfigCallback,
			// then sets its mWindowManager to the application-context WindowManager; if any field
			// is missing, the exception is caught and nothing happens.
			Field field = WebView.class.getDeclaredField("mWebViewCore");
			field = field.getType().getDeclaredField("mBrowserFrame");
			field = field.getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			Object configCallback = field.get(null);
			// The static callback has no instance yet, so there is nothing to update.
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
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home/up action closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
