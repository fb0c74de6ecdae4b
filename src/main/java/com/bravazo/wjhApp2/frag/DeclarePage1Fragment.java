/*
 * Provides the first page of a declaration form: name, mobile number, detailed address, and a
 * four-level region choice of province, city, district and street. Tapping a region row records
 * the level in selected and asks DeclarePagePresenter for that level's options. The options come
 * back through updateList, are kept in tempLists and handed to the hosting activity's
 * ChangeContentListener. update later reads the chosen index from that listener, sets the level
 * and resets the levels below it. save and savePart check the entered text and return a
 * DeclarePage1Data or null, and a successful save writes the form into the ModelShare store that
 * initUserReportInfo reads to prefill the page.
 */
package com.bravazo.wjhApp2.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.DeclarePage1Data;
import com.bravazo.wjhApp2.bean.KeyValuePair;
import com.bravazo.wjhApp2.bean.PageDatas;
import com.bravazo.wjhApp2.inter.ChangeContentListener;
import com.bravazo.wjhApp2.inter.IDeclarePageView;
import com.bravazo.wjhApp2.inter.SaveDataListener;
import com.bravazo.wjhApp2.inter.SavePartDataListener;
import com.bravazo.wjhApp2.model.ModelShare;
import com.bravazo.wjhApp2.presenter.DeclarePagePresenter;
import com.bravazo.wjhApp2.util.CheckInputUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeclarePage1Fragment extends BaseFragment implements IDeclarePageView,View.OnClickListener,SaveDataListener,
    SavePartDataListener{

    /**
     * Static, so the level being picked is shared by every instance of this fragment; it holds one
     * of the L_ constants once a row has been tapped and -1 before that, a value update's switch
     * ignores.
     */
    private static int selected = -1;
    /**
     * Created once in onActivityCreated and then reused by every instance, so all of them read and
     * write the same "User_ReportInfo" store.
     */
    private static ModelShare user_ReportInfo_share = null;

    /**
     * Level codes stored in selected and passed to listener.startList with the options; update
     * switches on them to decide which field receives the pick.
     */
    public static final int L_PROVINCE = 101;
    public static final int L_CITY = 102;
    public static final int L_DISTRICT = 103;
    public static final int L_STREET = 104;

    private EditText page1_name_et;
    private EditText page1_mobile_et;
    private EditText page1_detailAddr_et;

    private LinearLayout page1_province_ll;
    private LinearLayout page1_city_ll;
    private LinearLayout page1_district_ll;
    private LinearLayout page1_street_ll;

    private TextView page1_province_tv;
    private TextView page1_city_tv;
    private TextView page1_district_tv;
    private TextView page1_street_tv;

    /**
     * Stays null if the hosting activity does not implement ChangeContentListener; then toasts are
     * dropped and update returns without applying a pick.
     */
    private ChangeContentListener listener;
    private DeclarePagePresenter presenter;
    private View view = null;

    /**
     * Each pair keeps the region ID as its value, which is passed to the presenter to fetch the
     * next level, and the display name as its text.
     */
    private KeyValuePair selectedProvince;
    private KeyValuePair selectedCity;
    private KeyValuePair selectedDistrict;
    private KeyValuePair selectedStreet;

    /**
     * Options last delivered by updateList; update indexes into it with the position reported by
     * the listener, so it has to belong to the level held in selected.
     */
    private List<KeyValuePair> tempLists;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in the field so the public initView binds widgets on this inflated layout instead
        // of inflating a detached copy.
        view = inflater.inflate(R.layout.page_declare1, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof ChangeContentListener){
            listener = (ChangeContentListener) activity;
        }
        if (user_ReportInfo_share == null){
            Context applicationContext = getActivity().getApplicationContext();
            user_ReportInfo_share = new ModelShare(applicationContext,"User_ReportInfo");
        }
        presenter = new DeclarePagePresenter(this, activity);
        // initUserReportInfo writes into the EditText and TextView fields, so initView must have
        // bound them before this call.
        initUserReportInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page1_province_ll:
                // selected is set before the request so the list that arrives later is tagged with
                // this level when passed to startList.
                selected = L_PROVINCE;
                presenter.getProvince();
                break;
            case R.id.page1_city_ll:
                // Each lower level needs the parent's ID, so the rows are guarded in order; for
                // example, tapping the street row with a province and city but no district shows
                // the district prompt and sends no request.
                if(selectedProvince == null){
                    showToast("请先选择省份");
                    return;
                }
                selected = L_CITY;
                presenter.getCity(selectedProvince.getValue());
                break;
            case R.id.page1_district_ll:
                if(selectedProvince == null){
                    showToast("请先选择省份");
                    return;
                }
                if (selectedCity == null){
                    showToast("请先选择城市");
                    return;
                }
                selected = L_DISTRICT;
                presenter.getDistrict(selectedCity.getValue());
                break;
            case R.id.page1_street_ll:
                if(selectedProvince == null){
                    showToast("请先选择省份");
                    return;
                }
                if (selectedCity == null){
                    showToast("请先选择城市");
                    return;
                }
                if (selectedDistrict == null){
                    showToast("请先选择市/县/区");
                    return;
                }
                selected = L_STREET;
                presenter.getStreet(selectedDistrict.getValue());
                break;
            default:
                break;
        }
    }

    private void showToast(String s) {
        if (listener != null){
            listener.showToast(s);
        }
    }

    @Override
    public void update() {
        super.update();
        // Applies the option picked from the list opened for the level in selected; for example,
        // after a province request, a reported position of 2 makes tempLists.get(2) the province
        // and its text the label.
        switch (selected){
            case L_PROVINCE:
                if (listener == null){
                    return;
                }
                int pos = listener.getPos();
                selectedProvince = tempLists.get(pos);
                page1_province_tv.setText(selectedProvince.getText());
                //更换省之后要清空已经选中的内容
                boolean changed = presenter.clearCity(selectedProvince);
                if (changed){
                    selectedCity = null;
                    selectedDistrict = null;
                    selectedStreet = null;
                    page1_city_tv.setText("请选择");
                    page1_district_tv.setText("请选择");
                    page1_street_tv.setText("请选择");
                }
                break;
            case L_CITY:
                if (listener == null){
                    return;
                }
                pos = listener.getPos();
                selectedCity = tempLists.get(pos);
                page1_city_tv.setText(selectedCity.getText());
                //更换市之后要清空已经选中的区和街道
                boolean changed1 = presenter.clearDistrict(selectedCity);
                if (changed1){
                    selectedDistrict = null;
                    selectedStreet = null;
                    page1_district_tv.setText("请选择");
                    page1_street_tv.setText("请选择");
                }
                break;
            case L_DISTRICT:
                if (listener == null){
                    return;
                }
                pos = listener.getPos();
                selectedDistrict = tempLists.get(pos);
                page1_district_tv.setText(selectedDistrict.getText());
                //更换区之后要清空已经选中的街道
                boolean changed2 = presenter.clearStreet(selectedDistrict);
                if (changed2){
                    selectedStreet = null;
                    page1_street_tv.setText("请选择");
                }
                break;
            case L_STREET:
                if (listener == null){
                    return;
                }
                pos = listener.getPos();
                // Street is the last level, so nothing below it needs resetting.
                selectedStreet = tempLists.get(pos);
                page1_street_tv.setText(selectedStreet.getText());
                break;
            default:
                break;
        }
    }

    @Override
    public PageDatas save() {
        DeclarePage1Data data = new DeclarePage1Data();
        String userName = page1_name_et.getText().toString();
        String mobile = page1_mobile_et.getText().toString();
        String detailAddr = page1_detailAddr_et.getText().toString();

        String province = page1_province_tv.getText().toString();
        String city = page1_city_tv.getText().toString();
        String district = page1_district_tv.getText().toString();
        String street = page1_street_tv.getText().toString();

        // A label still showing the placeholder means nothing was chosen, so it becomes an empty
        // string for the emptiness check.
        province = province.equals("请选择")?"":province;
        city = city.equals("请选择")?"":city;
        district = district.equals("请选择")?"":district;
        street = street.equals("请选择")?"":street;

        // Each pair holds the entered value with the message to show if it is empty; when
        // CheckInputUtil.isEmpty reports true, save returns null instead of data.
        List<KeyValuePair> lists = new ArrayList<>();
        lists.add(new KeyValuePair(userName,"请填写姓名"));
        lists.add(new KeyValuePair(mobile,"请填写手机号码"));
        lists.add(new KeyValuePair(province,"请选择省份"));
        lists.add(new KeyValuePair(city,"请选择城市"));
        lists.add(new KeyValuePair(district,"请选择市/县/区"));
        lists.add(new KeyValuePair(street,"请选择街道"));
        lists.add(new KeyValuePair(detailAddr,"请填写详细地址"));
        CheckInputUtil utils = new CheckInputUtil();
        boolean isEmpty = utils.isEmpty(lists, getActivity());
        if (isEmpty){
            //lists中有不合格的存在，并已提示
            return null;
        }

        //将数据放入到实体类data中，最后返回该实体类
        data.setUserName(userName);
        data.setMobile(mobile);
        // The stored region objects are saved, not the label strings, so each level's ID travels
        // with the data.
        data.setSelectedProvince(selectedProvince);
        data.setSelectedCity(selectedCity);
        data.setSelectedDistrict(selectedDistrict);
        data.setSelectedStreet(selectedStreet);
        data.setDetailAddr(detailAddr);

        //保存用户填写的信息在本地，下次进入时自动填入
        updataLocalUserReportInfo();
        return data;
    }

    @Override
    public void updateList(List<KeyValuePair> tempLists) {
        // A null or empty result shows a toast and keeps the previous tempLists, and no picker is
        // started.
        if (tempLists == null || tempLists.size() == 0){
            showToast("未能获取到后台数据，请稍后重试");
            return;
        }
        this.tempLists = tempLists;
        if (listener != null){
            listener.startList(tempLists,selected);
        }
    }

    @Override
    public void initView() {
        if (view == null){
            // Falls back to inflating without a parent when onCreateView has not stored a view
            // yet.
            view = LayoutInflater.from(getActivity()).inflate(R.layout.page_declare1,null);
        }
        initView(view);
    }

    //初始化界面
    private void initView(View view){
        page1_name_et = (EditText) view.findViewById(R.id.page1_name_et);
        page1_mobile_et = (EditText) view.findViewById(R.id.page1_mobile_et);
        page1_detailAddr_et = (EditText) view.findViewById(R.id.page1_detailAddr_et);

        page1_province_ll = (LinearLayout) view.findViewById(R.id.page1_province_ll);
        page1_city_ll = (LinearLayout) view.findViewById(R.id.page1_city_ll);
        page1_district_ll = (LinearLayout) view.findViewById(R.id.page1_district_ll);
        page1_street_ll = (LinearLayout) view.findViewById(R.id.page1_street_ll);

        page1_province_tv = (TextView) view.findViewById(R.id.page1_province_tv);
        page1_city_tv = (TextView) view.findViewById(R.id.page1_city_tv);
        page1_district_tv = (TextView) view.findViewById(R.id.page1_district_tv);
        page1_street_tv = (TextView) view.findViewById(R.id.page1_street_tv);
    }

    @Override
    public void addListener() {
        // All four rows share onClick, which tells them apart by view ID.
        page1_province_ll.setOnClickListener(this);
        page1_city_ll.setOnClickListener(this);
        page1_district_ll.setOnClickListener(this);
        page1_street_ll.setOnClickListener(this);
    }

    @Override
    public PageDatas savePart() {
        // Checks and returns only the region choice, with the same placeholder handling as save,
        // and leaves the local store untouched.
        DeclarePage1Data data = new DeclarePage1Data();
        String province = page1_province_tv.getText().toString();
        String city = page1_city_tv.getText().toString();
        String district = page1_district_tv.getText().toString();
        String street = page1_street_tv.getText().toString();

        province = province.equals("请选择")?"":province;
        city = city.equals("请选择")?"":city;
        district = district.equals("请选择")?"":district;
        street = street.equals("请选择")?"":street;

        List<KeyValuePair> lists = new ArrayList<>();
        lists.add(new KeyValuePair(province,"请选择省份"));
        lists.add(new KeyValuePair(city,"请选择城市"));
        lists.add(new KeyValuePair(district,"请选择市/县/区"));
        lists.add(new KeyValuePair(street,"请选择街道"));
        CheckInputUtil utils = new CheckInputUtil();
        boolean isEmpty = utils.isEmpty(lists, getActivity());
        if (isEmpty){
            //lists中有不合格的存在，并已提示
            return null;
        }

        //将数据设置到实体类中，最后要返回该实体类
        data.setSelectedProvince(selectedProvince);
        data.setSelectedCity(selectedCity);
        data.setSelectedDistrict(selectedDistrict);
        data.setSelectedStreet(selectedStreet);

        return data;
    }

    /**
     * 设置之前保存在本地的用户信息
     */
    private void initUserReportInfo() {
        if(user_ReportInfo_share == null){
            return;
        }
        // Keys must match those written by updataLocalUserReportInfo, spelling included, or the
        // casts yield null values.
        Map<String, Object> data = user_ReportInfo_share.getData();
        String name = (String) data.get("Name");
        String mobile = (String) data.get("Mobile");
        String detailAddr = (String) data.get("DetailAddr");

        String province = (String) data.get("ProVince");
        String provinceID = (String) data.get("ProVinceID");
        String city = (String) data.get("City");
        String cityID = (String) data.get("CityID");
        String district = (String) data.get("District");
        String districtID = (String) data.get("DistrictID");
        String street = (String) data.get("Street");
        String streetID = (String) data.get("StreetID");

        // Without a saved province nothing is restored, not even name or mobile, and the selected
        // regions stay null.
        if(province == null || province.length() == 0){
            return;
        }
        // Rebuilds the pairs with the stored ID as value and the name as text, so later level
        // requests can use the IDs without picking again.
        selectedProvince = new KeyValuePair(provinceID,province);
        selectedCity = new KeyValuePair(cityID,city);
        selectedDistrict = new KeyValuePair(districtID,district);
        selectedStreet = new KeyValuePair(streetID,street);

        page1_name_et.setText(name);
        page1_mobile_et.setText(mobile);
        page1_detailAddr_et.setText(detailAddr);

        page1_province_tv.setText(province);
        page1_city_tv.setText(city);
        page1_district_tv.setText(district);
        page1_street_tv.setText(street);
    }

    /**
     * 将用户填写内容保存在本地
     */
    private void updataLocalUserReportInfo() {
        String name = page1_name_et.getText().toString();
        String mobile = page1_mobile_et.getText().toString();
        String detailAddr = page1_detailAddr_et.getText().toString();

        // Writes both the ID and the name of each level so initUserReportInfo can rebuild the
        // KeyValuePair objects on the next visit.
        Map<String,Object> map = new HashMap<>();
        map.put("Name",name);
        map.put("Mobile",mobile);
        map.put("ProVinceID",selectedProvince.getValue());
        map.put("ProVince",selectedProvince.getText());
        map.put("CityID",selectedCity.getValue());
        map.put("City",selectedCity.getText());
        map.put("DistrictID",selectedDistrict.getValue());
        map.put("District",selectedDistrict.getText());
        map.put("StreetID",selectedStreet.getValue());
        map.put("Street",selectedStreet.getText());
        map.put("DetailAddr",detailAddr);
        user_ReportInfo_share.setData(map);
    }

    @Override
    public void restore(PageDatas datas) {
    }
}
