/*
 * Bottom-anchored wheel picker that lets the user choose one entry from a list of key-value pairs
 * held by the host activity. The host must implement IUpdateListData: onCreateView pulls the list
 * from it with getData, and the confirm button reports back only the chosen index with
 * setSelected. The integer "Type" argument picks the title, covering address levels, product
 * categories and claim fields. Close dismisses without reporting, and onStart sizes the window
 * like the other bottom dialogs in this package.
 */
package com.bravazo.wjhApp2.frag;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.KeyValuePair;
import com.bravazo.wjhApp2.inter.IUpdateListData;
import com.bridefen.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 理赔界面点击控件，下方弹出的对话框选择界面
 */

public class DeclareFragDialog extends DialogFragment {

    /**
     * Source pairs from the host; their order defines the indices reported through setSelected.
     */
    private List<KeyValuePair> kvLists = null;

    private List<String> lists;
    /**
     * Starts at 0 and is updated only by wheel scrolling, so confirming without scrolling reports
     * the first entry.
     */
    private int selectedIndex = 0;

    private ImageView declare_dialog_close, declare_dialog_sure;
    private TextView dialog_title_tv;
    private WheelView wheel_view;

    // 该对象与活动中进行交互
    private IUpdateListData updateListData = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_dialog_declare, container);

        // 通过活动获取数据并回传选中项
        FragmentActivity activity = getActivity();
        if (activity instanceof IUpdateListData) {
            updateListData = (IUpdateListData) activity;
        }

        // 不显示标题栏
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        initView(view);

        int type = (Integer) this.getArguments().get("Type");

        // 获取参数数据
        kvLists = updateListData.getData();

        addListener();
        initTitle(type);
        initData();

        return view;
    }

    /**
     * 数据初始化，将数据设置到滚轮 wheel_view 中
     * kvLists 中获取数据，从上级界面获取
     * 滚轮的数据，涉及到list转换
     *
     */
    private void initData() {

        // 分类的适配器中数据设置，转为字符串
        if (kvLists != null) {
            // Built in the same order as kvLists so a wheel position is also a valid index into
            // the host's pairs; when kvLists is null, lists stays null.
            lists = new ArrayList<>();
            for (KeyValuePair pair : kvLists) {
                lists.add(pair.getText());
            }
        }

        // wheelview 的 初始化
        wheel_view.setItems(lists, 0);
    }

    public void initTitle(int type) {
        // 设置标题 title
        String title = "";

        switch (type) {
            // Codes 101–104 are address levels, 201–203 product classification, and 300–302 the
            // claim-form fields; any other code leaves the title blank.
            case 101:
                title = "省份";
                break;
            case 102:
                title = "城市";
                break;
            case 103:
                title = "市/县/区";
                break;
            case 104:
                title = "街道";
                break;

            case 201:
                title = "商品属性";
                break;
            case 202:
                title = "商品大类";
                break;
            case 203:
                title = "商品小类";
                break;

            // 申请理赔的入口
            case 300:
                title = "保修性质";
                break;
            case 301:
                title = "服务类型";
                break;
            case 302:
                title = "网点信息";
                break;

        }

        dialog_title_tv.setText(title);
    }

    private void initView(View view) {
        declare_dialog_close = ((ImageView) view.findViewById(R.id.declare_dialog_close));
        declare_dialog_sure = ((ImageView) view.findViewById(R.id.declare_dialog_sure));
        dialog_title_tv = ((TextView) view.findViewById(R.id.dialog_title_tv));
        wheel_view = ((WheelView) view.findViewById(R.id.wheel_view));
    }

    private void addListener() {
        wheel_view.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {
                selectedIndex = position;
            }
        });


        declare_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the index goes back, and the host maps it onto its own list.
                updateListData.setSelected(selectedIndex);
                DeclareFragDialog.this.dismiss();
            }
        });

        declare_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeclareFragDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();

        //获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        //对话框的宽
        int widowWidth = dm.widthPixels;
        // Integer division first: a height of 1280 px gives 128 * 4 = 512 px.
        int dialogHeight = dm.heightPixels / 10 * 4;

        //重新设置window属性，确定对话框的长宽
        window.setLayout(widowWidth, dialogHeight);
        //将对话框的背景设置成白色
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //对话框显示在底部
        attributes.gravity = Gravity.BOTTOM;

        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.Declare_Animation);
    }

}
