/*
 * Lets the user pick a delivery address for an order. On creation it asks the presenter to load
 * the user's addresses, and the results come back as messages to a static Handler that fills the
 * list. That handler moves the default address to the top and checks whether the order's current
 * address, passed in as "OrderAddr", is still in the list. If it is not, the handler sets an empty
 * OK result, so the caller gets that result even when the user just backs out. Tapping a row
 * returns that address under the same "OrderAddr" key, and the add and edit buttons open the edit
 * screen, whose OK result triggers a reload. onDestroy clears pending messages and the handler's
 * activity reference, so late replies are ignored.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravazo.wjhApp2.adapter.OrderAddrAdapter;
import com.bravazo.wjhApp2.bean.ReceiverAddress;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dialog.HintDialog;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.inter.IReceiverAddrView;
import com.bravazo.wjhApp2.presenter.ReceiverAddrPresenter;
import com.bravazo.wjhApp2.util.DisplayUtil;
import com.bravazo.wjhApp2.util.LogUtil;

import java.util.List;

/**
 * 订单选择收货地址
 */
public class OrderAddrActivity extends ActivityBase implements IReceiverAddrView,View.OnClickListener, OrderAddrAdapter.OnInnerClickListener,
        HintDialog.HintListener, OrderAddrAdapter.OnItemClickListener{

    private ReceiverAddrPresenter presenter;
    private IDialog waitDialog;
    private MyHandler myHandler;
    /**
     * GET_RECEIVEADDR and SET_DEFAULTADDR are the what codes MyHandler switches on.
     * EDITADDR_RESULT is the request code for both the add and the edit launches, so any OK return
     * from the edit screen reloads the list.
     */
    public static final int GET_RECEIVEADDR = 1000;
    public static final int SET_DEFAULTADDR = 1001;
    public static final int EDITADDR_RESULT = 100;

    private ImageView top_back_iv;
    private LinearLayout receiveraddr_add_ll;//新增收货地址

    private RecyclerView recycleview;// 列表控件

    private List<ReceiverAddress> addressList;
    private OrderAddrAdapter adapter;

    /**
     * Address currently on the order, read from the intent extra. When the caller passes none it
     * stays null, the existence check in MyHandler can never match, and the empty OK result is set
     * whenever the list is non-empty.
     */
    private ReceiverAddress orderAddr = null;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            // With a translucent status bar the content draws under it, and initHead sizes a
            // coloured strip to the status bar height to fill that gap.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_order_address);

        orderAddr = getIntent().getParcelableExtra("OrderAddr");

        waitDialog = new WaitDialog();
        waitDialog.create(this);
        presenter = new ReceiverAddrPresenter(this,this);

        // The handler is created before the load starts because the presenter delivers its result
        // to it.
        myHandler = new MyHandler(OrderAddrActivity.this);
        presenter.getReceiverAddressByUser(myHandler);

        ActivityList.addActivity(OrderAddrActivity.this);

    }

    @Override
    public void initView() {
        top_back_iv = (ImageView)findViewById(R.id.top_back_iv);
        recycleview = (RecyclerView)findViewById(R.id.recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(OrderAddrActivity.this,
                LinearLayoutManager.VERTICAL,false);
        recycleview.setLayoutManager(layoutManager);
        recycleview.setItemAnimator(new DefaultItemAnimator());
        recycleview.addItemDecoration(new DividerItemDecoration(OrderAddrActivity.this, DividerItemDecoration.VERTICAL));

        receiveraddr_add_ll = (LinearLayout)findViewById(R.id.receiveraddr_add_ll);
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
                Intent addrEditIntent = new Intent(OrderAddrActivity.this,ReceiverAddrEditActivity.class);
                startActivityForResult(addrEditIntent,EDITADDR_RESULT);
                break;
        }
    }

    /**
     * Non-OK results return early, so super.onActivityResult is only reached for OK results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case EDITADDR_RESULT:
                presenter.getReceiverAddressByUser(myHandler);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(View v, int position) {
        // An empty or not yet loaded list ignores taps. The position is otherwise taken as a valid
        // index into addressList, which is the same list the adapter shows.
        if( addressList == null || addressList.size() == 0){
            return;
        }
        ReceiverAddress info = addressList.get(position);
        Intent intent = new Intent();
        intent.putExtra("OrderAddr",info);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onInnerClick(View view, int position) {
        if( addressList == null || addressList.size() == 0){
            return;
        }
        ReceiverAddress info = addressList.get(position);
        switch (view.getId()){
            // The edit icon on the default row and on ordinary rows both open the edit screen in
            // edit mode with that address.
            case R.id.order_addr_default_edit_iv:
            case R.id.order_addr_edit_iv://编辑按钮
                Intent intent = new Intent(OrderAddrActivity.this,ReceiverAddrEditActivity.class);
                intent.putExtra("ReceiverAddress",info);
                intent.putExtra("EditReceiverAddress",true);
                startActivityForResult(intent,EDITADDR_RESULT);
                break;
        }
    }

    @Override
    public void initHead() {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            LinearLayout topColorLl = ((LinearLayout) findViewById(R.id.top_state_color_ll));
            int statusbarHeight = DisplayUtil.getStatusBarHeight(OrderAddrActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusbarHeight);
            layoutParams.gravity = Gravity.TOP;
            topColorLl.setLayoutParams(layoutParams);
            topColorLl.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }
    }

    @Override
    public void showWait() {
        // Recreates the dialog if it is missing, so showWait never acts on null.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing queued messages and nulling activity makes a reply that arrives after
        // destruction a no-op in handleMessage instead of touching a dead activity.
        if(myHandler != null){
            myHandler.removeCallbacksAndMessages(null);
            myHandler.activity = null;
        }
        ActivityList.removeActivity(OrderAddrActivity.this);
    }

    @Override
    public void hintSure() {

    }

    /**
     * A static nested class holds no implicit reference to the activity. Its only link is the
     * explicit activity field, which onDestroy clears.
     */
    public static class MyHandler extends Handler{

        OrderAddrActivity activity;

        public MyHandler(OrderAddrActivity addrActivity){
            this.activity = addrActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(activity == null){
                return;
            }

            // Every message, success or failure, ends the wait dialog first.
            activity.hideWait();
            switch (msg.what){
                case GET_RECEIVEADDR:
                    List<ReceiverAddress> addressList = (List<ReceiverAddress>)msg.obj;
                    // A null list leaves the current list and adapter untouched.
                    if(addressList == null){
                        return;
                    }
                    // An empty list means the order's address can no longer exist, so an empty OK
                    // result is set and the empty list is still shown.
                    if(addressList == null || addressList.size() == 0){
                        //订单里的地址已经被删除了
                        LogUtil.e("task123","地址被删除玩了");
                        activity.setResult(RESULT_OK,new Intent());
                    }else {
                        ReceiverAddress defaultInfo = null;
                        //判断订单地址是否在地址列表里
                        boolean isAddrExist = false;
                        // Example: the list is [A, B(default), C] and orderAddr has C's ID.
                        // isAddrExist becomes true and B is moved to the front, giving [B, A, C].
                        // If several entries report default, the last one seen wins.
                        for(ReceiverAddress addressInfo :addressList){
                            if(addressInfo.isDefault()){//查看是否有默认地址
                                defaultInfo = addressInfo;
                            }

                            if(activity.orderAddr != null && addressInfo.getID() ==activity.orderAddr.getID()){
                                isAddrExist = true;
                            }
                        }
                        if(isAddrExist == false){
                            //订单里的地址已经被删除了
                            LogUtil.e("task123","选中的地址被删除了");
                            activity.setResult(RESULT_OK,new Intent());
                        }

                        // The default address is removed and reinserted at index 0 in the same
                        // list object that is then handed to the adapter.
                        if(defaultInfo != null){
                            addressList.remove(defaultInfo);
                            addressList.add(0,defaultInfo);
                        }
                    }
                    activity.addressList = addressList;
                    // The first delivery builds the adapter and wires this activity as both click
                    // listeners. Later deliveries reuse it and only swap the data and refresh.
                    if(activity.adapter == null){
                        activity.adapter = new OrderAddrAdapter(activity);
                        if(activity.orderAddr != null){
                            activity.adapter.setOrderAddr(activity.orderAddr);
                        }
                        activity.adapter.setData(addressList);
                        activity.adapter.setOnInnerClickListener(activity);
                        activity.adapter.setOnItemClickListener(activity);
                        activity.recycleview.setAdapter(activity.adapter);

                    }else {
                        if(activity.orderAddr != null){
                            activity.adapter.setOrderAddr(activity.orderAddr);
                        }
                        activity.adapter.setData(addressList);
                        activity.adapter.notifyDataSetChanged();
                    }
                    break;
                case SET_DEFAULTADDR:
                    VerificationModel info = (VerificationModel) msg.obj;
                    if(info != null){
                        // A ret of "1" counts as success, and the list is reloaded through this
                        // same handler so the new default moves to the top. Any other value, or a
                        // null reply, shows a failure toast.
                        if(info.getRet().equals("1")){
                            activity.presenter.getReceiverAddressByUser(this);
                        }else{
                            Toast.makeText(activity, "设置默认地址失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(activity, "设置默认地址失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    }
}
