/*
 * Shows a web page in a WebView, with a wait dialog while each page loads, and uploads pictures
 * that the page asks for. onCreate takes the "url" extra, adds the device and comId query
 * parameters and loads it. Links off the site go to WebLinkUtil.openExternal; site links stay in
 * this WebView. When a picture-selection result comes back, each existing file is uploaded on its
 * own background task, and the returned name is passed to the page's getImage script function. The
 * back key and the title logo both finish with an "addMoney" extra, but with result codes 5 and
 * -1.
 */
package com.bravazo.wjhApp2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.WebLinkUtil;
import com.jalvilio.beans.JSObj;
import com.jalvilio.beans.User;
import com.jalvilio.connections.HttpRequest;
import com.jalvilio.dao.PicDao;
import com.jalvilio.dial.WaitDialog2;
import com.jalvilio.resourse.ActivityList;
import com.jalvilio.resourse.DataClass;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 爱心保页面
 * 
 */
public class LoveKeepActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private IDialog dialog ;
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "爱心保";
		setContentView(R.layout.activity_love_keep);
		super.onCreate(savedInstanceState);
		title_logo.setOnClickListener(this);
		final String url = this.getIntent().getStringExtra("url");
		dialog = new WaitDialog2() ;
		dialog.create(this) ;
		loadWeb(url + "?device=a&comId=0");
		ActivityList.addActivity(this);
		// Gives the WebView's internal config callback the application's WindowManager; onDestroy
		// sets it back to null.
		setConfigCallback((WindowManager) this.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("user", DataClass.getUser(this));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		User u2 = (User) savedInstanceState.getSerializable("user");
		DataClass.setUser(u2);
	}

	/**
	 * 加载网页
	 * 
	 * @param url
	 */
	private void loadWeb(String url) {
		web = (WebView) findViewById(R.id.web);
		// Alpha 0 makes the WebView transparent, so the layout behind it shows through.
		web.setBackgroundColor(Color.argb(0, 0, 0, 0));

		WebSettings webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);// 文件系统
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultTextEncodingName("utf-8");// 编码
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// Page scripts reach JSObj as myObj; its picture request comes back in onActivityResult
		// under JSObj.SELECT_PIC.
		web.addJavascriptInterface(new JSObj(this), "myObj");
		web.loadUrl(url);
		web.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// The dialog opened in onPageStarted closes 100 ms after each page finishes.
				dialog.delayDismiss(100) ;
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				dialog.show() ;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView v, String u) {
				// A URL that isSiteUrl rejects against HttpRequest.URL is handed out, and
				// returning true keeps the WebView from loading it.
				if (!WebLinkUtil.isSiteUrl(u, HttpRequest.URL)) {
					WebLinkUtil.openExternal(LoveKeepActivity.this, u);
					return true;
				}
				v.loadUrl(u);// 保证点击网页链接也能在本WebView显示
				return false;
			}

		});

	}

	/**
	 * 退出时将WebView以及IDialog置为空,且还原到初始
	 */
	@Override
	protected void onDestroy() {
		// The WebView is emptied and destroyed and the reflective callback cleared before the
		// decor view is emptied and super.onDestroy runs.
		web.removeAllViews();
		web.destroy();
		setConfigCallback(null);
		dialog = null ;
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.onDestroy();
		ActivityList.removeActivity(this);// 移除本Activity
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean is = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent bcIntent = new Intent();
			bcIntent.putExtra("addMoney", "add");
			// Result code 5 is not RESULT_OK, so a caller that checks for RESULT_OK ignores a
			// back-key exit; the logo exit in onClick uses -1.
			setResult(5, bcIntent);
			finish();
			is = true;
		} else {
			is = super.onKeyDown(keyCode, event);
		}
		return is;
	}

	@Override
	public void onClick(View arg0) {
		// The click is dropped whenever cu.isDouble() returns true.
		if (!cu.isDouble()) {
			switch (arg0.getId()) {
			case R.id.title_logo:
				Intent bcIntent = new Intent();
				bcIntent.putExtra("addMoney", "add");
				setResult(-1, bcIntent);
				finish();
				break;
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case JSObj.SELECT_PIC:
			// A null intent or an empty imageList uploads nothing; paths whose file no longer
			// exists are skipped.
			if (data != null) {
				List<String> resultsPhoto = data
						.getStringArrayListExtra("imageList");
				if (resultsPhoto.size() > 0) {
					for (int i = 0; i < resultsPhoto.size(); i++) {
						File f = new File(resultsPhoto.get(i));
						if (f.exists()) {
							myTask m = new myTask(f);
							m.execute();
						}

					}
				}
			}
			break;
		}
	}

	/**
	 * 通过反射设置WebView内部sConfigCallback的WindowManager
	 * 
	 * @param mWindowManager
	 */
	public void setConfigCallback(WindowManager mWindowManager) {
		try {
			// Follows mWebViewCore, then mBrowserFrame, to the static sConfigCallback; if any
			// field is missing, the catch below swallows the exception and nothing changes.
			Field field = WebView.class.getDeclaredField("mWebViewCore");
			field = field.getType().getDeclaredField("mBrowserFrame");
			field = field.getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			// A null receiver reads the static field; when no callback exists yet, the method
			// returns without setting anything.
			Object configCallback = field.get(null);
			if (null == configCallback) {
				return;
			}
			field = field.getType().getDeclaredField("mWindowManager");
			field.setAccessible(true);
			field.set(configCallback, mWindowManager);
		} catch (Exception e) {
		}
	}

	/**
	 * 异步上传图片
	 * 
	 */
	class myTask extends AsyncTask<Void, Void, String> {
		File file;

		public myTask(File file) {
			this.file = file;
		}

		@Override
		protected String doInBackground(Void... params) {
			PicDao picDao = PicDao.getInstance();
			// Sends the file with type 1 and the current user's ID to the uploadimages endpoint
			// under HttpRequest.VKURL, and returns the stored picture name.
			String picName = picDao.uploadFile(
					1,
					file,
					DataClass.getUser(LoveKeepActivity.this
							.getApplicationContext()).getID(),
					HttpRequest.VKURL + "forapp/uploadFile.ashx?action=uploadimages");
			return picName;
		}

		@Override
		protected void onPostExecute(String pic) {
			if (pic != null) {
				// The name is wrapped in single quotes in the script call; a null result leaves
				// the page untouched.
				web.loadUrl("javascript:getImage('" + pic + "')");
			}
		}
	}
}
