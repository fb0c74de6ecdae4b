/*
 * Shows the server's user-info edit page in a WebView, with JavaScript on and a MyObj bridge
 * exposed to the page as "myObj". The page calls updatePicFront or updatePicBack to open the photo
 * picker under request code 1004 or 1005. onActivityResult compresses each picked image and
 * uploads it with idcard 1 for front or 0 for back. The upload response is then passed into the
 * page through getImageFront or getImageBack. The page reports its save result as JSON through
 * getInfosResult, which closes the screen when ret is "1". A wait dialog is shown from onCreate
 * until the page finishes loading.
 */
package com.bravazo.wjhApp2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.image.activity.PhotoMainActivity;
import com.image.util.CompressImageUtils;
import com.bravazo.connections.AsyncHttpClient;
import com.bravazo.connections.AsyncHttpResponseHandler;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.connections.RequestParams;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.DisplayUtil;
import com.bravazo.wjhApp2.util.LogUtil;
import com.bravazo.wjhApp2.util.WebLinkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善用户信息 
 */
public class FillUserInfoActivity extends ActivityBase{
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult to decide front or
	 * back upload.
	 */
	public static final int SELECT_REGIST_FRONT = 1004;
	public static final int SELECT_REGIST_BACK = 1005;

	private WebView webView;
	private ImageView top_back_iv;
	private ProgressBar progressBar;
	private IDialog waitDialog;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if(Build.VERSION.SDK_INT>=19){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_fill_userinfo);
		initHead();

		// The dialog is created before webConfig because the page's progress callback hides it.
		waitDialog = new WaitDialog().create(this);
		initView();

		webConfig();
		showWait();

		ActivityList.addActivity(this);
	}

	private void webConfig() {
		// The page is addressed by the current user's id, with device=a added to the query.
		String url = HttpRequestURL.URL + "/Passport/InfoEdit.aspx?device=a&id=" + DataClass.getUserId(getApplicationContext());
		LogUtil.e("task123", "FillUserInfoActivity.url = " + url);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Methods of MyObj marked @JavascriptInterface become callable from page script as
		// myObj.methodName().
		webView.addJavascriptInterface(new MyObj(this), "myObj");
		settings.setDefaultTextEncodingName("utf-8");
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(true);
		webView.loadUrl(url);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress); 
				// Reaching 100 percent closes the wait dialog opened by showWait in onCreate.
				if(newProgress == 100){
					hideWait();
				}
			}
		});
		// Navigations on the site load inside this WebView; other links go to an external app.
		webView.setWebViewClient(new WebViewClient() {

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Returning true stops the WebView from loading the URL itself after it has been
				// handed to another app.
				if (!WebLinkUtil.isSiteUrl(request.getUrl().toString(), HttpRequestURL.URL)) {
					WebLinkUtil.openExternal(FillUserInfoActivity.this, request.getUrl().toString());
					return true;
				}
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					view.loadUrl(request.getUrl().toString());
				}
				return false;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!WebLinkUtil.isSiteUrl(url, HttpRequestURL.URL)) {
					WebLinkUtil.openExternal(FillUserInfoActivity.this, url);
					return true;
				}
				view.loadUrl(url);
				return false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled picker changes nothing.
		if(Activity.RESULT_OK == resultCode){
			switch (requestCode) {
			case SELECT_REGIST_FRONT:
				if(data != null){
					// The picker returns local file paths under "imageList", and each path is
					// compressed and uploaded as a front image (idcard 1).
					List<String> list = data.getStringArrayListExtra("imageList");
					if (list.size() > 0) {
						if (list.size() > 0) {
							for (int i = 0; i < list.size(); i++) {
								String sourcethumbLocalPath = list.get(i);
								// Scales the image to fit within 1600 by 1600 using the FixAll
								// zoom type before upload.
								File newfileStr = CompressImageUtils.compressImageToFile(sourcethumbLocalPath,
										1600,1600,CompressImageUtils.ZoomType.FixAll);

								upload(newfileStr, 1);//显示正面图片
							}
						}

					}
				}
				break;
			case SELECT_REGIST_BACK:
				if(data != null){
					// Same flow as the front case, but each file is uploaded with idcard 0.
					List<String> list = data.getStringArrayListExtra("imageList");
					if (list.size() > 0) {
						if (list.size() > 0) {
							for (int i = 0; i < list.size(); i++) {
								String sourcethumbLocalPath = list.get(i);
								File newfileStr = CompressImageUtils.compressImageToFile(sourcethumbLocalPath,
										1600,1600,CompressImageUtils.ZoomType.FixAll);
								upload(newfileStr, 0);//显示反面面图片
							}
						}

					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Posts the file as a multipart request with fileName, idcard and file fields. A null, missing
	 * or zero-length file returns without sending anything.
	 */
	public void upload(File uploadFile, int idcard) {
		try {
			if (uploadFile == null || !uploadFile.exists()
					|| uploadFile.length() <= 0)
				return;
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("fileName", uploadFile.getName());
			try {
				params.put("idcard", idcard);
				params.put("file", uploadFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Uploads go to PIC_URL, a separate base address from the page's URL.
			String url = HttpRequestURL.PIC_URL + "/forapp3/uploadFile.ashx?action=updateIdCardeImge";
			// The response body goes to getImageFront for idcard 1 or getImageBack for idcard 0.
			// Any other idcard uploads but notifies no script. Failures show a toast to the user.
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					// The bytes are decoded with the platform default charset.
					String result = new String(responseBody);
					// 结果作为转义后的字符串字面量传给页面脚本
					if(idcard==1){
						// quote wraps and escapes the text, so a response such as {"a":1} reaches
						// the script as the literal "{\"a\":1}".
						webView.loadUrl("javascript:getImageFront(" + JSONObject.quote(result) + ")");
					}else if(idcard==0){
						webView.loadUrl("javascript:getImageBack(" + JSONObject.quote(result) + ")");
					}
					LogUtil.e("task123", "上传成功:"+result);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					Toast.makeText(FillUserInfoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
					if (responseBody != null && responseBody.length > 1) {
						String result = new String(responseBody);
					}
				}
			});
		} catch (Exception e) {
		}

	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.webView);
		top_back_iv = (ImageView) findViewById(R.id.top_back_iv);

		top_back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	/**
	 * Recreates the dialog if it has been cleared, then shows it.
	 */
	private void showWait(){
		if(waitDialog == null){
			waitDialog = new WaitDialog().create(this);
		}
		waitDialog.show();
	}
	private void hideWait(){
		if(waitDialog != null){
			waitDialog.dismiss();
		}
	}

	/**
	 * Bridge object the page script calls. It holds the activity so it can start pickers, show
	 * toasts and finish.
	 */
	public static class MyObj{
		FillUserInfoActivity act;
		public MyObj(FillUserInfoActivity act){
			this.act = act;
		}
		
		@JavascriptInterface
		public void updatePicFront(){
			Intent intent = new Intent(act, PhotoMainActivity.class);
			intent.putExtra("isIDCard", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			act.startActivityForResult(intent, SELECT_REGIST_FRONT);
		}
		
		@JavascriptInterface
		public void updatePicBack(){
			Intent intent = new Intent(act, PhotoMainActivity.class);
			intent.putExtra("isIDCard", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			act.startActivityForResult(intent, SELECT_REGIST_BACK);
		}

		@JavascriptInterface
		public void getInfosResult(String data){
			// Expects JSON with string fields ret and msg. Malformed JSON or a missing key leaves
			// ver null, so nothing happens. ret "0" toasts the server's msg, ret "1" toasts
			// success and closes, and any other ret is ignored.
			if(data == null) return;
			VerificationModel ver = null;
			try {
				ver = new VerificationModel();
				JSONObject josn = new JSONObject(data);
				ver.setRet(josn.getString("ret"));
				ver.setMsg(josn.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
				ver = null;
			}
			if (ver != null) {
				if (ver.getRet().equals("0")) {
					Toast.makeText(act, ver.getMsg(), Toast.LENGTH_SHORT).show();
				}else if (ver.getRet().equals("1")) {
					Toast.makeText(act, "操作成功", Toast.LENGTH_SHORT).show();
					act.finish();
				}
			}
		}
	}

	//顶部状态栏设置颜色
	private void initHead() {
		// Sizes and colours the status bar placeholder the same way as the other screens.
		if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT){//4.4+全透明状态栏
			LinearLayout topll = (LinearLayout) findViewById(R.id.top_state_color_ll);
			int statusHeight =DisplayUtil.getStatusBarHeight(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,statusHeight);
			params.gravity=Gravity.TOP;
			topll.setLayoutParams(params);
			topll.setBackgroundColor(getResources().getColor(R.color.statusColor));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		ActivityList.removeActivity(this);
	}
}
