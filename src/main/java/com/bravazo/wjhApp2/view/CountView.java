/*
 * A quantity stepper that inflates a layout with a minus button, an editable number field and a
 * plus button into this LinearLayout. A button click reads the field, with empty text counted as
 * 0, changes it by one within 0 to storage, and takes focus and cursor off the field. A click on
 * the field gives it focus and a cursor instead. After every click the optional listener gets the
 * field's current value. Typed values go through afterTextChanged, which only warns when they
 * exceed storage.
 */
package com.bravazo.wjhApp2.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravazo.wjhApp2.R;

public class CountView extends LinearLayout implements View.OnClickListener,TextWatcher {
    private static final String TAG = "CountView";

    private Button mBtn_decrease;//减
    private Button mBtn_increase;//加
    private EditText mTv_number;//数量

    private int number = 0;
    /**
     * Upper bound for the plus button and for the typed-value check; setStorage replaces it.
     */
    private int storage = 100;
    private int num = 1;
    private OnNumberChangeListener onNumberChangeListener;

    public CountView(Context context) { this(context,null); }
    public CountView(Context context, AttributeSet attrs) { this(context,attrs,0); }
    public CountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the children to this view, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.countview, this);

        mBtn_decrease = (Button) findViewById(R.id.btn_decrease);
        mBtn_increase = (Button) findViewById(R.id.btn_increase);
        mTv_number = (EditText) findViewById(R.id.tv_number);
        mBtn_decrease.setOnClickListener(this);
        mBtn_increase.setOnClickListener(this);
        // The field also takes clicks, so onClick can give it focus and a cursor.
        mTv_number.setOnClickListener(this);
        mTv_number.addTextChangedListener(this);
        setEditTextSelection(mTv_number);
    }

    public void setOnNumberChangeListener(OnNumberChangeListener onNumberChangeListener) {
        this.onNumberChangeListener = onNumberChangeListener;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }
    @Override
    public void afterTextChanged(Editable s) {
        // A cleared field returns here before parsing.
        if (s.toString().isEmpty()) {
            return ;
        }

        // This local shadows the field num.
        int num = Integer.valueOf(s.toString());
        // A typed value above storage only shows a short toast and returns without moving the
        // cursor; the text stays as typed.
        if(storage < num)
        {
            Toast.makeText(getContext(), "超出库存", Toast.LENGTH_SHORT).show();
            return ;
        }
        // setText calls from the buttons and setNum also run this method, so the cursor ends up
        // after the last digit.
        setEditTextSelection(mTv_number);
    }
    public void setEditTextSelection(EditText editText) {
        if (editText == null) {
            return;
        }
        // Setting the selection at the text length puts the cursor after the last character.
        editText.setSelection(editText.getEditableText().length());
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_decrease: // 减
                Log.e(TAG,"btn_decrease.press");
                // Empty text counts as 0, and the value > 0 guard stops at zero: 1 becomes 0, and
                // 0 is left unchanged.
                int value = "".equals(mTv_number.getText().toString()) ? 0 : Integer.parseInt(mTv_number.getText().toString());
               if(value>0){
                    value--;
                    mTv_number.setText(String.valueOf(value));
                }
                mTv_number.clearFocus();
                mTv_number.setCursorVisible(false);
                break;
            case R.id.btn_increase: // 加
                Log.e(TAG,"btn_increase.press");
                value = "".equals(mTv_number.getText().toString()) ? 0 : Integer.parseInt(mTv_number.getText().toString());
                // Increments only while storage is above the value: with storage 100, 99 becomes
                // 100 and 100 is left as is.
                if(this.storage>value)
                {
                    mTv_number.setText(String.valueOf(value+1));
                }
                mTv_number.clearFocus();
                mTv_number.setCursorVisible(false);
                break;
            case R.id.tv_number: // 数量
                mTv_number.requestFocus();
                mTv_number.setFocusable(true);
                mTv_number.setCursorVisible(true);
                setEditTextSelection(mTv_number);
                break;
            default:
                break;
        }
        // Runs for every click, including clicks on the field itself and clicks that left the
        // value unchanged.
        if (null != onNumberChangeListener) {
            String text = mTv_number.getText().toString();
            onNumberChangeListener.onNumberChangeListener(this, "".equals(text) ? 0 : Integer.parseInt(text));
        }
    }
    public void setStorage(int storage)
    {
        this.storage = storage;
    }
    /**
     * Writing the field runs afterTextChanged, including the storage warning, but does not call
     * the listener, which only onClick reaches.
     */
    public void setNum(int num)
    {
        this.num = num;
        this.mTv_number.setText(""+num);
    }

    public interface OnNumberChangeListener {
        /**
         * @param view 数量控制器
         * @param number 变化后的数量
         */
        void onNumberChangeListener(View view, int number);
    }
}
