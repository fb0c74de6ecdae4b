/*
 * Builds the order confirmation screen from shopping-cart items passed in the launching intent. In
 * onCreate the items are grouped by shop into OrderBean rows for the RecyclerView adapter, and
 * goods and shipping totals are computed. A default receiver address is then requested from
 * OrderPresenter, which answers through setDefaultAdd, and the address can also be replaced
 * through OrderAddrActivity via onActivityResult. Submitting sends either the joined cart IDs or
 * the single item's product data to the presenter. A successful setSubmitResult opens PayActivity
 * and finishes this screen.
 */
package com.bravazo.wjhApp2;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravazo.wjhApp2.adapter.OrderBeanAdapter;
import com.bravazo.wjhApp2.bean.CarBase;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.OrderBean;
import com.bravazo.wjhApp2.bean.OrderSubmitResult;
import com.bravazo.wjhApp2.bean.ReceiverAddress;
import com.bravazo.wjhApp2.bean.ShopExpress;
import com.bravazo.wjhApp2.dialog.OrderBackDialog;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.inter.IOrderView;
import com.bravazo.wjhApp2.presenter.OrderPresenter;
import com.bravazo.wjhApp2.util.DensityUtil;
import com.bravazo.wjhApp2.util.DisplayUtil;
import com.bravazo.wjhApp2.util.LogUtil;
import com.bravazo.wjhApp2.util.NumTransferUtil;
import com.bravazo.wjhApp2.view.CustomScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

//填写收件人信息页面
public class OrderActivity extends ActivityBase implements IOrderView, View.OnClickListener, OrderBackDialog.OrderBackListener, OrderBeanAdapter.OnInnerClickListener {

    /**
     * Request code used for both address-picking launches; onActivityResult accepts a returned
     * address only when the code matches this value.
     */
    private static final int SELECT_ADDR = 0x64;
    private ImageView top_back_iv;//返回按钮
    private ImageView order_select_add_iv;//无地址时显示选择地址按钮
    private LinearLayout order_addr_detail_ll;//有收货地址时显示地址信息
    private TextView order_addr_name_tv;//收货人姓名
    private TextView order_addr_mobile_tv;
    private TextView order_addr_addr_tv;//收货的详细地址
    //第一个商家的信息
    private LinearLayout order_pro_one_ll;
    private ImageView order_pro_one_iv;//第一件商品图片
    private TextView order_pro_one_content_tv;//第一件商品简介
    private TextView order_pro_one_price_tv;//第一件商品价格
    private TextView order_pro_one_count_tv;//第一件商品数量
    private LinearLayout order_pro_more_ll;
    private ImageView order_pro_more_iv1;//后4件商品的简略图
    private ImageView order_pro_more_iv2;
    private ImageView order_pro_more_iv3;
    private ImageView order_pro_more_iv4;
    private TextView order_pro_more_count_tv;//后面有4件以上商品时获取后面还有多少件商品
    private LinearLayout order_pro_more_show_ll;//下单商品数大于1时选择多件商品 跳转显示的商品列表
    private RecyclerView order_rv;
    private TextView order_totalMoney_tv;//订单总金额
    private TextView order_carryMoney_tv;//订单运费
    private LinearLayout bottom_receiverAddr_ll;
    private TextView bottom_receiverAddr_tv;//底部显示收货人地址（地址详情和姓名等信息）
    private TextView order_paymoney_tv;//付款多少钱（订单总金额+运费）
    private LinearLayout submit_order_ll;//提交定单
    private CustomScrollView order_scrollView;//自定义滑动事件观察者
    /**
     * Spacer shown and hidden together with bottom_receiverAddr_ll, so the scroll listener always
     * toggles both.
     */
    private View scroll_adapter_view;//用于在加上用于收货人地址的小布局后填充该 rv 的上挫部分（使商品详情列表部分不刷新位移）（默认为 gone）

    private OrderPresenter presenter;
    private IDialog waitDialog;
    private OrderBeanAdapter adapter;

    /**
     * Null until an address arrives from the server or the address page; submit refuses to proceed
     * while it is null, and the bottom address bar is only shown when it is set.
     */
    private ReceiverAddress orderAddr = null;//收货的地址信息
    /**
     * Sorted in place by shop id in initProData, so later uses (the submitted ID order and the
     * list passed to OrderProListActivity) see the sorted order.
     */
    private ArrayList<CarBase> orderCars = null;//购物车用户选中的商品列表
    private List<OrderBean> orderBeans;//接收多个订单信息(用于判断列表添加自定义item)
    /**
     * When true, submission uses only the first entry of orderCars instead of sending all cart
     * IDs.
     */
    private boolean isAddTaskDirectly;//是否为购物车下单还是直接下单

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //状态栏透明化兼容
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_order);

        // The intent carries a Bundle under "SelectedCars" that holds the list under
        // "selectedCars"; without it orderCars stays null and both init methods return early.
        if(getIntent().getBundleExtra("SelectedCars") != null){//如果有选中的产品列表集合  获取并存入数组列表用于之后数据的加载
            orderCars = getIntent().getBundleExtra("SelectedCars").getParcelableArrayList("selectedCars");
        }

        isAddTaskDirectly = getIntent().getBooleanExtra("isAddTaskDirectly",false);

        waitDialog = new WaitDialog();
        waitDialog.create(this);

        presenter = new OrderPresenter(this,this);//创建 Presenter

        // initProData and initPayData write into views and order_rv, so the views must already
        // have been found by initView before this point; initAddrData starts the asynchronous
        // address request last.
        initProData();
        initPayData();
        initAddrData();

        ActivityList.addActivity(this);//将 OrderActivity 添加到退出应用时需要关闭的Activity列表中
    }

    private void initAddrData() {//请求默认地址信息
        presenter.getDefaultAddr(DataClass.getUserId(this));
    }

    @Override
    public void setDefaultAdd(ReceiverAddress receiverAddr) {//收到服务器返回的默认收货地址信息
        // Hides the wait dialog even when no address came back; with a null result the "select
        // address" icon set up in initView stays visible.
        hideWait();
        if(receiverAddr != null){
            orderAddr = receiverAddr;//给收货的地址赋值
            completAddr();
        }
    }

    @Override
    public void initView() {//初始化视图控件
        top_back_iv = (ImageView)findViewById(R.id.top_back_iv);

        order_select_add_iv = (ImageView)findViewById(R.id.order_select_add_iv);
        order_addr_detail_ll = (LinearLayout)findViewById(R.id.order_addr_detail_ll);
        order_addr_name_tv = (TextView)findViewById(R.id.order_addr_name_tv);
        order_addr_mobile_tv = (TextView)findViewById(R.id.order_addr_mobile_tv);
        order_addr_addr_tv = (TextView)findViewById(R.id.order_addr_addr_tv);

        // Starts in the no-address state; completAddr later swaps these two visibilities once an
        // address is known.
        order_select_add_iv.setVisibility(View.VISIBLE);//给对象赋初始状态
        order_addr_detail_ll.setVisibility(View.GONE);


        order_pro_one_ll = (LinearLayout)findViewById(R.id.order_pro_one_ll);
        order_pro_one_iv = (ImageView)findViewById(R.id.order_pro_one_iv);
        order_pro_one_content_tv = (TextView) findViewById(R.id.order_pro_one_content_tv);
        order_pro_one_price_tv = (TextView)findViewById(R.id.order_pro_one_price_tv);
        order_pro_one_count_tv = (TextView)findViewById(R.id.order_pro_one_count_tv);

        order_pro_more_ll = (LinearLayout)findViewById(R.id.order_pro_more_ll);
        order_pro_more_iv1 = (ImageView)findViewById(R.id.order_pro_more_iv1);
        order_pro_more_iv2 = (ImageView)findViewById(R.id.order_pro_more_iv2);
        order_pro_more_iv3 = (ImageView)findViewById(R.id.order_pro_more_iv3);
        order_pro_more_iv4 = (ImageView)findViewById(R.id.order_pro_more_iv4);
        order_pro_more_count_tv = (TextView)findViewById(R.id.order_pro_more_count_tv);
        order_pro_more_show_ll = (LinearLayout)findViewById(R.id.order_pro_more_show_ll);

        order_rv = (RecyclerView)findViewById(R.id.order_rv);
        order_rv.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.divide_gray_8dp));//设置自定义分割线
        order_rv.addItemDecoration(itemDecoration);
        order_rv.setItemAnimator(new DefaultItemAnimator());


        order_totalMoney_tv = (TextView)findViewById(R.id.order_totalMoney_tv);
        order_carryMoney_tv = (TextView)findViewById(R.id.order_carryMoney_tv);

        bottom_receiverAddr_ll = (LinearLayout)findViewById(R.id.bottom_receiverAddr_ll);
        bottom_receiverAddr_tv = (TextView)findViewById(R.id.bottom_receiverAddr_tv);
        order_paymoney_tv = (TextView)findViewById(R.id.order_paymoney_tv);

        submit_order_ll = (LinearLayout)findViewById(R.id.submit_order_ll);

        order_scrollView = (CustomScrollView)findViewById(R.id.order_scrollView);
        scroll_adapter_view = (View)findViewById(R.id.scroll_adapter_view);

    }

    /**
     * Goods total is the sum of price times count per item; shipping is charged once per shop at
     * that shop's highest item fee.
     */
    private void initPayData() {//填充付款信息数据 （同产品列表页面一样按照分店分类处理 ， 只不过不能让用户进行修改数量，只能查看当前的支付状态，有一个购物车列表显示图）
        if(orderCars == null){
            return;
        }

        double totalMoney = 0;
        double carryMoney = 0;

        Map<Integer,Double> expressFeeMap = new HashMap<>();
        List<ShopExpress> shopExpressList = new ArrayList<>();

        // Each item contributes one (shop, fee) pair, so a shop with several items has several
        // pairs here before they are collapsed below.
        for(int i = 0 ; i < orderCars.size() ;i++){
            CarBase carBase = orderCars.get(i);
            Double price = carBase.getPrice();
            int count = carBase.getCount();
            totalMoney += price*count;
            ShopExpress shopExpress = new ShopExpress();
            shopExpress.setShopId(carBase.getShopID());
            shopExpress.setExpressFee(carBase.getExpressFee());
            shopExpressList.add(shopExpress);
        }
        //按店铺id排序，同一店铺内运费升序，使每个店铺最后放入 map 的为最高运费
        Collections.sort(shopExpressList, new Comparator<ShopExpress>() {
            @Override
            public int compare(ShopExpress o1, ShopExpress o2) {
                int compareShopIdResult = 0;
                compareShopIdResult = o1.getShopId()-o2.getShopId();
                if(compareShopIdResult == 0){
                    return Double.compare(o1.getExpressFee(), o2.getExpressFee());
                }
                return compareShopIdResult;
            }
        });
        for(int i = 0 ; i < shopExpressList.size() ; i++){
            ShopExpress shopExpress = shopExpressList.get(i);
            // Later puts overwrite earlier ones for the same shop, so with the sorted example shop
            // 3 ends with 8.0 and shop 7 with 6.0.
            expressFeeMap.put(shopExpress.getShopId(),shopExpress.getExpressFee());
        }

        Set<Map.Entry<Integer, Double>> entries = expressFeeMap.entrySet();
        for(Map.Entry<Integer, Double> entry : entries){
            // Sums one fee per shop; for the example carryMoney is 8.0 + 6.0 = 14.0.
            carryMoney += entry.getValue();
        }

        shopExpressList.clear();
        expressFeeMap.clear();

        order_totalMoney_tv.setText("￥"+ NumTransferUtil.trans2point(totalMoney));
        order_carryMoney_tv.setText("+￥"+NumTransferUtil.trans2point(carryMoney));
        // Amount to pay is goods total plus shipping; with an empty cart list all three fields
        // show zero.
        order_paymoney_tv.setText("￥"+NumTransferUtil.trans2point(totalMoney+carryMoney));
    }

    /**
     * Groups cart items into one OrderBean per shop, which the adapter renders as one row per
     * shop.
     */
    private void initProData() {//填充商品信息数据  （同产品列表页面一样按照分店分类处理 ， 只不过不能让用户进行修改数量，只能查看当前的支付状态，有一个购物车列表显示图）
        if(orderCars == null){
            return;
        }
        //按照店铺id 排序
        Collections.sort(orderCars, new Comparator<CarBase>() {
            @Override
            public int compare(CarBase o1, CarBase o2) {
                // Sorting first makes items of the same shop adjacent, which the single-pass
                // grouping below depends on.
                return o1.getShopID() - o2.getShopID();
            }
        });
        orderBeans = new ArrayList<>();
        OrderBean orderBean = null;
        List<CarBase> carBaseList = null;
        // Example: shop ids [7, 3, 7] sort to [3, 7, 7] and produce two OrderBeans, one holding
        // one item and one holding two.
        for(int i = 0 ; i < orderCars.size() ; i++){
            CarBase carBase = orderCars.get(i);
            // Compares only with the most recent group, which is enough because equal shop ids are
            // now consecutive.
            if(orderBean != null && orderBean.getShopId() == carBase.getShopID()){
                //同一店铺就放入之前的 orderBean 对象里
                LogUtil.e("task123","CarBase"+i+".ShopName="+carBase.getShopName());
                carBaseList.add(carBase);
                // carBaseList is the same list object already held by orderBean, so this re-set
                // keeps the same reference.
                orderBean.setCars(carBaseList);
            }else{
                orderBean = new OrderBean();
                carBaseList = new ArrayList<>();
                orderBean.setShopId(carBase.getShopID());
                LogUtil.e("task123","CarBase"+i+".ShopName="+carBase.getShopName());
                orderBean.setShopName(carBase.getShopName());
                carBaseList.add(carBase);
                orderBean.setCars(carBaseList);
                // A new group is appended only when the shop id changes, so orderBeans order
                // follows the sorted shop ids.
                orderBeans.add(orderBean);
            }
        }

        adapter = new OrderBeanAdapter(this);
        adapter.setOnInnerClickListener(this);
        // The adapter receives the same orderBeans list, so adapter positions line up with indexes
        // used in onInnerClick.
        adapter.setData(orderBeans);
        order_rv.setAdapter(adapter);

    }

    @Override
    public void addListener() {
        //给需要点击的控件添加点击事件监听
        top_back_iv.setOnClickListener(this);
        order_select_add_iv.setOnClickListener(this);
        order_addr_detail_ll.setOnClickListener(this);

        submit_order_ll.setOnClickListener(this);

        // Shows the bottom address bar once the content has scrolled past the 80dp top address
        // area, and hides it again when scrolled back.
        order_scrollView.setOnScrollChangeListener(new CustomScrollView.OnScrollChangeListener() {//自定义的scrollview监听事件
            @Override
            public void onScrollChanged(CustomScrollView view, int l, int t, int oldl, int oldt) {//t为滚动到当前位置 所滚动的距离
                LogUtil.e("task123","CustomScrollView.current.height="+ t);
                LogUtil.e("task123","TopOrderAddr.height="+DensityUtil.dp2px(OrderActivity.this,80));
                // dp2px converts 80dp to pixels so the threshold matches the same physical height
                // on any screen density.
                if(t > DensityUtil.dp2px(OrderActivity.this,80)){//只有当有 收货的地址信息 并且滚动距离超过顶部布局显示距离时显示底部收货人地址信息
                    if(orderAddr != null){//只有存在收货人地址的时候才显示底部栏
                        bottom_receiverAddr_ll.setVisibility(View.VISIBLE);
                        scroll_adapter_view.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Hidden regardless of orderAddr, so scrolling back up always removes the bar
                    // and spacer.
                    bottom_receiverAddr_ll.setVisibility(View.GONE);
                    scroll_adapter_view.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_back_iv://弹出提示框 询问用户是否返回
                //提示是否确定当前操作
                OrderBackDialog orderBackDialog = new OrderBackDialog();
                // The page is not closed here; closing happens only if the dialog calls backSure.
                orderBackDialog.create(this).show();
                break;
            case R.id.order_select_add_iv://跳转到地址列表 选择收货地址
                Intent intent0 = new Intent(this,OrderAddrActivity.class);
                // No address is passed on this path because none is selected yet.
                startActivityForResult(intent0,SELECT_ADDR);
                break;
            case R.id.order_pro_more_show_ll://点击后跳转到OrderProListActivity 查看所有购物车列表中的商品信息
                Intent intent1 = new Intent(this,OrderProListActivity.class);
                Bundle bundle = new Bundle();
                // Passes the whole selected cart list, in its shop-sorted order.
                bundle.putParcelableArrayList("selectedCars",orderCars);
                intent1.putExtra("SelectedCars",bundle);
                startActivity(intent1);
                break;
            case R.id.order_addr_detail_ll://点击收货人地址时  也跳转到OrderAddrActivity
                Intent intent2 = new Intent(this,OrderAddrActivity.class);
                intent2.putExtra("OrderAddr",orderAddr);//传递之前保存的收货地址
                startActivityForResult(intent2,SELECT_ADDR);
                break;
            case R.id.submit_order_ll://提交订单 首先判断收货地址是否存在
                if(orderAddr == null){//1.若收货地址不存在就弹出提示
                    Toast.makeText(this,"请选择收货地址",Toast.LENGTH_SHORT).show();
                    return;
                }
                String buyerMsg = "";
                // adapter is null when orderCars was null, in which case the buyer message stays
                // empty.
                if(adapter != null){
                    buyerMsg = adapter.saveBuyerMsg();//获取备注留言信息
                }
                String addrID = orderAddr.getID()+"";

                if(!isAddTaskDirectly){
                    //将选中商品的ID以逗号拼接，连同收货地址信息传递给presenter 向服务器请求创建订单
                    StringBuilder carIDCollect = new StringBuilder();
                    for(int i = 0 ; i < orderCars.size() ; i++){
                        carIDCollect.append(orderCars.get(i).getID()+",");
                    }
                    // Drops the trailing comma, e.g. IDs 12 and 15 append "12,15," and send
                    // "12,15".
                    String carIDs = carIDCollect.substring(0,carIDCollect.length()-1);
                    presenter.submitOrder(addrID,DataClass.getUser(this).getID(),carIDs,buyerMsg);//购物车下单
                }else{
                    //直接下单
                    CarBase carBase = orderCars.get(0);
                    presenter.addTaskDirectly(addrID, DataClass.getUser(this).getID(),carBase.getShopID(),carBase.getProductID(),carBase.getCount(),buyerMsg);
                }

                break;
        }
    }

    @Override
    public void backSure() {//确定退出当前页面
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the activity stays open until the user confirms
        // in OrderBackDialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //拦截back键的处理
            OrderBackDialog orderBackDialog = new OrderBackDialog();
            orderBackDialog.create(this).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setSubmitResult(OrderSubmitResult orderSubmitResult) {//获取提交订单的结果
        hideWait();
        final OrderSubmitResult submitResult = orderSubmitResult;
        //切回主线程 针对结果进行判断
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success is only a non-null result whose ret equals "1"; any other value, or
                // null, takes the failure branch.
                if(submitResult != null && submitResult.getRet().equals("1")){//下单成功 ，
                    String ids = submitResult.getIds();
                    Intent paymentIntent = new Intent(OrderActivity.this,PayActivity.class);
                    // The ids string from the server is handed to PayActivity unchanged.
                    paymentIntent.putExtra("OrderId",ids);
                    startActivity(paymentIntent);
                    // RESULT_OK tells the launching screen the order was placed before this page
                    // finishes.
                    setResult(Activity.RESULT_OK);
                    finish();
                }else{
                    //使用自定义布局的Toast显示下单失败
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.setView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.submit_order_fail_layout,null));
                    toast.show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //收货地址页面返回
        if(resultCode == Activity.RESULT_OK && requestCode == SELECT_ADDR){
            // data is read without a null check, so an OK result from the address page must
            // include an intent.
            ReceiverAddress receiverAddr = data.getParcelableExtra("OrderAddr");
            if(receiverAddr == null){
                LogUtil.e("task123","返回的地址为空");
                // A null returned address resets the page to the no-address state so submit will
                // prompt again.
                order_select_add_iv.setVisibility(View.VISIBLE);
                order_addr_detail_ll.setVisibility(View.GONE);
                orderAddr = null;
                return;
            }else{
                orderAddr = receiverAddr;
                completAddr();
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requires orderAddr to be non-null; it is only called after orderAddr has been assigned.
     */
    private void completAddr() {
        //填充顶部及底部的收货地址
        order_select_add_iv.setVisibility(View.GONE);
        order_addr_detail_ll.setVisibility(View.VISIBLE);
        order_addr_name_tv.setText(orderAddr.getName());
        order_addr_mobile_tv.setText(orderAddr.getMobile());
        String province = orderAddr.getProvince();
        String city = orderAddr.getCity();
        String district = orderAddr.getDistrict();
        String town = orderAddr.getTown();
        String address = orderAddr.getAddress();
        // Region parts are joined with no separator, e.g. province "A", city "B", district "C",
        // town "D" give "ABCD".
        String bindCityStr = province+city+district+town;
        // The top view puts a space before the street address, while the bottom bar text joins
        // them directly.
        order_addr_addr_tv.setText(bindCityStr+" "+address);

        bottom_receiverAddr_tv.setText(bindCityStr+address);
    }

    @Override
    public void initHead() {
        //状态栏透明化兼容
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout top_state_color_ll = (LinearLayout)findViewById(R.id.top_state_color_ll);
            //获取当前手机的状态栏高度
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            // The top strip gets exactly the status bar height, so the header starts just below
            // the status bar area.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,statusBarHeight);
            layoutParams.gravity = Gravity.TOP;
            //将获取到的状态栏高度设置为顶部这个状态栏为颜色的高度
            top_state_color_ll.setLayoutParams(layoutParams);
            top_state_color_ll.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }
    }

    @Override
    public void showWait() {//显示等待
        // Creates a dialog only if none exists, then shows it.
        if(waitDialog == null){
            waitDialog = new WaitDialog().create(this);
        }
        waitDialog.show();
    }

    @Override
    public void hideWait() {//隐藏对话框
        // Checked so that hiding before any dialog exists does nothing.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the global list does not keep this finished
        // activity.
        ActivityList.removeActivity(this);//将当前活动从列表中移除
    }

    @Override
    public void onInnerClick(View v,int postion) {
        // postion indexes orderBeans directly, relying on the adapter having been given this same
        // list.
        OrderBean orderBean = orderBeans.get(postion);
        //展示该店下选中的商品列表
        Intent intent1 = new Intent(this,OrderProListActivity.class);
        Bundle bundle = new Bundle();
        // Sends only the items of the tapped shop, not every selected cart item; the cast is
        // needed because getCars returns a List.
        bundle.putParcelableArrayList("selectedCars", (ArrayList<? extends Parcelable>) orderBean.getCars());//传递当前点击的这个商品 非购物车里的全部数据
        intent1.putExtra("SelectedCars",bundle);
        startActivity(intent1);
    }
}
