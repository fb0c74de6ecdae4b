/*
 * Shows a server-hosted web page inside a WebView, with a coloured status-bar strip and a back
 * arrow. onCreate runs in a fixed order: initHead sizes the strip, the wait dialog is created,
 * initView looks up the WebView and the back button, webConfig configures and loads the page, and
 * showWait displays the dialog. The WebChromeClient hides the dialog once loading progress reaches
 * 100. The order matters because webConfig uses the webView field that initView fills.
 */
package com.bravazo.wjhApp2;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.DisplayUtil;

public class TrainActivity extends ActivityBase {
    private WebView webView;
    private ImageView top_back_iv;
    private IDialog waitDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
        }
        setContentView(R.layout.activity_train);
        initHead();
        waitDialog = new WaitDialog().create(this);
        initView();
        webConfig();
        showWait();
        ActivityList.addActivity(this);
    }

    private void webConfig() {
        // The page address is the HttpRequestURL.URL base plus a fixed path with query type=2.
        String oUrl = HttpRequestURL.URL + "/Mall/OrderJob/index.html?type=2";
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Turning off the wide viewport and overview mode lays the page out at device width
        // instead of zooming it out to fit.
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(true);
        //使用WebViewClient让WebView不调用系统浏览器
        webView.loadUrl(oUrl);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A progress of 100 means the page has finished loading, so the wait dialog opened
                // in onCreate is dismissed here.
                if (newProgress == 100) {
                    hideWait();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Newer callback taking a WebResourceRequest; on Lollipop and later it reloads the
                // requested URL inside this same WebView.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
        // The back arrow only finishes this activity.
        top_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showWait() {
        // Lazily recreates the dialog if it does not exist yet.
        if (waitDialog == null)
            waitDialog = new WaitDialog().create(this);
        waitDialog.show();
    }

    private void hideWait() {
        // The null check lets this be called safely before the dialog exists.
        if (waitDialog != null)
            waitDialog.dismiss();
    }

    private void initHead() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout top_state_color_ll;
            top_state_color_ll = (LinearLayout) findViewById(R.id.top_state_color_ll);
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            layoutParams.gravity = Gravity.TOP;
            top_state_color_ll.setLayoutParams(layoutParams);
            // Colours the strip with R.color.train, where the other activities here use
            // R.color.statusColor.
            top_state_color_ll.setBackgroundColor(getResources().getColor(R.color.train));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so ActivityList does not keep a finished activity.
        ActivityList.removeActivity(this);
    }
}
