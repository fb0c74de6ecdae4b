/*
 * Shows a screen offering two ways to add a device. Manual entry opens DeviceAddActivity directly.
 * Scanning first checks the camera permission, then opens MipCaptureActivity and passes its
 * "result" string to DeviceAddActivity as the "uuid" extra. Both routes end under request code
 * START_ADD, and a RESULT_OK from it makes this screen return RESULT_OK and finish, so its caller
 * sees a single success for either route. The screen registers itself in ActivityList when created
 * and removes itself when destroyed.
 */
package com.bravazo.wjhApp2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravazo.wjhApp2.util.DisplayUtil;

import java.util.List;

public class DeviceAddExplainActivity extends ActivityBase implements View.OnClickListener {
    private ImageView top_back_iv;
    private LinearLayout device_input_view;
    private LinearLayout device_scan_view;
    /**
     * Request codes for startActivityForResult and the permission request; they differ so
     * onActivityResult and onPermissionsGranted can tell the replies apart.
     */
    private static final int START_ADD=1000;
    private static final int START_MIP=1001;
    private static final int CAMERA_PERMISSION=1002;
    /**
     * 开始实例化
     */
    @Override
    public  void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, because they cannot be changed
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){//判断版本是否是4.4以上
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置透明状态栏
        }
        setContentView(R.layout.activity_device_add_explain);
        initHead();
        initView();
        addListener();
        ActivityList.addActivity(this);
    }

    /**
     * 初始化View
     */
    private void initView(){
        top_back_iv=(ImageView)findViewById(R.id.top_back_iv);
        device_input_view=(LinearLayout)findViewById(R.id.device_input_view);
        device_scan_view=(LinearLayout)findViewById(R.id.device_scan_view);
    }

    /**
     * 添加监听器
     */
    private void addListener(){
        top_back_iv.setOnClickListener(this);
        device_input_view.setOnClickListener(this);
        device_scan_view.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_back_iv://返回
                finish();
                break;
            case R.id.device_input_view://手动输入
                Intent intent=new Intent(this,DeviceAddActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent,START_ADD);
                break;
            case R.id.device_scan_view://扫描
                // Without the camera permission the scanner is not opened here; it is opened from
                // onPermissionsGranted once the grant for CAMERA_PERMISSION arrives.
                if (!this.checkPermission(Manifest.permission.CAMERA)){
                    this.requestPermission(CAMERA_PERMISSION,Manifest.permission.CAMERA);
                }else{
                    startMipCapture();
                }
                break;
            default:
                break;
        }
    }

    private void startMipCapture(){
        Intent add=new Intent(this,MipCaptureActivity.class);
        add.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(add,START_MIP);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only the camera request code leads to the scanner; any other grant is just passed on to
        // the superclass.
        if (requestCode==CAMERA_PERMISSION){
            startMipCapture();
        }
        super.onPermissionsGranted(requestCode,perms);
    }

    /**
     * 接收子布局的成功反参
     * @param requestCode 请求码
     * @param resultCode 反参码
     * @param data 返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child screens return early, so super.onActivityResult is reached
        // only for RESULT_OK.
        if (resultCode!=Activity.RESULT_OK){
            return;
        }
        switch (requestCode){
            case START_ADD:
                // Reports success upward and closes, so the caller does not have to close this
                // intermediate screen itself.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case START_MIP:
                // The scanned text becomes the device uuid for the add screen; that screen's reply
                // again arrives as START_ADD and ends this screen.
                String result=data.getStringExtra("result");
                Intent add=new Intent(this,DeviceAddActivity.class);
                add.putExtra("uuid",result);
                add.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(add,START_ADD);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化头部
     */
    private void initHead(){
        // With a translucent status bar the layout draws underneath it, so a view at the top is
        // resized to the status bar height and coloured to fill that strip.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            //获取系统状态栏高度并修改自定义状态栏高度
            LinearLayout top_state_color_ll=(LinearLayout)findViewById(R.id.top_state_color_ll);
            int statusBarHeight=DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            layoutParams.gravity=Gravity.TOP;
            top_state_color_ll.setLayoutParams(layoutParams);
            top_state_color_ll.setBackgroundColor(getResources().getColor(R.color.train));//修改状态栏颜色
        }
    }

    /**
     * 当前activity销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityList.removeActivity(this);
    }
}
