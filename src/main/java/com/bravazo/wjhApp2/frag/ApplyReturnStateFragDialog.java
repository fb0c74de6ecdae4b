/*
 * Bottom-sheet dialog for choosing one of two goods states in a return request, shown as two
 * selectable images. On open it reads the current state from the host activity to preselect an
 * image. A tap on an image writes 1 or 2 back through setState and closes the dialog half a second
 * later. The close button dismisses at once without touching the state. The host activity takes
 * part only if it implements SelectStateListener.
 */
package com.bravazo.wjhApp2.frag;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.LinearLayout;

import com.bravazo.wjhApp2.R;

//申请退货中选择货物状态组件
public class ApplyReturnStateFragDialog extends DialogFragment implements View.OnClickListener{
    private ImageView apply_return_unreceiver_iv,apply_return_receiver_iv;
    private LinearLayout apply_return_close_ll;
    /**
     * Set in onCreateView before initView runs, so the preselection can call getState; null when
     * the activity does not implement the interface.
     */
    private SelectStateListener selectStateListener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_dilog_apply_return_state,container);
        FragmentActivity activity = getActivity();
        if(activity instanceof SelectStateListener)
            selectStateListener=(SelectStateListener) activity;
        initView(view);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        addListener();
        return view;
    }

    //返回选择状态的接口
    public interface SelectStateListener{
        /**
         * 1 belongs to apply_return_unreceiver_iv and 2 to apply_return_receiver_iv; if getState
         * returns any other value, neither image is selected.
         */
        void setState(int state);
        int getState();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.apply_return_unreceiver_iv:
                apply_return_unreceiver_iv.setSelected(true);
                apply_return_receiver_iv.setSelected(false);
                if(selectStateListener!=null)
                    selectStateListener.setState(1);
                // The 500 ms delay keeps the new selection visible before closing;
                // dismissAllowingStateLoss tolerates the host having saved its state in the
                // meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissAllowingStateLoss();
                    }
                },500);
                break;
            case R.id.apply_return_receiver_iv:
                apply_return_unreceiver_iv.setSelected(false);
                apply_return_receiver_iv.setSelected(true);
                if(selectStateListener!=null)
                    selectStateListener.setState(2);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissAllowingStateLoss();
                    }
                },500);

                break;
            case R.id.apply_return_close_ll:
                // Closes right away, with no delay and no state change.
                dismiss();
                break;

        }
    }
    private void addListener() {
        apply_return_unreceiver_iv.setOnClickListener(this);
        apply_return_receiver_iv.setOnClickListener(this);
        apply_return_close_ll.setOnClickListener(this);

    }

    private void initView(View view) {
        apply_return_unreceiver_iv= (ImageView) view.findViewById(R.id.apply_return_unreceiver_iv);
        apply_return_receiver_iv= (ImageView) view.findViewById(R.id.apply_return_receiver_iv);
        // Both images start unselected, so with no listener neither is marked.
        apply_return_unreceiver_iv.setSelected(false);
        apply_return_receiver_iv.setSelected(false);
        if(selectStateListener!=null){
            if(selectStateListener.getState()==1)
                apply_return_unreceiver_iv.setSelected(true);
            else if(selectStateListener.getState()==2)
                apply_return_receiver_iv.setSelected(true);
            else{
                apply_return_unreceiver_iv.setSelected(false);
                apply_return_receiver_iv.setSelected(false);
            }

        }
        // Bound after the preselection; addListener runs only after initView, so this field is set
        // by then.
        apply_return_close_ll= (LinearLayout) view.findViewById(R.id.apply_return_close_ll);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Integer math as in the address dialog: the full width, and heightPixels/10*7 for the
        // height, so 1920 px gives 1344.
        window.setLayout(metrics.widthPixels,metrics.heightPixels/10*7);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

    }

}
