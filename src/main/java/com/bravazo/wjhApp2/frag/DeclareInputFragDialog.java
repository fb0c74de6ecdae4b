/*
 * Bottom-anchored free-text input dialog, capped at 300 characters, whose result goes back to the
 * host activity through InputContentListener. The "Type" argument picks the title and the optional
 * "Content" argument pre-fills the text. A character counter shows "n/300" while the box has text
 * and is hidden when it is empty. EditChangedListener keeps the counter current and trims text
 * past the limit. Confirm sends the current text to the host and dismisses, and close just
 * dismisses.
 */
package com.bravazo.wjhApp2.frag;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravazo.wjhApp2.R;

/**
 * 输入对话框：文本框 input_et，计数框 et_count_tv，用于故障现象和备注
 */

public class DeclareInputFragDialog extends DialogFragment {
    /**
     * Limit used both in the counter text and by the trimming in afterTextChanged.
     */
    final private int charMaxNum = 300;

    private TextView dialog_title_tv;
    private LinearLayout et_count_ll;
    private TextView et_count_tv;
    private EditText input_et;
    private ImageView declare_dialog_close, declare_dialog_sure;

    /**
     * Assigned only when the host activity implements InputContentListener.
     */
    private InputContentListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_dialog_input, container);
        FragmentActivity activity = this.getActivity();
        if (activity instanceof InputContentListener) {
            listener = (InputContentListener) activity;
        }

        Bundle arg = this.getArguments();
        int type = (Integer) arg.get("Type");
        // Optional: a null or empty value leaves the box blank and the counter hidden.
        String content = (String) arg.get("Content");

        //没有标题栏
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        initView(view);
        initTitle(type);
        // Runs before addListener, so pre-filling the text does not trigger the watcher; that is
        // why initData sets the counter itself.
        initData(content);
        addListener();

        return view;
    }

    public void initTitle(int type) {
        String title = "";

        switch (type) {
            case 304:
                //故障现象
                title = "故障现象";
                break;
            case 305:
                //备注
                title = "备注";
                break;
        }

        dialog_title_tv.setText(title);
    }


    private void addListener() {
        // 对 input_et 进行监听
        input_et.addTextChangedListener(new EditChangedListener());


        // 确定数据输入
        declare_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 获取 input_et 的输入内容
                String inputContent = input_et.getText().toString();


                // 通知监听者，对控件进行修改
                listener.setInputContent(inputContent);


                // 销毁对话框，对话框是 DialogFragment
                DeclareInputFragDialog.this.dismiss();
            }
        });

        // 关闭按钮
        declare_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeclareInputFragDialog.this.dismiss();
            }
        });
    }


    private void initData(String content) {
        //设置数据与可见性
        if (content == null || content.length() == 0) {
            et_count_ll.setVisibility(View.INVISIBLE);
        } else {
            //设置文本
            input_et.setText(content);


            //设置光标到最后
            setEditTextSelection(input_et);


            //设置框可见
            et_count_ll.setVisibility(View.VISIBLE);

            //设置数量
            et_count_tv.setText((content.length() + "") + "/" + charMaxNum);
        }
    }

    /**
     * 设置光标到最后
     *
     * @param editText 文本编辑框
     */
    private void setEditTextSelection(EditText editText) {
        if (editText == null) {
            return;
        }

        // Uses the editable's length so the cursor lands after the last character; for example, 12
        // characters put it at index 12.
        CharSequence text = editText.getEditableText();
        int length = text.length();
        editText.setSelection(length);
    }

    private void initView(View view) {
        dialog_title_tv = ((TextView) view.findViewById(R.id.dialog_title_tv));
        declare_dialog_close = ((ImageView) view.findViewById(R.id.declare_dialog_close));
        declare_dialog_sure = ((ImageView) view.findViewById(R.id.declare_dialog_sure));
        input_et = ((EditText) view.findViewById(R.id.input_et));
        et_count_ll = ((LinearLayout) view.findViewById(R.id.et_count_ll));
        et_count_tv = ((TextView) view.findViewById(R.id.et_count_tv));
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

    /**
     * 输入监听部分，类实现了 TextWatcher，需要接口实现的函数
     */

    class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Hides the counter when the text becomes empty and shows it otherwise, matching
            // initData's rule for the initial content.
            if (s.length() > 0) {
                et_count_ll.setVisibility(View.VISIBLE);
            } else {
                et_count_ll.setVisibility(View.INVISIBLE);
            }
            int number = s.length();
            // Counts characters after the change, so a paste past the limit briefly shows a count
            // above 300 until afterTextChanged trims it.
            et_count_tv.setText(number + "/" + charMaxNum);
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = input_et.getSelectionStart();
            editEnd = input_et.getSelectionEnd();
            // temp was captured in beforeTextChanged, and only text over charMaxNum triggers the
            // warning and the trim.
            if (temp.length() > charMaxNum) {
                Toast.makeText(getActivity(), "最多输入" + charMaxNum + "个字符", Toast.LENGTH_SHORT).show();
                // This removes all excess characters before the cursor at once. For example, with 301
                // characters and the cursor at the end, delete(300, 301) leaves 300. The setText
                // below runs the watcher again, but the text is already within the limit.
                int excess = temp.length() - charMaxNum;
                s.delete(editEnd - excess, editEnd);
                input_et.setText(s);
                // Puts the cursor at the end after setText, which would otherwise reset it.
                input_et.setSelection(s.length());
            }
        }
    }

    /**
     * Implemented by the host activity to receive the confirmed text.
     */
    public interface InputContentListener {
        void setInputContent(String string);
    }

}
