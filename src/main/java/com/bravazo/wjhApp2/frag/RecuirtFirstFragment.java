/*
 * Shows the server's job-post page in a WebView inside a tab. onActivityCreated builds the wait
 * dialog, configures the WebView and installs both clients before starting the load, so the
 * progress callback that dismisses the dialog is in place for the first page. Every later
 * navigation stays inside the same WebView. update shows the dialog again and reloads the page.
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
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.inter.IView;

/**
 * 全部招聘：the job posts page of the server (the same OrderJob page as TrainActivity's training
 * page, type 1 for recruitment instead of type 2), where people read the posts and apply.
 */
public class RecuirtFirstFragment extends BaseFragment implements IView {
    /**
     * The inflated layout is kept so that initView can find the WebView after onCreateView has
     * returned.
     */
    private View view;
    private WebView webView;
    private IDialog waitDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_recuirt_first, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        waitDialog = new WaitDialog().create(getActivity());
        initView();
        addListener();
        showWait();
        // The load runs last so that the clients set in addListener already receive progress and
        // navigation events from the first page.
        webView.loadUrl(HttpRequestURL.URL + "/Mall/OrderJob/index.html?type=1");
    }

    @Override
    public void initView() {
        webView = (WebView) view.findViewById(R.id.recurit_first_webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Both settings are off, so the page is laid out at the device width instead of a
        // zoomed-out wide viewport.
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void addListener() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The dialog is dismissed only at 100, so it stays up during partial progress; a
                // load that never reaches 100 leaves it showing.
                if (newProgress == 100) {
                    hideWait();
                }
            }
        });
        // Links open in this WebView, not in the browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                }
                // Returning true tells the WebView that the app handled the URL itself. When the
                // version check fails, nothing is loaded.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // String-based variant of the callback; it keeps navigation in this WebView in the
                // same way as the request-based one.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * RecuritActivity calls this on every tab tap, the first time before the view exists.
     */
    @Override
    public void update() {
        super.update();
        // webView is null until onActivityCreated runs, so the first tab tap does nothing here and
        // the initial load comes from onActivityCreated instead.
        if (webView != null) {
            showWait();
            webView.reload();
        }
    }

    private void showWait() {
        // Creates the dialog on demand from the host activity if it does not exist yet.
        if (waitDialog == null) {
            waitDialog = new WaitDialog().create(getActivity());
        }
        waitDialog.show();
    }

    private void hideWait() {
        // Does nothing when the dialog was never created.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

}
