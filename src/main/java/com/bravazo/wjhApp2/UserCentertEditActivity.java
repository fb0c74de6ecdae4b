/*
 * Hosts the editable profile page in a WebView and lets that page drive the native side through
 * the MyObj bridge registered as myObj. The page can ask for a front or back ID-card photo. The
 * picked files return through onActivityResult and are posted by upload, and the server's reply is
 * handed to the page's getImageFront or getImageBack function. The page reports its save result to
 * getInfosResult, which toasts the message on ret 0 and finishes with RESULT_OK on ret 1. The
 * profile ID comes from the userid extra when FromRegist is true, otherwise from the user held by
 * DataClass.
 */
package com.bravazo.wjhApp2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.WebLinkUtil;
import com.image.activity.PhotoMainActivity;
import com.bravazo.connections.AsyncHttpClient;
import com.bravazo.connections.AsyncHttpResponseHandler;
import com.jalvilio.connections.HttpRequest;
import com.bravazo.connections.RequestParams;
import com.jalvilio.dial.WaitDialog2;
import com.jalvilio.resourse.ActivityList;
import com.jalvilio.resourse.DataClass;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCentertEditActivity extends BaseFragmentActivity {

    WebView user_info_edit_webview  = null;
    private String Url;
    private IDialog iDialog;

    /**
     * Set from the FromRegist extra; when true, the page opens for the userid extra instead of the
     * logged-in user.
     */
    private boolean isFromRegist = false;

    /**
     * Replaced in onCreate by the userid extra, which is null when that extra is absent.
     */
    private String userid = "";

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
    protected void onCreate(Bundle savedInstanceState) {
        this.title = "编辑资料";
        setContentView(R.layout.user_info_edit);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        isFromRegist = intent.getBooleanExtra("FromRegist",false);
        userid = intent.getStringExtra("userid");

        // initView must run first because webConfig uses both the WebView and the wait dialog that
        // it creates.
        initView();

        webConfig();

        ActivityList.addActivity(this);

        setConfigCallback((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));

    }

    /**
     * 修复webview内存泄露问题
     * @param windowManager
     */
    public void setConfigCallback(WindowManager windowManager) {
        // Same reflection chain as in the profile screen: mWebViewCore to mBrowserFrame to the
        // static sConfigCallback, whose mWindowManager is replaced; a missing field or access
        // error ends silently in the empty catch.
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);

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
        setResult(RESULT_OK);
        super.onDestroy();
        // The WebView is nulled after destroy, and the upload callback checks for this so a late
        // server reply does not touch it.
        user_info_edit_webview.removeAllViews();
        user_info_edit_webview.destroy();
        user_info_edit_webview=null;
        Url=null;
        iDialog=null;
        setConfigCallback(null);
        System.gc();
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        ActivityList.removeActivity(this);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void webConfig(){
        //webView 设置
        WebSettings webSettings=user_info_edit_webview.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);//关键点
        webSettings.setLoadWithOverviewMode(true);
        user_info_edit_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        user_info_edit_webview.clearCache(true);
        user_info_edit_webview.clearHistory();
        user_info_edit_webview.clearFormData();
        getCacheDir().delete();
        user_info_edit_webview.setWebChromeClient(new WebChromeClient());

        // Page scripts reach MyObj's annotated methods as window.myObj.
        user_info_edit_webview.addJavascriptInterface(new MyObj(), "myObj");

        // Registration uses the passed userid and normal editing uses the cached user's ID; for
        // example, ID 42 gives HttpRequest.URL followed by /Passport/InfoEdit.aspx?device=a&id=42.
        if(isFromRegist){
            Url = HttpRequest.URL + "/Passport/InfoEdit.aspx?device=a&id="+userid;
        }else{
            Url = HttpRequest.URL + "/Passport/InfoEdit.aspx?device=a&id="+ DataClass.getUser(getApplicationContext()).getID();
        }

        user_info_edit_webview.loadUrl(Url);

        user_info_edit_webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The wait dialog is shown when each page load starts and hidden when it finishes.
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
                // Off-site links go to WebLinkUtil.openExternal; site links load in place, and
                // returning true stops the WebView from handling them itself.
                if (!WebLinkUtil.isSiteUrl(url, HttpRequest.URL)) {
                    WebLinkUtil.openExternal(UserCentertEditActivity.this, url);
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // Request 1004 comes from updatePicFront and uploads with idcard 1; 1005 below comes
            // from updatePicBack and uses idcard 0.
            case 1004:
                if (resultCode==RESULT_OK) {
                    if (data != null) {
                        List<String> imageList = data.getStringArrayListExtra("imageList");//已选择的图片路径集合
                        if (imageList.size() > 0) {
                            if(imageList.size()>0){
                                // Each selected path is uploaded separately, so several picks
                                // produce several requests and several calls into the page.
                                for(int i = 0 ;i<imageList.size(); i++){
                                    String updatePath = imageList.get(i);
                                    File file = new File(updatePath);
                                    upload(file,1);
                                }
                            }
                        }
                    }
                }
                break;
            case 1005:
                if (resultCode==RESULT_OK) {
                    if (data != null) {
                        List<String> imageList = data.getStringArrayListExtra("imageList");//已选择的图片路径集合
                        if (imageList.size() > 0) {
                            if(imageList.size()>0){
                                for(int i = 0 ;i<imageList.size(); i++){
                                    String updatePath = imageList.get(i);
                                    File file = new File(updatePath);
                                    upload(file,0);
                                }
                            }
                        }
                    }
                }
                break;
            default:

                break;
        }
    }

    public void upload(File uploadfile,final int idcard) {
        // Any exception thrown while building or posting the request is swallowed by the outer
        // catch.
        try{
            // Missing or zero-length files are skipped without any message.
            if (uploadfile != null && uploadfile.exists()&& uploadfile.length() > 0) {// POST
                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("fileName", uploadfile.getName());
                try {
                    // A FileNotFoundException from adding the file is only logged; the request is
                    // still posted with the remaining parameters.
                    params.put("idcard", idcard);
                    params.put("file", uploadfile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                client.post(HttpRequest.PICURL
                                + "/forapp3/uploadFile.ashx?action=updateIdCardeImge", params,
                        new AsyncHttpResponseHandler() {

                            public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
                                // The whole response body is taken as the stored picture name,
                                // decoded with the platform default charset.
                                String picName = new String(responseBody);
                                // 作为转义后的JS字符串字面量传入
                                if (user_info_edit_webview == null) {
                                    return;
                                }
                                // JSONObject.quote turns the name into a quoted JS string, so
                                // a.jpg gives getImageFront("a.jpg"); an idcard other than 0 or 1
                                // calls nothing.
                                if(idcard == 1){                // 身份证正面
                                    user_info_edit_webview.loadUrl("javascript:getImageFront("+JSONObject.quote(picName)+")");
                                }else if(idcard == 0){
                                    user_info_edit_webview.loadUrl("javascript:getImageBack("+ JSONObject.quote(picName) +")");
                                }
                                Log.d("上传成功", picName);
                            }

                            @Override
                            public void onFailure(int statusCode,Header[] headers, byte[] responseBody, Throwable error) {
                                // Any failure, whatever the status, shows the same toast.
                                Toast.makeText(UserCentertEditActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                if (responseBody != null&& responseBody.length > 1) {
                                    String resultString = new String(responseBody);
                                }
                            }
                        });
            }
        }catch(Exception e){

        }
    }

    /**
     * The WebView calls these methods from page scripts on a thread other than the main thread;
     * each one either starts the photo picker or ends this screen.
     */
    public class MyObj {
        @JavascriptInterface
        public void updatePicFront() {
            // Both picker requests pass num 1 to PhotoMainActivity; only the request code, 1004
            // here and 1005 below, tells the front from the back.
            Intent intent = new Intent(UserCentertEditActivity.this,
                    PhotoMainActivity.class);
            intent.putExtra("num", 1);
            startActivityForResult(intent, 1004);
        }

        @JavascriptInterface
        public void updatePicBack() {
            Intent intent = new Intent(UserCentertEditActivity.this,
                    PhotoMainActivity.class);
            intent.putExtra("num", 1);
            startActivityForResult(intent, 1005);
        }

        @JavascriptInterface
        public void getInfosResult(String result) {
            // Expects JSON with ret and msg keys, and a missing key throws JSONException, so the
            // call is ignored. getString also accepts numbers, so {"ret":1,"msg":"ok"} finishes
            // the screen just like ret "1", while ret "0" only shows msg. Any other ret does
            // nothing.
            if(result!=null){
                VerificationModel ver=null;
                try {
                    ver=new VerificationModel();
                    JSONObject jo= new JSONObject(result);
                    ver.setRet(jo.getString("ret"));
                    ver.setMsg(jo.getString("msg"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    ver=null;
                }
                if(ver!=null){
                    if (ver.getRet().equals("0")) {
                        Toast.makeText(UserCentertEditActivity.this,ver.getMsg(),Toast.LENGTH_SHORT).show();
                    }else if (ver.getRet().equals("1")) {
                        // When the profile screen started this one, RESULT_OK makes its
                        // USERINFO_EDIT branch reload the page and refresh the cached user.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        }
    }

    public class JSHook {

        @JavascriptInterface
        public void HtmlcallJava() {
            setResult(RESULT_OK);
            finish();
        }

    }

    private void initView() {
        // Creates the wait dialog that the WebViewClient callbacks show and dismiss.
        user_info_edit_webview=(WebView)findViewById(R.id.user_info_edit_webview);
        iDialog = new WaitDialog2();
        iDialog.create(this);
    }


}
