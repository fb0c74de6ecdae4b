/*
 * Shows a product's picture-and-text description in a WebView. onCreateView takes the host as a
 * DetailPage2Listener when it implements one and configures the WebView in initView. If a
 * "Product" ProductDetailInfo argument is present, it calls showWait and loads HttpRequestURL.URL
 * joined with the product's descript2 path. The chrome client calls hideWait once progress reaches
 * 100, and links stay inside the same WebView.
 */
package com.bravazo.wjhApp2.frag;

import android.annotation.TargetApi;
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
import com.bravazo.wjhApp2.bean.ProductDetailInfo;

/**
 *  Fragment: 图文详情
 */

public class DetailPage2Fragment extends BaseFragment {

    private WebView webView;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.page_pro_detail2, null);
        // Without a host that implements the listener, the page still loads, but no wait indicator
        // is shown or hidden.
        if (getActivity() instanceof DetailPage2Listener){
            listener = (DetailPage2Listener) getActivity();
        }
        initView();
        Bundle bundle = getArguments();
        if (null!=bundle){
            ProductDetailInfo info = bundle.getParcelable("Product");
            if (info!=null){
                // showWait runs before the load starts; the chrome client set in initView later
                // calls hideWait.
                if (null!=listener){ listener.showWait(); }
                initDatas(info);
            }
        }
        return view;
    }

    private void initDatas(ProductDetailInfo info) {
        // getList() must be non-null, and the descript2 value is appended to URL with no separator
        // added.
        String webUrl = info.getList().getDescript2();
        webUrl = HttpRequestURL.URL + webUrl;
        webView.loadUrl(webUrl);
    }

    private void initView() {
        webView = view.findViewById(R.id.page_detail2_wbview);

        // 访问设置
        WebSettings setting = webView.getSettings();
        setting.setDefaultTextEncodingName("UTF-8");
        // A wide viewport with overview mode zooms the page out to fit the screen width.
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        // 设置不显示滚动条
        webView.setHorizontalScrollBarEnabled(false);
        // 设置文本大小
        setting.setTextSize((WebSettings.TextSize.LARGEST));
        // 单列排布
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient());
        // 加载完成时隐藏等待提示
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress reaches 100 when a page finishes loading, which clears the wait
                // indicator; each later load that reaches 100 calls hideWait again.
                if (newProgress==100){
                    if (listener!=null){ listener.hideWait(); }
                }
            }
        });
        // 设置webview在自身显示
        webView.setWebViewClient(new WebViewClient(){
            // This overload handles requests from Lollipop on, and the String overload handles
            // older versions; each loads the URL into this same WebView.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                }
                return false;
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
    }

    /**
     * The host implements this to show and hide a wait indicator around the page load.
     */
    public interface DetailPage2Listener{
        public void showWait();
        public void hideWait();
    }
    /**
     * Stays null unless the host activity implements DetailPage2Listener.
     */
    private DetailPage2Listener listener;
}
