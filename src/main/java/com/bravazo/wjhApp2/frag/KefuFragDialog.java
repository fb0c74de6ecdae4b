/*
 * Shows customer-service contacts in a centered dialog and opens the phone dialer for the one
 * tapped. The contact list arrives as a parcelable ArrayList under the argument key "KefuInfos".
 * It feeds both a ListView adapter and a RecyclerView adapter, whose click handlers share one
 * path: store the tapped entry's number in phoneNumber, request CALL_PHONE on API 23+ if it is not
 * yet granted, then dial. Because the permission answer comes back later, phoneNumber is the state
 * that carries the number from the tap to onRequestPermissionsResult.
 */
package com.bravazo.wjhApp2.frag;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.adapter.KefuAdapter;
import com.bravazo.wjhApp2.adapter.KefuRvAdapter;
import com.bravazo.wjhApp2.bean.KefuInfo;

import java.util.List;

public class KefuFragDialog extends DialogFragment implements KefuRvAdapter.OnItemClickListenner{

    private ListView kefu_lv;
    private KefuAdapter adapter;//适配器
    private List<KefuInfo> lists=null;//客服信息
    private ImageView kefu_dialog_back;
    private TextView kefu_title_tv;
    private RecyclerView kefu_rv;
    private KefuRvAdapter rvAdapter;
    /**
     * Number of the most recently tapped contact. It is empty until a tap and overwritten by each
     * tap, so callPhone dials whichever contact was tapped last.
     */
    private String phoneNumber="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.frag_dialog_kefu,container);
        // requestFeature must run before the dialog's content view is set, which the
        // DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initView(view);
        // Requires arguments to be set. If the key is absent the list is null, initData returns
        // early, both lists stay empty, and no item can be clicked.
        lists=getArguments().getParcelableArrayList("KefuInfos");
        initData();
        addListener();
        return view;
    }
    //数据初始化
    private void initData() {
        if (lists==null){
            return;
        }
        adapter=new KefuAdapter(getActivity(),lists);
        kefu_lv.setAdapter(adapter);
        rvAdapter=new KefuRvAdapter(getActivity(),lists);

        rvAdapter.setOnItemClickListenner(this);
        kefu_rv.setAdapter(rvAdapter);
    }

    private void initView(View view) {
        kefu_dialog_back = (ImageView) view.findViewById(R.id.kefu_dialog_back);//返回
        kefu_title_tv = (TextView) view.findViewById(R.id.kefu_title_tv);
        kefu_lv = (ListView) view.findViewById(R.id.kefu_lv);//客服lv
        kefu_rv= (RecyclerView) view.findViewById(R.id.kefu_rv);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        kefu_rv.setLayoutManager(layoutManager);
        kefu_rv.setItemAnimator(new DefaultItemAnimator());
    }

    private void addListener() {
        kefu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getCoutent is used as the phone number. On API 23+ without CALL_PHONE, the
                // permission is requested with code 100 and dialing resumes in
                // onRequestPermissionsResult; older versions grant permissions at install time, so
                // they dial immediately.
                phoneNumber=lists.get(position).getCoutent();
                if (Build.VERSION.SDK_INT>=23){
                    if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE},100);
                    }else {
                        callPhone();
                    }
                }else{
                    callPhone();
                }

            }
        });
        kefu_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The dialer opens whether or not the permission was granted: ACTION_DIAL needs none.
        if (requestCode==100) {
            callPhone();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void callPhone() {
        // Nothing to dial when no contact has been tapped or its content is empty.
        if (phoneNumber==null||phoneNumber.length()==0){
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to press
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + this.phoneNumber));
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // An opaque white background, wrap-content size and centered gravity are applied in
        // onStart, once the dialog window exists.
        ColorDrawable colorDrawable = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(colorDrawable);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width= ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity= Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onItemClick(int position) {
        // Same flow as the ListView click handler in addListener, for taps in the RecyclerView.
        phoneNumber=lists.get(position).getCoutent();
        if (Build.VERSION.SDK_INT>=23){
            if (getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},100);
            }else {
                callPhone();
            }
        }else{
            callPhone();
        }
    }
}
