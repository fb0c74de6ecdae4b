/*
 * Lets the user rate one order on four star bars, write up to 140 characters of text and submit
 * the rating. The order comes from the launching intent as a parcel; if it is absent, it is
 * fetched by order id instead. The fetch and the submit both run on plain threads that post a
 * Message to MyHandler. MyHandler runs on the main thread, hides the wait dialog, and either fills
 * the screen or finishes with RESULT_OK. Star listeners write into the score fields that
 * submitComment reads, and onDestroy detaches the handler so replies that arrive late are dropped.
 */
package com.bravazo.wjhApp2;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.OrderDetail;
import com.bravazo.wjhApp2.bean.OrderTradeInfo;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dao.OrderDao;
import com.bravazo.wjhApp2.dao.ProductDao;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.util.DisplayUtil;
import com.bravazo.wjhApp2.view.StarLinearLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 未进行评论状态时
 */
public class OrderOneCommentActivity extends ActivityBase{
    private ImageView top_back_iv;
    private IDialog waitDialog;
    private MyHandler myHandler;
    private ImageView order_comment_pro_iv;//商品展示图片
    private StarLinearLayout all_star_ll;//总体评价
    private EditText comment_et;//评论内容
    private LinearLayout et_count_ll;//字数输入统计ll
    private TextView et_count_tv;//字数输入统计tv
    /**
     * Cap enforced by EditChangedListener, which also shows it in the "n/140" counter.
     */
    private final int charMaxNum = 140;//发表评论时的字数限制
    private String shopName = "";//店铺名称
    private TextView shop_name_tv;
    private StarLinearLayout discription_star_ll;//评论内容相符
    private StarLinearLayout service_star_ll;//服务态度
    private StarLinearLayout send_star_ll;//物流服务
    private LinearLayout comment_submit_ll;//提交评论
    private String orderId = "";

    private final static int GET_ORDER_TRADE = 1000;
    private OrderDetail orderDetail = null;
    /**
     * Blocks a second submit while one is pending; set in submitComment and cleared only when the
     * COMMENT_RESULT message arrives.
     */
    private boolean submitting = false;
    private final static int COMMENT_RESULT = 1001;

    /**
     * Starts at 1 because all_star_ll starts at five stars, and the listener maps 4 or 5 stars to
     * 1.
     */
    private int all_score = 1;//总体评价
    /**
     * The other three scores carry the star count directly and start at 5, matching setScore(5) in
     * initView.
     */
    private int discript_score = 5;//评论内容相符
    private int service_score = 5;//服务态度
    private int send_score = 5;//物流服务

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //房头，没有标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_order_one_comment);
        initHead();

        // Any of these extras may be missing; shopName can then be null, which initOrderData
        // checks before using it.
        orderId = getIntent().getStringExtra("OrderId");
        shopName = getIntent().getStringExtra("ShopName");
        orderDetail = getIntent().getParcelableExtra("OrderDetail");
        waitDialog = new WaitDialog().create(this);
        initView();
        addListener();

        // Must exist before getOrderTradeData runs, because the worker thread posts to it; it is
        // built on the main thread, so handleMessage runs there.
        myHandler = new MyHandler(this);
        if(orderDetail == null){
            getOrderTradeData();
        }else{
            initOrderData();
        }

        ActivityList.addActivity(this);
    }

    private void initOrderData(){
        if(orderDetail == null){
            return;
        }

        // Picture URL is the product picture base, a "/60/" segment, then the file name held by
        // the order.
        String imgUrl = HttpRequestURL.PIC_URL_PRODUCT + "/60/"
                + orderDetail.getProductPic();
        Glide.with(getApplicationContext())
                .load(imgUrl)
                .apply(new RequestOptions().placeholder(R.drawable.photo_holder))
                .transition(new DrawableTransitionOptions().crossFade())
                .into(order_comment_pro_iv);
        // Leaves the layout's own text when the shop name is null or empty.
        if(shopName!=null && shopName.length()>0){
            shop_name_tv.setText(shopName);
        }
    }

    private void showToast(String info){
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    public void getOrderTradeData(){
        // With no id and no parcel nothing loads, and submitComment stays a no-op because
        // orderDetail remains null.
        if(orderId == null || orderId.trim().length() == 0){
            return;
        }
        showWait();
        Thread thread = new Thread() {
            @Override
            public void run() {
                Message msg = myHandler.obtainMessage();
                OrderTradeInfo info = null;
                // An IOException is only printed; info stays null, and the handler turns that into
                // the failure toast.
                try {
                    info = OrderDao.getInstance().getOrderDetailByOrderID(orderId);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                msg.what = GET_ORDER_TRADE;
                msg.obj = info;
                myHandler.sendMessage(msg);
            }
        };
        thread.start();
    }

    private void addListener(){
        comment_submit_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitComment();
            }
        });
        comment_et.addTextChangedListener(new EditChangedListener());
        all_star_ll.setChangeScoreListener(new StarLinearLayout.ChangeScoreListener() {
            @Override
            public void changeScore(int score) {
                // Reverses the scale for the overall rating: 1 star gives 3, 2 or 3 stars give 2,
                // 4 or 5 stars give 1.
                if(score == 1){
                    all_score = 3;
                }else if(score == 5 || score == 4){
                    all_score = 1;
                }else{
                    all_score = 2;
                }
            }
        });
        discription_star_ll.setChangeScoreListener(new StarLinearLayout.ChangeScoreListener() {
            @Override
            public void changeScore(int score) {
                discript_score = score;
            }
        });
        service_star_ll.setChangeScoreListener(new StarLinearLayout.ChangeScoreListener() {
            @Override
            public void changeScore(int score) {
                service_score = score;
            }
        });
        send_star_ll.setChangeScoreListener(new StarLinearLayout.ChangeScoreListener() {
            @Override
            public void changeScore(int score) {
                send_score = score;
            }
        });
        top_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void submitComment(){
        // Ignores taps while a submit is pending or before the order is known.
        if(submitting || orderDetail == null){
            return;
        }
        submitting = true;
        showWait();
        final String comment = comment_et.getText().toString();

        // Keys are the request field names passed to addOrderComment; "Summary" carries the mapped
        // 1–3 value, not the star count.
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", DataClass.getUserId(getApplicationContext()));
        map.put("orderid", orderDetail.getID());
        map.put("tradeid", orderDetail.getTradeID());
        map.put("Summary", all_score);
        map.put("Same", discript_score);
        map.put("Attitude", service_score);
        map.put("DeliverSpeed", send_score);
        map.put("Content", comment);

        Thread thread = new Thread() {
            @Override
            public void run() {
                Message msg = myHandler.obtainMessage();
                VerificationModel ver = null;
                try {
                    // Stays null on IOException, which sends the handler to the failure branch.
                    ver = ProductDao.getInstance().addOrderComment(map);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                msg.what = COMMENT_RESULT;
                msg.obj = ver;
                myHandler.sendMessage(msg);
            }
        };
        thread.start();
    }

    private void initView(){
        top_back_iv = (ImageView)findViewById(R.id.top_back_iv);
        order_comment_pro_iv = (ImageView)findViewById(R.id.order_comment_pro_iv);
        all_star_ll = (StarLinearLayout) findViewById(R.id.all_star_ll);
        comment_et = (EditText)findViewById(R.id.comment_et);
        et_count_ll = (LinearLayout)findViewById(R.id.et_count_ll);
        et_count_tv = (TextView)findViewById(R.id.et_count_tv);
        shop_name_tv = (TextView)findViewById(R.id.shop_name_tv);
        discription_star_ll = (StarLinearLayout)findViewById(R.id.discription_star_ll);
        service_star_ll = (StarLinearLayout)findViewById(R.id.service_star_ll);
        send_star_ll = (StarLinearLayout)findViewById(R.id.send_star_ll);
        comment_submit_ll = (LinearLayout)findViewById(R.id.comment_submit_ll);

        all_star_ll.setScore(5);
        discription_star_ll.setScore(5);
        service_star_ll.setScore(5);
        send_star_ll.setScore(5);
    }

    public void initHead(){
        // With a translucent status bar on KitKat and later, a top spacer is sized to the status
        // bar height (-1 is MATCH_PARENT width) and painted statusColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.top_state_color_ll);
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(-1, statusBarHeight);
            linearParams.gravity = Gravity.TOP;
            linearLayout.setLayoutParams(linearParams);
            linearLayout.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }
    }

    public void showWait(){
        // Recreates the dialog if it was never built, so the method works in any call order.
        if (waitDialog == null){
            waitDialog = new WaitDialog().create(this);
        }
        waitDialog.show();
    }

    public void hideWait(){
        if (waitDialog != null){
            waitDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away.
        hideWait();
        super.onDestroy();
        // Drops queued messages and clears the back reference, so handleMessage returns early for
        // any reply that arrives afterwards.
        myHandler.removeCallbacksAndMessages(null);
        myHandler.activity = null;
        ActivityList.removeActivity(this);
    }

    /**
     * Keeps the "n/140" counter current and trims input that goes past charMaxNum.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            // Keeps the sequence so afterTextChanged can compare its length with the limit.
            temp = s;
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // INVISIBLE hides the counter when the text is empty but keeps its space in the
            // layout.
            if(s.length()>0){
                et_count_ll.setVisibility(View.VISIBLE);
            }else{
                et_count_ll.setVisibility(View.INVISIBLE);
            }
            et_count_tv.setText(s.length()+"/"+charMaxNum);
        }

        public void afterTextChanged(Editable s) {
            editStart = comment_et.getSelectionStart();
            editEnd = comment_et.getSelectionEnd();
            // Over the limit, this removes all excess characters before the cursor at once,
            // resets the text and moves the cursor to the end.
            if (temp.length() > charMaxNum) {
                Toast.makeText(getApplicationContext(),
                        "最多输入"+charMaxNum+"个字符", Toast.LENGTH_SHORT)
                        .show();
                // Example: 138 characters plus a 7-character paste at the end gives 145 and
                // editEnd 145, so characters 140 to 145 are deleted, leaving 140.
                s.delete(editEnd - (temp.length() - charMaxNum), editEnd);
                // Setting the text fires the watcher again, but the text is now at the limit, so
                // no second trim happens.
                comment_et.setText(s);
                comment_et.setSelection(s.length());
            }
        }
    }

    /**
     * A static nested class holds no implicit outer reference; its explicit one is cleared in
     * onDestroy.
     */
    private static class MyHandler extends Handler {

        OrderOneCommentActivity activity;

        public MyHandler(OrderOneCommentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if(activity == null){
                return;
            }
            // The wait dialog is hidden for both message kinds, including their failure paths.
            activity.hideWait();
            switch (msg.what){
                case GET_ORDER_TRADE:
                    OrderTradeInfo orderTradeInfo = (OrderTradeInfo)msg.obj;
                    if(orderTradeInfo == null){
                        activity.showToast("获取数据失败，请稍后重试");
                        return;
                    }
                    // Takes the first entry of the trade's order list and uses the trade title as
                    // the shop name, then draws the picture and name.
                    activity.orderDetail = (OrderDetail) orderTradeInfo.getOrder().get(0);
                    activity.shopName = orderTradeInfo.getTrade().getTitle();
                    activity.initOrderData();
                    break;
                case COMMENT_RESULT:
                    // Cleared before the result is checked, so the user can tap submit again after
                    // a failure.
                    activity.submitting = false;
                    VerificationModel verificationModel = (VerificationModel)msg.obj;
                    // Success only when ret equals "1": shows the server's msg in a centred custom
                    // toast, then returns RESULT_OK and closes.
                    if(verificationModel != null && verificationModel.getRet().equals("1")){//评论成功
                        final Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER , 0, 0);
                        View layout = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.toast_success_layout, null);
                        TextView toast_msg_tv = (TextView)layout.findViewById(R.id.toast_success_tv);
                        toast_msg_tv.setText(verificationModel.getMsg());
                        toast.setView(layout);
                        toast.show();

                        activity.setResult(RESULT_OK);
                        activity.finish();
                    }else{//评论失败
                        // Any other outcome, including a null reply, shows fixed failure text and
                        // keeps the screen open for another try.
                        final Toast toast = new Toast(activity.getApplicationContext());
                        toast.setGravity(Gravity.CENTER , 0, 0);
                        View layout = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.toast_fail_layout, null);
                        TextView toast_msg_tv = (TextView)layout.findViewById(R.id.toast_fail_tv);
                        toast_msg_tv.setText("评论失败");
                        toast.setView(layout);
                        toast.show();
                    }
                    break;
            }
        }
    }
}
