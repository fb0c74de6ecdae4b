/*
 * Drives the second page of a declaration form, where the user picks a product property, then a
 * big class, then a small class, plus a purchase time, and types a model and a count. A click
 * stores which picker is open in selected and asks the presenter for options. The presenter
 * returns them through updateList, which caches them and passes them to the host activity; when
 * the host reports a pick, update reads its position against that cached list. The three class
 * choices are loaded at startup from a shared ModelShare store and written back by a successful
 * save, while savePart checks and returns only the property.
 */
package com.bravazo.wjhApp2.frag;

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
import com.bravazo.wjhApp2.bean.DeclarePage2Data;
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

public class DeclarePage2Fragment extends BaseFragment implements IDeclarePageView ,View.OnClickListener, SaveDataListener ,SavePartDataListener {
    private View view;
    // Fragment与Activity之间沟通数据接口, 刷新列表和获取选择值
    private ChangeContentListener listener;

    private EditText page2_proType_et; // 商品型号
    private EditText page2_proCount_et; // 商品数量

    private LinearLayout page2_property_ll; // 商品属性选择
    private LinearLayout page2_proBig_ll ;// 商品大类选择
    private LinearLayout page2_proSmall_ll ;// 商品小类选择
    private LinearLayout page2_buyTime_ll ;// 购买时间选择

    private TextView page2_property_tv;
    private TextView page2_proBig_tv;
    private TextView page2_proSmall_tv;
    private TextView page2_buyTime_tv;


    /**
     * Holds the last non-empty list given to updateList; update indexes into it with the host's
     * position, so it must be the list for the picker named by selected.
     */
    private List<KeyValuePair> tempLists;   // 缓存后台数据

    private KeyValuePair selectedProperty;// 属性选择信息
    private KeyValuePair selectedBigClassfy;// 大类选择信息
    private KeyValuePair selectedSmallClassfy;// 小类选择信息

    private DeclarePagePresenter presenter;

    public static final int P_PROPERTY = 201 ;// 商品属性
    public static final int P_BIGCLASSFY = 202 ;// 商品大类
    public static final int P_SMALLCLASSFY = 203 ;// 商品小类
    public static final int P_BUYTIME = 204 ;// 购买时间

    /**
     * Static, so it is shared by every instance of this fragment; holds one of the P_ constants,
     * set in onClick and read by updateList and update to decide which field a result belongs to.
     */
    private static int selected = -1;   // 当前选择的组件 -1表示没有选择

    /**
     * Static and created once in initData with the application context, so the remembered choices
     * outlive a single fragment instance.
     */
    private static ModelShare product_ReportInfo_share; // 本地缓存的商品属性、大类、小类选择信息

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = initView(inflater,container);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * Uses the same keys that updataLocalReportProductInfo writes. It applies only when a
     * non-empty property label was stored, and then restores all three pairs and labels together,
     * even if the class entries are null.
     */
    private void initReportProductInfo() {
        if (product_ReportInfo_share == null) return;
        Map<String, Object> map = product_ReportInfo_share.getData();
        String property = (String) map.get("Property");
        String propertyId = (String) map.get("PropertyID");
        String bigClassfy = (String) map.get("BigClassfy");
        String bigClassfyId = (String) map.get("BigClassfyID");
        String smallClassfy = (String) map.get("SmallClassfy");
        String smallClassfyId = (String) map.get("SmallClassfyID");


        if (property != null && property.length()!=0) {

            selectedProperty = new KeyValuePair(propertyId, property);
            selectedBigClassfy = new KeyValuePair(bigClassfyId, bigClassfy);
            selectedSmallClassfy = new KeyValuePair(smallClassfyId, smallClassfy);

            page2_property_tv.setText(property);
            page2_proBig_tv.setText(bigClassfy);
            page2_proSmall_tv.setText(smallClassfy);

        }


    }
    /**
     * Each pair is saved as getValue under the ID key and getText under the label key; it is
     * called only from save, after the label check has passed.
     */
    private void updataLocalReportProductInfo(){

        Map<String, Object> datas = new HashMap<>();
        datas.put("PropertyID",selectedProperty.getValue());
        datas.put("Property",selectedProperty.getText());
        datas.put("BigClassfyID",selectedBigClassfy.getValue());
        datas.put("BigClassfy",selectedBigClassfy.getText());
        datas.put("SmallClassfyID",selectedSmallClassfy.getValue());
        datas.put("SmallClassfy",selectedSmallClassfy.getText());

        product_ReportInfo_share.setData(datas);
    }

    /**
     * initReportProductInfo writes to the label views, so initView must have bound them before
     * this runs.
     */
    private void initData() {
        FragmentActivity activity = getActivity();

        // If the host does not implement the interface, listener stays null: toasts, lists and the
        // date dialog do nothing, and update returns early.
        if (activity instanceof ChangeContentListener) listener = (ChangeContentListener) activity;

        if (product_ReportInfo_share == null) product_ReportInfo_share = new ModelShare(getActivity().getApplicationContext(),"Product_ReportInfo");
        presenter = new DeclarePagePresenter(DeclarePage2Fragment.this,activity);

        initReportProductInfo();

    }

    @Override
    public void initView() {
        initView(view);
    }

    /**
     * Binds fields to children of the view made in onCreateView; if that view is still null, the
     * fields are bound into a freshly inflated layout that has no parent.
     */
    private void initView(View fatherView) {

        if (fatherView == null) fatherView = LayoutInflater.from(getContext()).inflate(R.layout.page_declare2,null);

        page2_proType_et = fatherView.findViewById(R.id.page2_proType_et);
        page2_proCount_et = fatherView.findViewById(R.id.page2_proCount_et);

        page2_property_ll = fatherView.findViewById(R.id.page2_property_ll);
        page2_proBig_ll = fatherView.findViewById(R.id.page2_proBig_ll);
        page2_proSmall_ll = fatherView.findViewById(R.id.page2_proSmall_ll);
        page2_buyTime_ll = fatherView.findViewById(R.id.page2_buyTime_ll);

        page2_property_tv = fatherView.findViewById(R.id.page2_property_tv);
        page2_proBig_tv = fatherView.findViewById(R.id.page2_proBig_tv);
        page2_proSmall_tv = fatherView.findViewById(R.id.page2_proSmall_tv);
        page2_buyTime_tv = fatherView.findViewById(R.id.page2_buyTime_tv);

    }

    @Override
    public void addListener() {
        // All four rows share this fragment as their handler, and onClick tells them apart by view
        // id.
        page2_property_ll.setOnClickListener(this);
        page2_proBig_ll.setOnClickListener(this);
        page2_proSmall_ll.setOnClickListener(this);
        page2_buyTime_ll.setOnClickListener(this);
    }

    private View initView(LayoutInflater inflater, @Nullable ViewGroup container){

        return inflater.inflate(R.layout.page_declare2,container,false);
    }


    @Override
    public void onClick(View view) {
        // Enforces the pick order: a big class needs a property, and a small class needs both a
        // property and a big class. A missing step shows a toast and returns before selected
        // changes, so the previous picker value stays.
        switch (view.getId()){
            case R.id.page2_property_ll :

                selected = P_PROPERTY;
                presenter.getProductProperty();

                break ;
            case R.id.page2_proBig_ll :
                if (selectedProperty == null){
                    showToast("请先选择商品属性");
                    return ;
                }

                selected = P_BIGCLASSFY;
                // Lists are requested by ID: big classes by the property's value, small classes by
                // the big class's value.
                presenter.getProBigClassfy(selectedProperty.getValue());

                break ;
            case R.id.page2_proSmall_ll :
                if (selectedProperty == null) {
                    showToast("请先选择商品属性");
                    return ;
                }

                if (selectedBigClassfy == null)  {
                    showToast("请先选择商品大类");
                    return ;
                }

                selected = P_SMALLCLASSFY;
                presenter.getProSmallClassfy(selectedBigClassfy.getValue());

                break;
            case R.id.page2_buyTime_ll :
                selected = P_BUYTIME;

                if (listener != null) listener.startDialog(P_BUYTIME);	// 启动日期选择器

                break ;
        }
    }
    @Override
    public void updateList(List<KeyValuePair> tempLists) {

        if (tempLists == null || tempLists.size() == 0) {
            showToast("未能获取到后台数据，请稍后重试");
            return ;
        }

        this.tempLists = tempLists;

        if (listener != null) listener.startList(tempLists,selected);

    }
    private void showToast(String content){
        if (listener != null) listener.showToast(content);
    }
    @Override
    public void update() {
        super.update();

        switch (selected){
            case P_PROPERTY :
                if (listener == null) return ;

                int pos = listener.getPos();

                selectedProperty = tempLists.get(pos);
                page2_property_tv.setText(selectedProperty.getText());

                // If the presenter reports that the lower levels must reset, both class pairs
                // become null and their labels return to the placeholder. For example, picking a
                // new property for which clearBigClassfy returns true leaves big and small class
                // unselected.
                if (presenter.clearBigClassfy(selectedProperty)) {
                    selectedBigClassfy = null;
                    selectedSmallClassfy = null;

                    page2_proBig_tv.setText("请选择");
                    page2_proSmall_tv.setText("请选择");
                }

                break ;
            case P_BIGCLASSFY :
                if (listener == null) return ;

                int pos2 = listener.getPos();

                selectedBigClassfy = tempLists.get(pos2);
                page2_proBig_tv.setText(selectedBigClassfy.getText());

                // Same idea one level down: a new big class may reset only the small class.
                if (presenter.clearSmallClassfy(selectedBigClassfy)){
                    selectedSmallClassfy = null;
                    page2_proSmall_tv.setText("请选择");
                }

                break ;
            case P_SMALLCLASSFY :
                if (listener == null) return ;

                int pos3 = listener.getPos();

                selectedSmallClassfy = tempLists.get(pos3);
                page2_proSmall_tv.setText(selectedSmallClassfy.getText());

                break ;
            case P_BUYTIME :
                if (listener == null) return ;

                Object change = listener.getChange();
                if ( change == null) return  ;

                // getChange returns an Object that is cast to String; a non-String value would
                // throw ClassCastException here.
                String timeTemp = (String) change;
                page2_buyTime_tv.setText(timeTemp);

                break;

        }
    }

    @Override
    public void restore(PageDatas pd) {

    }

    @Override
    public PageDatas save() {
        DeclarePage2Data pageData = new DeclarePage2Data();

        String property = page2_property_tv.getText().toString();
        String proBig = page2_proBig_tv.getText().toString();
        String proSmall = page2_proSmall_tv.getText().toString();

        if (property.equals("请选择")) property = "";
        if (proBig.equals("请选择")) proBig = "";
        if (proSmall.equals("请选择")) proSmall = "";

        String proType = page2_proType_et.getText().toString();
        String proCount = page2_proCount_et.getText().toString();
        String buyTime = page2_buyTime_tv.getText().toString();
        // The purchase time is cleared the same way but is not part of the checks, so an unset
        // time is saved as an empty string; model and count are not checked either.
        if (buyTime.equals("请选择")) buyTime = "";



        // 验证输入数据
        List<KeyValuePair> emptyInputs = new ArrayList<KeyValuePair>();

        emptyInputs.add(new KeyValuePair(property,"请选择商品属性"));

        emptyInputs.add(new KeyValuePair(proBig,"请选择商品大类"));
        emptyInputs.add(new KeyValuePair(proSmall,"请选择商品小类"));



        if (new CheckInputUtil().isEmpty(emptyInputs,getActivity())) return null;

        pageData.setSelectedProperty(selectedProperty);


        pageData.setSelectedBigClassfy(selectedBigClassfy);
        pageData.setSelectedSmallClassfy(selectedSmallClassfy);

        pageData.setProType(proType);


        pageData.setProCount(proCount);
        pageData.setBuyTime(buyTime);


        // The store is updated only after validation, so the choices reloaded on the next start
        // are ones that passed the label check.
        updataLocalReportProductInfo();

        return pageData;
    }

    @Override
    public PageDatas savePart() {
        DeclarePage2Data pageData = new DeclarePage2Data();

        String property = page2_property_tv.getText().toString();


        if (property.equals("请选择")) property = "";

        // 验证输入数据
        List<KeyValuePair> emptyInputs = new ArrayList<KeyValuePair>();

        emptyInputs.add(new KeyValuePair(property,"请选择商品属性"));


        if (new CheckInputUtil().isEmpty(emptyInputs,getActivity())) return null;

        pageData.setSelectedProperty(selectedProperty);

        return pageData;
    }
}
