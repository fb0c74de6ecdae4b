/*
 * Shows the server's profile-completion page in a WebView and reacts to the result the page
 * reports back through a JavaScript bridge. The page is requested for the user id passed in by the
 * registration flow, or for the logged-in user's id otherwise. Links on the server's own host open
 * inside the WebView, and any other link goes to the system. A wait dialog appears when each page
 * starts loading and closes shortly after it finishes. The page calls myObj.getRegistResult: a ret
 * of "0" shows the message, and a ret of "1" opens the user-center edit screen and closes this
 * one.
 */
package com.bravazo.wjhApp2;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.inter.IDialog;
import com.jalvilio.connections.HttpRequest;
import com.jalvilio.dial.WaitDialog2;
import com.jalvilio.resourse.ActivityList;
import com.jalvilio.resourse.DataClass;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加个人资料
 * 
 */
public class AddInfoAppendActivity extends BaseFragmentActivity {
	private WebView webView;
	private String userid="";
	private IDialog iDialog;
	/**
	 * Taken from the "FromRegist" extra; picks whether the page uses the passed-in userid or the
	 * stored user's id.
	 */
	private boolean isFromRegist=false;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, because the base class copies title into the header when it
		// initializes.
		title = "完善资料";
		// The layout must exist before super.onCreate, so the base class's findViewById calls can
		// find the header views.
		setContentView(R.layout.activity_regist);
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		isFromRegist=intent.getBooleanExtra("FromRegist", false);
		// May be null when the extra is absent; it is only read when isFromRegist is true.
		userid=intent.getStringExtra("userid");
		initView();
		configView();
		ActivityList.addActivity(this);
		
	}
	
	private void configView() {
		WebSettings webSettings =webView.getSettings();	
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        // 字符集
        webSettings.setDefaultTextEncodingName("utf-8");
        // 设置webview推荐使用的窗口
        webSettings.setUseWideViewPort(true);
        // 设置webview加载的页面的模式
        webSettings.setLoadWithOverviewMode(true);
        // Exposes MyJsObj to page script as window.myObj; only its @JavascriptInterface methods
        // are callable from the page.
        webView.addJavascriptInterface(new MyJsObj(), "myObj");
        String url;
        if(isFromRegist){
            url=HttpRequest.URL+"/Passport/Info.aspx?id="+userid;
        }else
        {
            url=HttpRequest.URL+"/Passport/Info.aspx?id="+DataClass.getUser(this).getID();
        }
        
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // For a same-host link, the link is loaded here, and returning true stops the
                // WebView from also handling it itself.
                if(isSiteUrl(url)){
                    view.loadUrl(url);
                }else{
                    try{
                        // Any other link, such as a tel: or foreign-host URL, is handed to
                        // whichever app can view it; if no app exists, the exception is only
                        // logged.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
            	super.onPageFinished(view, url);
            	// Closes the dialog 500 ms after the load ends, not immediately.
            	iDialog.delayDismiss(500);
            };
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
               
            	// Fires for every page start, including in-page navigations, so the dialog
            	// reappears on each load.
            	iDialog.show();
                super.onPageStarted(view, url, favicon);
            }
        });
	}
	private boolean isSiteUrl(String url) {
		if(url==null){
			return false;
		}
		String siteHost=Uri.parse(HttpRequest.URL).getHost();
		String host=Uri.parse(url).getHost();
		return siteHost!=null&&host!=null&&siteHost.equalsIgnoreCase(host);
	}
	private void initView() {
		// Created before the WebView is configured, since the client callbacks call show and
		// delayDismiss on it.
		iDialog=new WaitDialog2();
		iDialog.create(this);
		webView=(WebView) findViewById(R.id.webview);
	}

	

	/**
	 * Bridge object for page script; getRegistResult expects JSON with string keys "ret" and
	 * "msg". Invalid JSON or a missing key is logged and otherwise ignored, and ret values other
	 * than "0" and "1" do nothing.
	 */
	public class MyJsObj {
        @JavascriptInterface
        public void getRegistResult(String result){
        	if(result!=null){
        		VerificationModel ver=null;
        		try{
        			ver=new VerificationModel();
        		JSONObject jo=new JSONObject(result);
        		ver.setRet(jo.getString("ret"));
        		ver.setMsg(jo.getString("msg"));
        		}catch (JSONException e) {
        			e.printStackTrace();
        			ver=null;
        		}
        		if(ver!=null){
        			if(ver.getRet().equals("0")){
        				Toast.makeText(AddInfoAppendActivity.this, ver.getMsg(), Toast.LENGTH_SHORT).show();
                	
        			}else if(ver.getRet().equals("1")){
        				Intent intent=new Intent(AddInfoAppendActivity.this,UserCentertEditActivity.class);
        				intent.putExtra("FromRegist", true);
        				// When ret is "1", msg carries the user id that the edit screen receives.
        				intent.putExtra("userid", ver.getMsg());
        				startActivity(intent);
        				finish();
        			}
        		}
        		
        	}
        }
    }			

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy(), and the field is nulled so it cannot be used
		// afterwards.
		webView.removeAllViews();
		webView.destroy();
		webView=null;
		iDialog=null;
		ViewGroup view=(ViewGroup) getWindow().getDecorView();				    		
		view.removeAllViews();						
		ActivityList.removeActivity(this);
		System.gc();
	}
    
}
