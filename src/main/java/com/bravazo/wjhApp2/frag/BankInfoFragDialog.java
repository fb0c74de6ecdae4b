/*
 * Centered dialog that shows bank details with a single confirm button. Tapping the button calls
 * payZhuanzhan on the host activity, if the activity implements BankInfoListener, and then
 * dismisses the dialog. The listener is looked up in onActivityCreated, which runs before the user
 * can tap anything.
 */
package com.bravazo.wjhApp2.frag;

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
import android.widget.LinearLayout;

import com.bravazo.wjhApp2.R;

public class BankInfoFragDialog extends DialogFragment{
    private LinearLayout bank_info_sure_ll;
    private BankInfoListener listener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog adds the returned view to its own window.
        View view = inflater.inflate(R.layout.dialog_bank_info, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if(activity instanceof BankInfoListener)
            listener= (BankInfoListener) activity;
    }

    private void initView(View view) {
        bank_info_sure_ll = (LinearLayout) view.findViewById(R.id.bank_info_sure_ll);
        bank_info_sure_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener the button only closes the dialog.
                if(listener!=null){
                    listener.payZhuanzhan();

                }
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width is 90% of the display using integer math (widthPixels/10*9, so 1080 gives 972);
        // the full-height value passed here is replaced by WRAP_CONTENT below.
        window.setLayout(metrics.widthPixels/10*9,metrics.heightPixels);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity=Gravity.CENTER;
        window.setAttributes(params);

    }

    public interface BankInfoListener{
        void payZhuanzhan();
    }
}
