/*
 * Form screen for posting a recruitment job with a main title, a subtitle and body text. Submit
 * checks that the main title is non-empty, then submit runs RecuritDao.addJob on a new thread with
 * the current user's company and user IDs and posts the outcome back to the UI thread. A ret of
 * "1" clears the form and sets RESULT_OK, which RecuritActivity reads to refresh its second tab.
 * The screen stays open afterwards, so several jobs can be posted in one visit.
 */
package com.bravazo.wjhApp2;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.User;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dao.RecuritDao;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.DisplayUtil;

import java.io.IOException;

public class RecuritAddActivity extends ActivityBase implements View.OnClickListener {

    private ImageView top_back_iv;
    private EditText recurit_add_bigTitle_et;
    private EditText recurit_add_smallTitle_et;
    private EditText recurit_add_content_et;
    private LinearLayout recurit_add_submit_ll;
    private IDialog waitDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_recurit_add);
        initHead();
        waitDialog=new WaitDialog().create(this);
        initView();
        addListener();
        ActivityList.addActivity(this);
    }

    private void addListener(){
        top_back_iv.setOnClickListener(this);
        recurit_add_submit_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_back_iv:
                finish();
                break;
            case R.id.recurit_add_submit_ll:
                String bigTitle=recurit_add_bigTitle_et.getText().toString();
                String smallTitle=recurit_add_smallTitle_et.getText().toString();
                String content=recurit_add_content_et.getText().toString();
                // Only the main title is required. An empty string stops here with a toast, while
                // a title made only of spaces passes, and the subtitle and content may be empty.
                if(bigTitle.length()==0){
                    showToast("主标题不能为空，请填写完整");
                    return;
                }
                submit(bigTitle,smallTitle,content);
                break;
        }

    }

    /**
     * showWait runs on the UI thread before the worker starts, and hideWait runs in the posted
     * runnable on every path. The dialog is therefore dismissed on success, on a server error
     * reply and on IOException alike.
     */
    private void submit(final String bigTitle,final String smallTitle,final String content){
        showWait();
        new Thread(new Runnable() {
            // Kept as a field of the anonymous Runnable rather than a local, because the inner
            // UI-thread runnable assigns nothing but reads it, and Java lets inner classes capture
            // only effectively final locals.
            VerificationModel ver=null;
            @Override
            public void run() {
                // The user lookup and addJob run off the main thread, because addJob does network
                // I/O, which Android does not allow on the UI thread.
                User user= DataClass.getUser(RecuritAddActivity.this);
                try{
                    ver= RecuritDao.getInstance().addJob(bigTitle,smallTitle,content,user.getCompanyID(),user.getUserId());
                }catch (IOException e){
                    e.printStackTrace();
                    ver=null;
                }
                // Toasts, dialog dismissal and EditText changes must happen on the UI thread, so
                // the result is handed over with runOnUiThread.
                RecuritAddActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWait();
                        // A null ver means addJob threw IOException and is shown as a network
                        // toast. A non-null ver is a server reply, and its message is shown
                        // whether or not ret is "1".
                        if(ver!=null){
                            if(ver.getRet().equals("1")){
                                showToast(ver.getMsg());
                                cleanContent();
                                // setResult only records the code, and RecuritActivity receives
                                // RESULT_OK once this screen finishes. A later submit that fails
                                // does not clear it.
                                setResult(RESULT_OK);
                            }else{
                                showToast(ver.getMsg());
                            }
                        }else {
                            showToast("网络未连接，请检查网络");
                        }
                    }
                });
            }
        }).start();
    }

    private void cleanContent(){
        recurit_add_bigTitle_et.setText("");
        recurit_add_smallTitle_et.setText("");
        recurit_add_content_et.setText("");
    }

    private void showToast(String text){
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
    }

    private void initView(){
        recurit_add_bigTitle_et= (EditText) findViewById(R.id.recurit_add_bigTitle_et);
        recurit_add_smallTitle_et= (EditText) findViewById(R.id.recurit_add_smallTitle_et);
        recurit_add_content_et= (EditText) findViewById(R.id.recurit_add_content_et);
        recurit_add_submit_ll= (LinearLayout) findViewById(R.id.recurit_add_submit_ll);
        top_back_iv= (ImageView) findViewById(R.id.top_back_iv);
    }

    private void showWait() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog().create(this);
        }
        waitDialog.show();
    }

    private void hideWait() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    private void initHead(){
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout linearLayout= (LinearLayout) findViewById(R.id.top_state_color_ll);
            int statusBarHeight= DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,statusBarHeight);
            relativeParams.gravity= Gravity.TOP;
            linearLayout.setLayoutParams(relativeParams);
            linearLayout.setBackgroundColor(getResources().getColor(R.color.recruit));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityList.removeActivity(this);
    }
}
