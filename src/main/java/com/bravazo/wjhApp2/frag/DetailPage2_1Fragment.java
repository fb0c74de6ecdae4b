/*
 * Shows a product's detail description in a WebView. onCreateView inflates the layout and
 * configures the WebView first. It then reads a ProductDetail from the "Product" argument and
 * loads the server base URL joined with that product's descript2 path. If the hosting activity
 * implements DetailPage2Listener, it is told to show its wait indicator before loading and to hide
 * it once page progress reaches 100.
 */
package com.bravazo.wjhApp2.frag;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.ProductDetail;

/**
 * 商品详情 产品详细页面
 */
public class DetailPage2_1Fragment extends BaseFragment {
	private WebView webView;// 商品详情
	private View view;
	private DetailPage2Listener listener;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.page_pro_detail2, null);
		if (getActivity() instanceof DetailPage2Listener) {
			listener = (DetailPage2Listener) getActivity();
		}
		ProductDetail product;
		// initView must run before initDatas, because initDatas loads into the webView field that
		// initView assigns.
		initView();
		Bundle bundle = getArguments();
		if (bundle != null) {
			product = bundle.getParcelable("Product");
			if (product != null) {
				if (listener != null) {
					// The wait indicator is shown only when there is a product to load, and
					// onProgressChanged is what later hides it.
					listener.showWait();
				}
				initDatas(product);
			}
		}
		return view;
	}

	private void initDatas(ProductDetail product) {
		// The two strings are joined as they are, with no separator added, so any slash has to
		// come from one side or the other.
		String url = HttpRequestURL.URL + product.getDescript2();
		webView.loadUrl(url);
	}

	private void initView() {
		webView = view.findViewById(R.id.page_detail2_wbview);
		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setUseWideViewPort(true);//开启html的viewport meta标签的支持，即会根据viewport的标签来进行解析
		settings.setLoadWithOverviewMode(true);//缩小内容以适应屏幕宽度
		webView.setHorizontalScrollBarEnabled(false);
		settings.setTextSize(WebSettings.TextSize.LARGEST);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					if (listener != null) {
						listener.hideWait();
					}
				}
			}

		});
		// Replaces the plain WebViewClient set above, since a WebView keeps only the last client
		// set. Each link clicked inside the page therefore loads in this same WebView.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// The WebResourceRequest overload is only invoked on newer Android versions, so
				// this check passes whenever the method is called.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					view.loadUrl(request.getUrl().toString());
				}
				return true;
			}
		});
	}

	public interface DetailPage2Listener {
		public void showWait();

		public void hideWait();
	}

}
