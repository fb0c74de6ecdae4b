/*
 * Lets the user register a device by name and UUID, with the UUID optionally prefilled from the
 * uuid intent extra. submit checks the UUID field, shows the wait dialog and calls DeviceDao on a
 * worker thread. The result, or null after an IOException, is posted to a static handler that
 * holds the activity weakly. On the main thread the handler hides the dialog, and submitResult
 * shows the server message and sets RESULT_OK when ret is "1". onDestroy marks the activity
 * destroyed and clears queued messages, so a late reply is dropped.
 */
package com.bravazo.wjhApp2;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dao.DeviceDao;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.DisplayUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class DeviceAddActivity extends ActivityBase {
    private ImageView top_back_iv;
    private EditText device_name_et;
    private EditText device_uuid_et;
    private LinearLayout device_add_view;

    private MyHandler myHandler;

    private IDialog waitDialog;
    private String uuid;
    /**
     * Set in onDestroy; the handler checks it because the weak reference can still return a
     * destroyed activity until it is collected.
     */
    private boolean destroyed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_device_add);
        initHead();
        // The extra may be absent, in which case uuid is null and the field stays empty.
        uuid = getIntent().getStringExtra("uuid");
        waitDialog = new WaitDialog().create(this);
        myHandler = new MyHandler(this);
        initView();
        ActivityList.addActivity(this);
    }

    private void submitResult(VerificationModel model) {
        if (model != null) {
            // ret "1" means success and sets RESULT_OK; either way the server's message is shown
            // and the activity stays open. A null model is reported as a network fault.
            if (model.getRet().equals("1")) {
                showToast(model.getMsg());
                setResult(RESULT_OK);
            } else {
                showToast(model.getMsg());
            }
        } else {
            showToast("网络故障，请检查网络");
        }
    }

    private void initView() {
        top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
        device_name_et = (EditText) findViewById(R.id.device_name_et);
        device_uuid_et = (EditText) findViewById(R.id.device_uuid_et);
        device_add_view = (LinearLayout) findViewById(R.id.device_add_view);
        if (uuid != null && uuid.length() > 0) {
            device_uuid_et.setText(uuid);
        }

        top_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceAddActivity.this.finish();
            }
        });

        device_add_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String deviceName = device_name_et.getText().toString();
        final String deviceUuid = device_uuid_et.getText().toString();
        // Only the UUID is required; an empty name is sent as it is. When the UUID is empty, the
        // field gets focus and the cursor is placed at its end.
        if (deviceUuid.length() == 0) {
            showToast("请检查设备UUID");
            device_uuid_et.requestFocus();
            device_uuid_et.setSelection(device_uuid_et.getText().toString().length());
            return;
        }
        showWait();
        new Thread(new Runnable() {

            // The Message is taken from the pool when the Runnable is built on the main thread and
            // filled in on the worker; what keeps its default because the handler reads only obj.
            Message msg = myHandler.obtainMessage();
            VerificationModel ver = null;

            @Override
            public void run() {
                try {
                    // Runs off the main thread because the DAO call can block on I/O; an
                    // IOException becomes a null result, which submitResult reports as a network
                    // fault.
                    ver = DeviceDao.getInstance().addDevice(DataClass.getUser(getApplicationContext()),
                            deviceName, deviceUuid);
                } catch (IOException e) {
                    e.printStackTrace();
                    ver = null;
                }
                msg.obj = ver;
                // The result is handed to the main-thread handler, because views and toasts must
                // be touched on that thread.
                myHandler.sendMessage(msg);
            }
        }).start();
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

    private void initHead() {
        //添加上边栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout top_state_color_ll = (LinearLayout) findViewById(R.id.top_state_color_ll);
            int statebarHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, statebarHeight);
            params.gravity = Gravity.TOP;
            top_state_color_ll.setLayoutParams(params);
            top_state_color_ll.setBackgroundColor(this.getResources().getColor(R.color.train));
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Removes a reply already queued; one posted after this point is still dropped by the
        // destroyed check.
        myHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        ActivityList.removeActivity(this);
    }

    private static class MyHandler extends Handler {

        /**
         * The weak reference keeps a pending reply from holding the activity in memory after it
         * closes.
         */
        private WeakReference<Activity> wact;

        public MyHandler(DeviceAddActivity act) {
            this.wact = new WeakReference<Activity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            DeviceAddActivity act = (DeviceAddActivity) wact.get();
            // The activity has been collected or destroyed, so there is no dialog to hide or toast to show.
            if (act == null || act.destroyed) {
                return;
            }
            act.hideWait();
            act.submitResult((VerificationModel) msg.obj);
            super.handleMessage(msg);
        }
    }
}
