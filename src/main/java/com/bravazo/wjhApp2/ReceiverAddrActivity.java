/*
 * Shows the user's receiver addresses and lets them add, edit or delete one, or make one the
 * default. onCreate asks the presenter to load the list and hands it MyHandler, and results come
 * back as Messages keyed by GET_RECEIVEADDR, SET_DEFAULTADDR or DELETE_ADDR. The handler hides the
 * wait dialog, then updates addressList and the adapter. Adding and editing open
 * ReceiverAddrEditActivity under EDITADDR_RESULT, and the list reloads only when it returns
 * RESULT_OK. A delete is two steps: the row's position waits in deletePos until hintSure confirms
 * it.
 */
package com.bravazo.wjhApp2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravazo.wjhApp2.adapter.ReceiverAddrAdapter;
import com.bravazo.wjhApp2.bean.ReceiverAddress;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dialog.HintDialog;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.inter.IReceiverAddrView;
import com.bravazo.wjhApp2.presenter.ReceiverAddrPresenter;
import com.bravazo.wjhApp2.util.DisplayUtil;

import java.util.List;

public class ReceiverAddrActivity extends ActivityBase
        implements IReceiverAddrView, View.OnClickListener, ReceiverAddrAdapter.OnInnerClickListener, HintDialog.HintListener {
    /**
     * Request code for both the add and the edit launch; onActivityResult reloads the list when
     * either comes back OK.
     */
    public static final int EDITADDR_RESULT = 100;
    /**
     * Message what codes that handleMessage switches on; GET_RECEIVEADDR carries a
     * List<ReceiverAddress> in obj, the other two carry a VerificationModel.
     */
    public static final int GET_RECEIVEADDR = 1000;
    public static final int SET_DEFAULTADDR  = 1001;
    public static final int DELETE_ADDR = 1002;

    private ImageView top_back_iv;
    private RecyclerView recycleview;
    private ReceiverAddrAdapter adapter;
    private LinearLayout receiveraddr_add_ll;
    /**
     * Last loaded list, in display order with the default address moved to index 0; adapter
     * positions index straight into it.
     */
    private List<ReceiverAddress> addressList;
    private ReceiverAddrPresenter presenter;
    private IDialog waitDialog;
    private MyHandler myHandler;
    /**
     * Position of the row waiting for delete confirmation, written by onInnerClick and read by
     * hintSure and by the DELETE_ADDR branch.
     */
    private int deletePos = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the window setup
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On API 19 and above the status bar turns translucent, and initHead fills the space under
        // it with a coloured strip.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_receive_address);
        // Built here at once; showWait also rebuilds it if the field is null.
        waitDialog = new WaitDialog();
        waitDialog.create(this);
        presenter = new ReceiverAddrPresenter(this, this);
        myHandler = new MyHandler(this);
        // First load; its result reaches myHandler as a GET_RECEIVEADDR message.
        presenter.getReceiverAddressByUser(myHandler);
        ActivityList.addActivity(this);
    }

    @Override
    public void initView() {
        top_back_iv = findViewById(R.id.top_back_iv);
        recycleview = findViewById(R.id.recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this ,LinearLayoutManager.VERTICAL,false);
        recycleview.setLayoutManager(layoutManager);
        recycleview.setItemAnimator(new DefaultItemAnimator());
        recycleview.addItemDecoration(new DividerItemDecoration(this , DividerItemDecoration.VERTICAL));
        receiveraddr_add_ll = findViewById(R.id.receiveraddr_add_ll);

    }

    @Override
    public void addListener() {
        top_back_iv.setOnClickListener(this);
        receiveraddr_add_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_back_iv:
                finish();
                break;
            case R.id.receiveraddr_add_ll:
                Intent intent = new Intent(this , ReceiverAddrEditActivity.class);
                startActivityForResult(intent , EDITADDR_RESULT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result, such as the user backing out of the editor, returns before
        // super.onActivityResult and leaves the list as it is.
        if(resultCode != RESULT_OK){
            return;
        }
        switch (requestCode){
            case EDITADDR_RESULT:
                presenter.getReceiverAddressByUser(myHandler);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onInnerClick(View view, int position) {
        // Stops an index into a null or empty list before any address has loaded.
        if(addressList == null || addressList.size() == 0){
            return;
        }
        final ReceiverAddress address = addressList.get(position);
        switch (view.getId()){
            // The default row and ordinary rows use different view ids for the same actions, so
            // the cases are paired.
            case R.id.item_receiveraddr_default_edit_ll:
            case R.id.item_receiveraddr_edit_ll:
                Intent intent = new Intent(this , ReceiverAddrEditActivity.class);
                // The address and the true flag open the editor on an existing entry; the add
                // button starts the same activity with no extras.
                intent.putExtra("ReceiverAddress" , address);
                intent.putExtra("EditReceiverAddress" , true);
                startActivityForResult(intent , EDITADDR_RESULT);
                break;
            case R.id.item_receiveraddr_default_ll:
                // On success the handler reloads the whole list, which moves the new default to
                // the top.
                presenter.setDefaultAddressById(myHandler , address.getID());
                break;
            case R.id.item_receiveraddr_default_delete_ll:
            case R.id.item_receiveraddr_delete_ll:
                // The click listener gets no position when the dialog is confirmed, so it is
                // stored here for hintSure.
                deletePos = position;
                HintDialog hintDialog = new HintDialog("确定删除地址吗？");
                hintDialog.create(this);
                hintDialog.setHintListener(this);
                hintDialog.show();
                break;
        }
    }

    @Override
    public void hintSure() {
        if(addressList == null || addressList.size() == 0){
            return;
        }
        ReceiverAddress address = addressList.get(deletePos);
        // The ID is concatenated with an empty string to send it as a String, while
        // setDefaultAddressById takes the ID as it is.
        presenter.delReceiverAddr(myHandler , address.getID()+"");
    }

    @Override
    public void initHead() {
        // Same API 19 condition as the translucent flag in onCreate, so the strip appears only
        // when the bar is see-through.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            LinearLayout top_state_color_ll = findViewById(R.id.top_state_color_ll);
            // For example, a returned height of 72 pixels gives a full-width strip 72 pixels tall
            // pinned to the top.
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT ,
                    statusBarHeight
            );
            layoutParams.gravity = Gravity.TOP;
            top_state_color_ll.setLayoutParams(layoutParams);
            top_state_color_ll.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }
    }

    @Override
    public void showWait() {
        if(waitDialog == null){
            waitDialog = new WaitDialog().create(this);
        }
        waitDialog.show();
    }

    @Override
    public void hideWait() {
        if(waitDialog != null){
            waitDialog.dismiss();
        }
    }

    /**
     * Static, so it holds no hidden reference to the activity; its explicit activity field is
     * cleared in onDestroy.
     */
    public static class MyHandler extends Handler {
        ReceiverAddrActivity activity;

        public MyHandler(ReceiverAddrActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After onDestroy the field is null, so a result that arrives late is dropped.
            if (activity == null) {
                return;
            }
            // The wait dialog is hidden first, whatever the message code.
            activity.hideWait();

            switch (msg.what){
                case GET_RECEIVEADDR:
                    List<ReceiverAddress> receiverAddresses = (List<ReceiverAddress>) msg.obj;
                    // A null or empty result keeps the previous list and adapter unchanged.
                    if(receiverAddresses == null || receiverAddresses.size() == 0){
                        break;
                    }
                    ReceiverAddress addr = null;
                    // The loop does not stop at the first match, so if several are flagged the
                    // last default one wins.
                    for(ReceiverAddress address : receiverAddresses){
                        if(address.isDefault()){
                            addr = address;
                        }
                    }
                    // Example: [A, B(default), C] becomes [B, A, C] after the remove and the
                    // insert at 0.
                    if(addr != null){//默认地址移动到首位
                        receiverAddresses.remove(addr);
                        receiverAddresses.add(0 , addr);
                    }
                    activity.addressList = receiverAddresses;
                    // The first result creates and attaches the adapter; later reloads reuse it
                    // and only swap the data.
                    if(activity.adapter == null){
                        activity.adapter = new ReceiverAddrAdapter(activity);
                        activity.adapter.setData(receiverAddresses);
                        activity.adapter.setOnInnerClickListener(activity);
                        activity.recycleview.setAdapter(activity.adapter);
                    }else {
                        activity.adapter.setData(receiverAddresses);
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
                case SET_DEFAULTADDR:
                    VerificationModel model = (VerificationModel) msg.obj;
                    if(model == null){
                        Toast.makeText(activity , "设置默认地址失败，请稍后重试" , Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // A ret of "1" counts as success; the reload passes this same handler, so the
                    // refreshed list arrives as GET_RECEIVEADDR.
                    if(model.getRet().equals("1")){
                        activity.presenter.getReceiverAddressByUser(this);
                    }else {
                        Toast.makeText(activity , "设置默认地址失败，请稍后重试" , Toast.LENGTH_SHORT).show();
                    }
                    break;
                case DELETE_ADDR:
                    VerificationModel model1 = (VerificationModel) msg.obj;
                    if(model1 != null && model1.getRet().equals("1")){
                        Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
                        View view = inflater.inflate(R.layout.focus_success_layout, null);
                        TextView textView = view.findViewById(R.id.success_hint_tv);
                        textView.setText("删除成功");
                        toast.setView(view);
                        toast.show();

                        // The row is removed locally instead of reloading; deletePos indexes
                        // addressList in the order it has at this moment.
                        activity.addressList.remove(activity.deletePos);
                        activity.adapter.setData(activity.addressList);
                        activity.adapter.notifyDataSetChanged();
                    }else {
                        Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
                        View view = inflater.inflate(R.layout.focus_fail_layout, null);
                        TextView textView = view.findViewById(R.id.fail_hint_tv);
                        textView.setText("删除失败");
                        toast.setView(view);
                        toast.show();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (myHandler != null) {
            // Passing null removes every pending message and runnable, so nothing queued runs
            // after destruction.
            myHandler.removeCallbacksAndMessages(null);
            myHandler.activity = null;
        }
        // The wait dialog is dismissed before the activity goes, so it is not left showing over a
        // dead window.
        hideWait();
        super.onDestroy();
        ActivityList.removeActivity(this);
    }
}
