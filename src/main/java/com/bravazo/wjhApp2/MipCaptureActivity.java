/*
 * Hosts a camera QR scanner whose result is returned to the calling screen. The ZXing view follows
 * the activity lifecycle: onStart opens the camera and draws the scan frame, onResume starts
 * recognition, onStop closes the camera and onDestroy releases the view. A successful scan
 * vibrates, trims the text and finishes with RESULT_OK and the value under the "result" extra. The
 * flashlight button toggles the lamp, and openFlash records whether it is lit.
 */
package com.bravazo.wjhApp2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * 二维码扫描界面
 */
public  class MipCaptureActivity extends Activity implements View.OnClickListener,QRCodeView.Delegate
{

    private ImageView top_back_iv;
    private ImageView flash_light_iv;
    /**
     * Tracks whether the lamp was turned on from this screen, so the button knows whether to close
     * or open it and onPause knows whether it must turn it off.
     */
    private boolean openFlash = false;

    private QRCodeView mQRCodeView;




    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_capture);
        initView();
        //添加Activity到list表
        ActivityList.addActivity(MipCaptureActivity.this);

    }


    private void initView()
    {
        top_back_iv=(ImageView)findViewById(R.id.top_back_iv);
        flash_light_iv=(ImageView)findViewById(R.id.flash_light_iv);
        top_back_iv.setOnClickListener(this);
        flash_light_iv.setOnClickListener(this);

        mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
        mQRCodeView.setDelegate(this);
    }

    @Override
    public void onClick( View v )
    {
        switch (v.getId())
        {
            case R.id.flash_light_iv:
                // Each tap flips the lamp and openFlash together so they stay in step, e.g. off
                // then on then off for three taps.
                if(openFlash)
                {
                    // 关闭手电筒
                    mQRCodeView.closeFlashlight();
                    openFlash=false;

                }else
                {
                    // 打开手电筒
                    mQRCodeView.openFlashlight();
                    openFlash=true;
                }
                break;

            case R.id.top_back_iv:
                finish();
                break;
        }
    }


    @Override
    protected void onPause()
    {
        super.onPause();

        // Turns the lamp off when leaving the screen and clears openFlash to match.
        if(openFlash)
        {
            // 关闭手电筒
            mQRCodeView.closeFlashlight();
            openFlash=false;
        }


    }


    /**
     * 震动一下
     */
    private void vibrate() {
        // Vibrator.vibrate(long) takes milliseconds, so this is a 200 ms buzz confirming the scan;
        // the app needs the VIBRATE permission for it.
        Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * Takes the text between the first "=" and the first "&" when both are present and "=" comes first, e.g.
     * "id=123&x=1" gives "123"; otherwise the whole scan result is returned unchanged.
     */
    @Override
    public void onScanQRCodeSuccess(String result)
    {
        vibrate();
        String codeString=result;
        int AmpersandPosition=-1;
        if( result.length()>0 && result.contains("=") && result.contains("&") && result.indexOf("=")<result.indexOf("&")  )
        {
            AmpersandPosition=result.indexOf("=");
            codeString=result.substring(AmpersandPosition+1,result.indexOf("&"));
        }

        // The caller reads the trimmed code from the "result" extra when this screen returns
        // RESULT_OK; finishing right away means a single scan ends the screen.
        Intent intent = new Intent();
        intent.putExtra("result",codeString);
        setResult(RESULT_OK,intent);
        finish();

    }

    @Override
    public void onScanQRCodeOpenCameraError()
    {

    }


    @Override
    protected void onResume()
    {
        // Recognition is started here rather than in onStart, after the camera was opened there,
        // so decoding resumes each time the screen returns to the foreground.
        super.onResume();
        // 开始识别
        mQRCodeView.startSpot();
    }


    @Override
    protected void onStart()
    {
        super.onStart();

        mQRCodeView.startCamera();
        mQRCodeView.showScanRect(); //启动预览并显示扫描框,最后还是扫描也需要调用startSpot()

    }


    @Override
    protected void onStop()
    {
        // 关闭摄像头预览，并且隐藏扫描框
        mQRCodeView.stopCamera();
        super.onStop();
    }


    @Override
    protected void onDestroy()
    {
        mQRCodeView.onDestroy();  // 销毁二维码扫描控件
        super.onDestroy();

        //移除Activity
        ActivityList.removeActivity(MipCaptureActivity.this);
    }


}
