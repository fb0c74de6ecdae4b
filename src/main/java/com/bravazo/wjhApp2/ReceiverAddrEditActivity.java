/*
 * Adds or edits one delivery address. onCreate decides the mode: edit mode needs both the flag and
 * a parceled address, and otherwise a new empty ReceiverAddress is used. The form shows the stored
 * fields. AddressFragDialog reports the picked area through setArea, which writes it into that
 * same object. save checks the inputs, builds a form map from the fields and the object, and sends
 * it on a background thread through AddressDao. On the UI thread it then closes the wait dialog
 * and either finishes with RESULT_OK or shows the server's message or a network toast.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravazo.wjhApp2.bean.AreaData;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.KeyValuePair;
import com.bravazo.wjhApp2.bean.ReceiverAddress;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dao.AddressDao;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.frag.AddressFragDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.CheckInputUtil;
import com.bravazo.wjhApp2.util.DisplayUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增/编辑收货地址。
 * With the extras ReceiverAddress (the address) and EditReceiverAddress=true it edits that
 * address, with no extras it adds one. A successful save finishes with RESULT_OK, on which the
 * callers reload their lists; nothing is put in the result.
 */
public class ReceiverAddrEditActivity extends ActivityBase implements View.OnClickListener,
        AddressFragDialog.SelecteAreaListener {

    private ImageView top_back_iv;
    private TextView receiver_edit_title_tv;
    private EditText receiver_edit_name_et;
    private EditText receiver_edit_mobile_et;
    private LinearLayout receiver_edit_area_ll;
    private TextView receiver_edit_area_tv;
    private EditText receiver_edit_address_et;
    private CheckBox receiver_edit_default_cb;
    private LinearLayout receiver_edit_save_ll;
    private IDialog waitDialog;

    /**
     * Decides whether save calls the edit endpoint and sends ID, or calls the add endpoint.
     */
    private boolean isEdit = false;
    /**
     * The address being edited, or a new empty one. The picked area is written into it, so an
     * edit that leaves the area alone sends the stored ids and names back unchanged.
     */
    private ReceiverAddress address;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_receiver_addr_edit);
        initHead();
        // Created up front. showWait recreates it if it is ever null.
        waitDialog = new WaitDialog().create(this);

        isEdit = getIntent().getBooleanExtra("EditReceiverAddress", false);
        address = getIntent().getParcelableExtra("ReceiverAddress");
        // A flag with no address cannot be edited, so it falls back to adding a new address.
        if (address == null) {
            isEdit = false;
            address = new ReceiverAddress();
        }

        initView();
        addListener();
        ActivityList.addActivity(this);
    }

    private void initView() {
        top_back_iv = (ImageView) findViewById(R.id.top_back_iv);
        receiver_edit_title_tv = (TextView) findViewById(R.id.receiver_edit_title_tv);
        receiver_edit_name_et = (EditText) findViewById(R.id.receiver_edit_name_et);
        receiver_edit_mobile_et = (EditText) findViewById(R.id.receiver_edit_mobile_et);
        receiver_edit_area_ll = (LinearLayout) findViewById(R.id.receiver_edit_area_ll);
        receiver_edit_area_tv = (TextView) findViewById(R.id.receiver_edit_area_tv);
        receiver_edit_address_et = (EditText) findViewById(R.id.receiver_edit_address_et);
        receiver_edit_default_cb = (CheckBox) findViewById(R.id.receiver_edit_default_cb);
        receiver_edit_save_ll = (LinearLayout) findViewById(R.id.receiver_edit_save_ll);

        // Only edit mode fills the form. A new address leaves the fields empty and the area
        // showing "请选择".
        if (isEdit) {
            receiver_edit_title_tv.setText("编辑收货地址");
            receiver_edit_name_et.setText(address.getName());
            receiver_edit_mobile_et.setText(address.getMobile());
            receiver_edit_address_et.setText(address.getAddress());
            receiver_edit_default_cb.setChecked(address.isDefault());
            showArea();
        } else {
            receiver_edit_title_tv.setText("新增收货地址");
        }
    }

    private void addListener() {
        top_back_iv.setOnClickListener(this);
        receiver_edit_area_ll.setOnClickListener(this);
        receiver_edit_save_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_iv:
                finish();
                break;
            case R.id.receiver_edit_area_ll:
                // A new dialog per click. The result comes back through setArea, not through this
                // code.
                AddressFragDialog dialog = new AddressFragDialog();
                dialog.show(getSupportFragmentManager(), "Address_Dialog");
                break;
            case R.id.receiver_edit_save_ll:
                save();
                break;
        }
    }

    /**
     * AddressFragDialog reports the four levels here once a town is picked.
     */
    @Override
    public void setArea(AreaData provinceData, AreaData cityData, AreaData districtData, AreaData townData) {
        // A missing level becomes "", so picking a shallower area clears the deeper ids and names
        // left from an earlier pick.
        address.setProvinceID(provinceData == null ? "" : provinceData.getId());
        address.setProvince(provinceData == null ? "" : provinceData.getName());
        address.setCityID(cityData == null ? "" : cityData.getId());
        address.setCity(cityData == null ? "" : cityData.getName());
        address.setDistrictID(districtData == null ? "" : districtData.getId());
        address.setDistrict(districtData == null ? "" : districtData.getName());
        address.setTownID(townData == null ? "" : townData.getId());
        address.setTown(townData == null ? "" : townData.getName());
        showArea();
    }

    private void showArea() {
        // Missing parts become "" but keep their separating spaces, and trim removes only spaces
        // at the ends. Example: "广东", "深圳", null, null gives "广东 深圳".
        String area = notNull(address.getProvince()) + " " + notNull(address.getCity()) + " "
                + notNull(address.getDistrict()) + " " + notNull(address.getTown());
        // A blank result means nothing has been picked yet, so the prompt shows instead.
        if (area.trim().length() == 0) {
            receiver_edit_area_tv.setText("请选择");
        } else {
            receiver_edit_area_tv.setText(area.trim());
        }
    }

    private String notNull(String s) {
        return s == null ? "" : s;
    }

    private void save() {
        String name = receiver_edit_name_et.getText().toString().trim();
        String mobile = receiver_edit_mobile_et.getText().toString().trim();
        String detail = receiver_edit_address_et.getText().toString().trim();

        // Each pair holds the entered value and the prompt for it. save stops when
        // CheckInputUtil.isEmpty returns true. Only the province id stands in for the area, so any
        // pick that has a province passes.
        List<KeyValuePair> kvps = new ArrayList<KeyValuePair>();
        kvps.add(new KeyValuePair(name, "请填写收货人姓名"));
        kvps.add(new KeyValuePair(mobile, "请填写手机号码"));
        kvps.add(new KeyValuePair(notNull(address.getProvinceID()), "请选择所在地区"));
        kvps.add(new KeyValuePair(detail, "请填写详细地址"));
        CheckInputUtil cu = new CheckInputUtil();
        if (cu.isEmpty(kvps, this)) {
            return;
        }

        // Keys are the ReceiverAddress field names. ID is sent only when editing.
        final Map<String, Object> params = new HashMap<String, Object>();
        if (isEdit) {
            // On add, no ID key is sent at all.
            params.put("ID", address.getID());
        }
        params.put("UserID", DataClass.getUserId(this));
        params.put("Name", name);
        params.put("Mobile", mobile);
        // Tel and Zip have no fields in this form; on edit they resend the stored values, and on a
        // new address they are "".
        params.put("Tel", notNull(address.getTel()));
        params.put("Zip", notNull(address.getZip()));
        params.put("ProvinceID", notNull(address.getProvinceID()));
        params.put("Province", notNull(address.getProvince()));
        params.put("CityID", notNull(address.getCityID()));
        params.put("City", notNull(address.getCity()));
        params.put("DistrictID", notNull(address.getDistrictID()));
        params.put("District", notNull(address.getDistrict()));
        params.put("TownID", notNull(address.getTownID()));
        params.put("Town", notNull(address.getTown()));
        params.put("Address", detail);
        // A Boolean object goes into the map, unlike the other values, which are strings.
        params.put("IsDefault", receiver_edit_default_cb.isChecked());

        // The wait dialog shows before the thread starts and is hidden only on the UI thread
        // afterwards.
        showWait();
        new Thread(new Runnable() {
            // Held as a field of the Runnable so that the inner UI Runnable can read the result
            // after it is set.
            VerificationModel ver = null;

            @Override
            public void run() {
                try {
                    if (isEdit) {
                        ver = AddressDao.getInstance().editReceiverAddr(params);
                    } else {
                        ver = AddressDao.getInstance().AddReceiverAddr(params);
                    }
                } catch (IOException e) {
                    // An IOException leaves ver null, which below shows the network toast.
                    e.printStackTrace();
                    ver = null;
                }
                ReceiverAddrEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWait();
                        if (ver != null) {
                            // Success is ret "1". Any other ret shows the server's msg and keeps
                            // the form open for another try.
                            if ("1".equals(ver.getRet())) {
                                showToast("保存成功");
                                // No data goes with the result. Callers reload their own lists.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showToast(ver.getMsg());
                            }
                        } else {
                            showToast("网络未连接，请检查网络");
                        }
                    }
                });
            }
        }).start();
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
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
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top_state_color_ll = (LinearLayout) findViewById(R.id.top_state_color_ll);
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            layoutParams.gravity = Gravity.TOP;
            top_state_color_ll.setLayoutParams(layoutParams);
            // Same status strip as other screens, sized to the status bar and painted in the app's
            // status color.
            top_state_color_ll.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityList.removeActivity(this);
    }
}
