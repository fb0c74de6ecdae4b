/*
 * Bottom-anchored date picker dialog that returns the chosen date to the host activity as a
 * "yyyy-MM-dd" string. onCreateView hides the title bar, wires the views, sets the title from the
 * integer "Type" argument, seeds the picker and the time string with today, and attaches the
 * buttons. Each date change rebuilds the time string. The confirm button passes it to TimeListener
 * and dismisses, and close dismisses without a callback. onStart sizes the window to full width
 * and four tenths of the screen height.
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择器
 */

public class DeclareDatePickFragDialog extends DialogFragment {

    private int year;
    private int month;
    private int day;
    /**
     * Always holds the latest picked date as "yyyy-MM-dd"; initData seeds it with today so
     * confirming without scrolling returns today.
     */
    private String time = "";

    private TextView dialog_title_tv;
    private ImageView declare_dialog_close, declare_dialog_sure;
    private DatePicker date_pick;

    /**
     * Assigned only when the host activity implements TimeListener.
     */
    private TimeListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_dialog_declare_datepick, container);
        FragmentActivity activity = this.getActivity();
        if (activity instanceof TimeListener) {
            listener = (TimeListener) activity;
        }

        // The caller must put an Integer under "Type" in the arguments; a missing key unboxes null
        // and throws.
        int type = (Integer) this.getArguments().get("Type");

        // 不显示标题栏
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        initView(view);
        initTitle(type);
        initData();
        addListener();
        return view;
    }

    public void initTitle(int type) {
        String title = "";

        switch (type) {
            // Only 204 and 303 have titles; any other type leaves the title text empty.
            case 204:
                title = "购买时间";
                break;
            case 303:
                title = "预约时间";
                break;
        }

        dialog_title_tv.setText(title);
    }

    private void addListener() {
        declare_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.setTime(time);
                DeclareDatePickFragDialog.this.dismiss();
            }
        });

        declare_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeclareDatePickFragDialog.this.dismiss();
            }
        });
    }

    /**
     * 获取时间 yyyy-MM-dd格式
     */
    private void initData() {
        // 初始化时间
        Calendar calendar = Calendar.getInstance();

        year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, which matches DatePicker.init, so no adjustment is
        // needed here.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        long timeMis = System.currentTimeMillis();
        Date date = new Date(timeMis);
        time = dateFormat.format(date);

        date_pick.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                // The listener gets a zero-based month, so it is shifted back to 1–12 before
                // padding; for example, month index 2 and day 5 become "03" and "05".
                month += 1;
                String month1 = "" + month;
                if (month < 10) {
                    month1 = "0" + month;
                }

                String day1 = "" + day;
                if (day < 10) {
                    day1 = "0" + day;
                }

                time = year + "-" + month1 + "-" + day1;
            }
        });
    }

    private void initView(View view) {
        dialog_title_tv = ((TextView) view.findViewById(R.id.dialog_title_tv));
        declare_dialog_close = ((ImageView) view.findViewById(R.id.declare_dialog_close));
        declare_dialog_sure = ((ImageView) view.findViewById(R.id.declare_dialog_sure));

        date_pick = ((DatePicker) view.findViewById(R.id.date_pick));
        // Only the spinner pickers are shown, which keeps the picker within the dialog's fixed
        // height.
        date_pick.setCalendarViewShown(false);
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
        // Integer division happens first, so a height of 1925 px gives 192 * 4 = 768 px rather
        // than 770.
        int dialogHeight = dm.heightPixels / 10 * 4;

        //重新设置window属性，确定对话框的长宽
        window.setLayout(widowWidth, dialogHeight);
        //将对话框的背景设置成白色
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        WindowManager.LayoutParams attributes = window.getAttributes();
        // Overrides the width passed to setLayout so the dialog spans the full window width and
        // sits flush at the bottom.
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //对话框显示在底部
        attributes.gravity = Gravity.BOTTOM;

        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.Declare_Animation);
    }

    public interface TimeListener {
        void setTime(String time);
    }

}
