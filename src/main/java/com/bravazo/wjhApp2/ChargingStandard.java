/*
 * Shows one web page in a WebView, under a title taken from the intent. The "url" string array
 * gives the title and then the address. With fewer than two entries, the inherited title stays and
 * an empty url is loaded. A wait dialog opens when each page starts loading and closes when it
 * finishes. It is also dismissed on destroy, in case the activity closes during a load.
 */
package com.bravazo.wjhApp2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravazo.wjhApp2.inter.IDialog;
import com.jalvilio.dial.WaitDialog2;

/**
 * 网页显示（我的账户、我要提现、服务标准、收费标准、视频教程、通知公告、联系我们、二维码、商城）。
 * The extra "url" is a String array: the title, then the address of the page.
 */
public class ChargingStandard extends BaseFragmentActivity {
	private WebView charging_standard_webview;
	private IDialog iDialog;
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title must be set before super.onCreate, which writes it into the title bar.
		String[] mess = getIntent().getStringArrayExtra("url");
		if (mess != null && mess.length > 1) {
			title = mess[0];
			url = mess[1];
		}
		// setContentView is called before super.onCreate, like the title, so the layout already
		// exists when the base class runs.
		setContentView(R.layout.activity_charging_standard);
		super.onCreate(savedInstanceState);
		initView();
		webConfig();
	}

	private void initView() {
		charging_standard_webview = (WebView) findViewById(R.id.charging_standard_webview);
		iDialog = new WaitDialog2();
		iDialog.create(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void webConfig() {
		WebSettings webSettings = charging_standard_webview.getSettings();
		// JavaScript is on. Wide viewport together with overview mode scales wide pages down to
		// the screen width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 链接在本页面中打开
		charging_standard_webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				iDialog.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				iDialog.dismiss();
				super.onPageFinished(view, url);
			}
		});
		charging_standard_webview.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		if (iDialog != null) {
			iDialog.dismiss();
		}
		// The WebView is destroyed before super.onDestroy and must not be used after this.
		charging_standard_webview.destroy();
		super.onDestroy();
	}
}
