/*
 * Shows the live status of one device, identified by the "DeviceId" and "uuid" extras. A Timer
 * starts a fetch every ten seconds. Each fetch runs DeviceDao on a new background thread and posts
 * the list, or null on IOException, to MyHandler on the main thread. handlerData then puts five
 * known status keys into fixed TextViews and draws every other entry as an inflated name, value
 * and unit row. The timer is cancelled by the back button and in onDestroy, and the handler holds
 * the activity only weakly, so messages that arrive after it has been collected are dropped.
 */
package com.bravazo.wjhApp2;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravazo.wjhApp2.bean.DeviceStatue;
import com.bravazo.wjhApp2.dao.DeviceDao;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.DisplayUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceStatueActivity extends ActivityBase {
    private ImageView top_back_iv;
    private LinearLayout device_statue_view;
    private TextView device_statue_SpindleSpeed_tv;
    private TextView device_statue_TotalCompletedCount_tv;
    private TextView device_statue_Error_tv;
    private TextView device_statue_ExecState_tv;
    private TextView device_statue_Info_tv;

    /**
     * The entries left after the five fixed keys are removed; these become the generated rows.
     */
    private List<DeviceStatue> statues;
    /**
     * Reused buffer for the fixed-key entries of the latest fetch; it is cleared at the start of
     * each handlerData run.
     */
    private List<DeviceStatue> commonStatues=new ArrayList<>();

    private int devideId;
    private String uuid;

    private MyHandler myHandler;
    private IDialog waitDialog;
    /**
     * Runs the repeated fetch; it is set to null in onDestroy, which is why the uses below check
     * for null.
     */
    private Timer timer=new Timer();

    /**
     * 开始实例化
     */
    @Override
    public  void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){//判断版本是否是4.4以上
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置透明状态栏
        }
        setContentView(R.layout.activity_device_statue);
        initHead();
        // Without the extra, the id defaults to 0.
        devideId=getIntent().getIntExtra("DeviceId",0);
        uuid=getIntent().getStringExtra("uuid");
        waitDialog=new WaitDialog().create(this);
        // Created here on the main thread, so the Handler is bound to the main looper and its
        // handleMessage may update views.
        myHandler=new MyHandler(this);
        initView();
        initData();
        ActivityList.addActivity(this);
    }

    /**
     * 处理数据
     * @param deviceStatues 设备状态
     */
    private void handlerData(List<DeviceStatue> deviceStatues){
        // Null means the fetch failed and an empty list means the device is not running; in both
        // cases the rows from the previous fetch stay on screen.
        if (deviceStatues==null){
            showToast("网络故障，请检查网络");
            return;
        }else if (deviceStatues.size()==0){
            showToast("提示：该设备未运行");
            return;
        }
        commonStatues.clear();
        for (DeviceStatue deviceStatue:deviceStatues){
            if ("WHstatus_SpindleSpeed".equals(deviceStatue.getStatus())||
                    "WHstatus_TotalCompletedCount".equals(deviceStatue.getStatus())||
                    "WHstatus_Error".equals(deviceStatue.getStatus())||
                    "WHstatus_ExecState".equals(deviceStatue.getStatus())||
                    "WHstatus_Info".equals(deviceStatue.getStatus())){
                commonStatues.add(deviceStatue);
            }
        }
        // If a key appears more than once, the later entry overwrites the earlier one in its
        // TextView.
        for (DeviceStatue deviceStatue:commonStatues){
            if ("WHstatus_SpindleSpeed".equals(deviceStatue.getStatus())){
                device_statue_SpindleSpeed_tv.setText(deviceStatue.getFormatValue());
            }else if ("WHstatus_TotalCompletedCount".equals(deviceStatue.getStatus())){
                device_statue_TotalCompletedCount_tv.setText(deviceStatue.getFormatValue());
            }else if ("WHstatus_Error".equals(deviceStatue.getStatus())){
                device_statue_Error_tv.setText(deviceStatue.getFormatValue());
            }else if ("WHstatus_ExecState".equals(deviceStatue.getStatus())){
                device_statue_ExecState_tv.setText(deviceStatue.getFormatValue());
            }else if ("WHstatus_Info".equals(deviceStatue.getStatus())){
                device_statue_Info_tv.setText(deviceStatue.getFormatValue());
            }
        }
        // This changes the caller's list: with 7 entries of which 5 use fixed keys, 2 remain and 2
        // rows are drawn below.
        deviceStatues.removeAll(commonStatues);
        statues=deviceStatues;
        // Rows from the previous fetch are removed first, so each update replaces them instead of
        // appending.
        device_statue_view.removeAllViews();
        for (DeviceStatue deviceStatue:statues){
            View view= LayoutInflater.from(this).inflate(R.layout.device_statue_layout,null);
            TextView name_tv=(TextView)view.findViewById(R.id.device_statue_name_tv);
            TextView value_tv=(TextView)view.findViewById(R.id.device_statue_value_tv);
            TextView unit_tv=(TextView)view.findViewById(R.id.device_statue_unit_tv);
            String name=deviceStatue.getChineseName();
            if (name==null){
                name="";
            }
            name_tv.setText(name);
            String value=deviceStatue.getFormatValue();
            if (value==null){
                value="";
            }
            value_tv.setText(value);
            String unit=deviceStatue.getUnit();
            // A unit of 无 is shown as blank, the same as a missing unit.
            if (unit==null||unit.equals("无")){
                unit="";
            }
            unit_tv.setText(unit);
            device_statue_view.addView(view);
        }
    }

    /**
     * 初始化数据
     */
    private void initData(){
        showWait();
        initList();
        if (timer!=null){
            // The first run has zero delay, so the list is fetched again right after the direct
            // call above, then every 10000 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    initList();
                }
            },0,10000);
        }
    }

    /**
     * 获取设备状态列表
     */
    private void initList(){
        new Thread(new Runnable() {
            // The Message is taken from the handler when the Runnable is built, on the calling
            // thread, and each run sends exactly one message carrying either the list or null.
            private Message msg=myHandler.obtainMessage();

            private List<DeviceStatue> lists=null;

            @Override
            public void run() {
                try {
                    // Blocking call, kept off the main thread; an IOException becomes a null list,
                    // which handlerData reports as a network fault.
                    lists= DeviceDao.getInstance().getDeviceStatues("1", uuid, devideId);
                } catch (IOException e) {
                    e.printStackTrace();
                    lists=null;
                }
                msg.obj=lists;
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 初始化View
     */
    private void initView(){
        top_back_iv=(ImageView)findViewById(R.id.top_back_iv);
        device_statue_view=(LinearLayout)findViewById(R.id.device_statue_view);
        device_statue_SpindleSpeed_tv=(TextView)findViewById(R.id.device_statue_SpindleSpeed_tv);
        device_statue_TotalCompletedCount_tv=(TextView)findViewById(R.id.device_statue_TotalCompletedCount_tv);
        device_statue_Error_tv=(TextView)findViewById(R.id.device_statue_Error_tv);
        device_statue_ExecState_tv=(TextView)findViewById(R.id.device_statue_ExecState_tv);
        device_statue_Info_tv=(TextView)findViewById(R.id.device_statue_Info_tv);
        top_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is stopped before finishing so no further fetch is scheduled while the
                // screen closes.
                if (timer!=null){
                    timer.cancel();
                }
                finish();
            }
        });
    }

    /**
     * 展示等待界面
     */
    private void showWait()
    {
        if (waitDialog==null){
            waitDialog=new WaitDialog().create(this);
        }
        waitDialog.show();
    }

    /**
     * 隐藏等待界面
     */
    private void hideWait(){
        if (waitDialog!=null){
            waitDialog.dismiss();
        }
    }

    /**
     * 初始化头部
     */
    private void initHead(){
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
     * 弹出吐司提示框
     * @param tip 提示文本
     */
    private void showToast(String tip){
        Toast.makeText(this,tip,Toast.LENGTH_SHORT).show();
    }

    /**
     * 当前activity结束生命
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further scheduled fetches; the field is then cleared so later null
        // checks skip it.
        if (timer!=null){
            timer.cancel();
        }
        timer=null;
        ActivityList.removeActivity(this);
    }

    /**
     * 内部类：静态Handler，在主线程处理设备状态数据
     */
    private static class MyHandler extends Handler{
        private WeakReference<Activity> wact;

        public MyHandler(DeviceStatueActivity deviceStatueActivity) {
            super();
            // 弱引用持有Activity，每次使用前先判断是否为空
            wact = new WeakReference<>(deviceStatueActivity);
        }

        /**
         * 处理消息
         * @param msg 消息
         */
        @Override
        public void handleMessage(Message msg) {
            DeviceStatueActivity deviceStatueActivity = (DeviceStatueActivity) wact.get();
            if (deviceStatueActivity == null) {
                return;
            }
            // The wait dialog is hidden on every result, but only the first fetch showed it, so
            // later refreshes update without it.
            deviceStatueActivity.hideWait();
            deviceStatueActivity.handlerData((List<DeviceStatue>)msg.obj);
            super.handleMessage(msg);
        }
    }
}
