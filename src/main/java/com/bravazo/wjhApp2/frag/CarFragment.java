/*
 * Shows the signed-in user's shopping cart as a list of shops, each holding cart rows, with
 * pull-to-refresh and paged load-more handled through CarPresenter. Adapter callbacks keep two
 * selection lists: selectedCars drives the checkout total in normal mode, and selectedDeleteCars
 * drives the delete-or-clear button in edit mode. Delete and clear requests report back through
 * MyHandler, which prunes the deleted rows from carLists locally. A static request code records
 * whether the user left for login or checkout, so update() knows what to reload on return.
 */
package com.bravazo.wjhApp2.frag;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.ShopActivity;
import com.bravazo.wjhApp2.adapter.CarAdapter;
import com.bravazo.wjhApp2.bean.CarBase;
import com.bravazo.wjhApp2.bean.CarBean;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.inter.ICar2FragView;
import com.bravazo.wjhApp2.inter.StartActListener;
import com.bravazo.wjhApp2.model.ModelShare;
import com.bravazo.wjhApp2.presenter.CarPresenter;
import com.bravazo.wjhApp2.util.DisplayUtil;
import com.bravazo.wjhApp2.util.NumTransferUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click, refresh, load-more and adapter listener, so every UI event
 * funnels into the methods below and mutates the same shared selection lists.
 */
public class CarFragment extends BaseFragment implements ICar2FragView, View.OnClickListener
        , OnRefreshListener, OnLoadMoreListener, CarAdapter.OnItemSelectedListener
        , CarAdapter.OnNumChangeListener, CarAdapter.OnItemClickListener, CarAdapter.OnInnerClickListener {

    private View view;
    private LinearLayout empty_car_ll;
    private LinearLayout unEmpty_car_ll;
    private LinearLayout empty_car_home_ll;
    private LinearLayout empty_car_focus_ll;
    private RecyclerView carRecyclerView;
    private LinearLayout car_selectAll_ll;
    private LinearLayout pay_order_ll;
    private TextView car_totalMoney_tv;
    private CarPresenter presenter;
    /**
     * Cart rows picked for deletion while in edit mode; they are sent as a comma-joined ID list,
     * and MyHandler uses them to remove rows after a successful delete.
     */
    private ArrayList<CarBase> selectedDeleteCars = new ArrayList<>();
    /**
     * True while the list is in edit mode; the adapter callbacks check it to decide whether a tap
     * changes the delete selection or the checkout selection.
     */
    private boolean isEdit = false;
    /**
     * Cart rows picked for checkout; changeTotalMoney sums their price times count, and
     * pay_order_ll passes them to the order screen.
     */
    private ArrayList<CarBase> selectedCars = new ArrayList<>();
    private Car2FragmentListener car2FragmentListener;
    private CarAdapter adapter=null;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Set by endLoad and cleared by resetLoadEnd; while true, onLoadMore returns at once.
     */
    private boolean loadEnd=false;
    /**
     * Stored per-row selection flags under "CarSelectedState", keyed by the row ID as a string;
     * setCarData reads them to restore checkout selection.
     */
    private ModelShare carSelectedState;
    private LinearLayout car_unLogin_ll;
    private LinearLayout car_Login_ll;
    private TextView car_toLogin_tv;
    /**
     * Static, so it is shared by every instance of the class; it holds the request code of the
     * screen last launched (CAR_TO_LOGIN or SUBMIT_ORDER), or -1 when none is pending.
     */
    private static int selected =-1;
    private TextView top_car_edit_tv;
    private LinearLayout car_nomal_ll;
    private LinearLayout car_edit_ll;
    private TextView car_edit_delete_tv;
    private LinearLayout car_edit_delete_ll;
    private LinearLayout car_edit_selectAll_ll;
    private TextView shop_count_tv;
    /**
     * Read from the "IsCarActivity" argument; when true the back arrow is shown and the "go
     * shopping" button on the empty view is hidden.
     */
    private boolean isCarActivity=false;
    private MyHandler myHandler;
    private ImageView top_back_iv;
    private StartActListener startActListener;

    /**
     * Request code passed to startActListener.start when opening a product detail from a cart row.
     */
    public static final int START_PRODETAIL=1;
    public static final int CAR_TO_LOGIN=300;//从购物车到登录页面
    public static final int SUBMIT_ORDER=301;//从购物车提交订单
    public static final int DELETE_CAR=302;//从购物车进行删除的请求
    public static final int CLEARN_CAR=303;//清空购物车的请求
    public static final int MY_COLLECT_PRO=304;//购物车点击收藏

    /**
     * Host-activity callbacks for the wait dialog, toasts and leaving the cart; every call is
     * null-checked because the host may not implement it.
     */
    public interface Car2FragmentListener {
        void showWait();
        void hideWait();
        void showToast(String msg);
        void finishCarActivityorSelectHome();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the hosts are captured here; the child views are looked up later in initView, which
        // needs this inflated view.
        view = inflater.inflate(R.layout.frag_car,container,false);

        FragmentActivity act = getActivity();
        // Opened on every view creation, so the restored selection always reads the current stored
        // state.
        carSelectedState = new ModelShare(act,"CarSelectedState");

        if (act instanceof Car2FragmentListener){
            car2FragmentListener = (Car2FragmentListener) act;
        }
        if(act instanceof StartActListener){
            startActListener = (StartActListener) act;
        }
        return view;
    }



    /**
     * Expects initView to have run already: it uses carRecyclerView, adapter and the login layouts
     * that initView assigns. When logged in it starts the first refresh; otherwise it only shows
     * the login prompt.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if(arguments!=null){
            // Defaults to false when the argument is missing, which gives the tab-style layout.
            isCarActivity = arguments.getBoolean("IsCarActivity", false);
        }
        presenter = new CarPresenter(getActivity(),this);
        myHandler = new MyHandler(this);
        // The presenter receives the RecyclerView and adapter here, so refresh and load-more
        // results reach the list without passing through this fragment.
        presenter.setRecyclerViewAdapter(carRecyclerView,adapter);
        // The same fragment fills all four adapter listener roles: item selection, count change,
        // row click and shop click.
        presenter.setAdapterListener(this,this,this,this);
        if(DataClass.getIsLogin(getActivity())){
            car_unLogin_ll.setVisibility(View.GONE);
            car_Login_ll.setVisibility(View.VISIBLE);
            initCarDataByUser();
        }else{
            car_unLogin_ll.setVisibility(View.VISIBLE);
            car_Login_ll.setVisibility(View.GONE);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initView() {
        // The back arrow is made INVISIBLE rather than GONE outside the cart activity, so it still
        // takes up its space in the top bar.
        top_back_iv = (ImageView) view.findViewById(R.id.top_back_iv);
        if(isCarActivity){
            top_back_iv.setVisibility(View.VISIBLE);
        }else{
            top_back_iv.setVisibility(View.INVISIBLE);
        }
        empty_car_ll = (LinearLayout) view.findViewById(R.id.empty_car_ll);
        unEmpty_car_ll = (LinearLayout) view.findViewById(R.id.unEmpty_car_ll);
        empty_car_home_ll = (LinearLayout) view.findViewById(R.id.empty_car_home_ll);
        empty_car_focus_ll = (LinearLayout) view.findViewById(R.id.empty_car_focus_ll);
        // The link to collected products on the empty cart is shown only to logged-in users;
        // update() does not redo this check.
        if(DataClass.getIsLogin(getActivity())){
            empty_car_focus_ll.setVisibility(View.VISIBLE);
        }else{
            empty_car_focus_ll.setVisibility(View.GONE);
        }
        if(isCarActivity){
            empty_car_home_ll.setVisibility(View.GONE);
        }else{
            empty_car_home_ll.setVisibility(View.VISIBLE);
        }
        // SwipeToLoadLayout looks up its scrolling child by the swipe_target ID, so the
        // RecyclerView must keep that ID in the layout.
        carRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        // 设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        carRecyclerView.setLayoutManager(linearLayoutManager);
        carRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider drawable replaces the platform default, so a custom line shape separates
        // shop groups.
        RecyclerView.ItemDecoration mItemDecoration=new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration)mItemDecoration).setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.recycle_view_divide_shape));
        carRecyclerView.addItemDecoration(mItemDecoration);
        //设置适配器
        adapter = new CarAdapter(getActivity());
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setRefreshEnabled(true);
        // Load-more starts disabled and is turned on only when the presenter calls resetLoadEnd,
        // so an empty or single-page cart never shows a load-more footer.
        swipeToLoadLayout.setLoadMoreEnabled(false);

        car_selectAll_ll = (LinearLayout) view.findViewById(R.id.car_selectAll_ll);
        pay_order_ll = (LinearLayout) view.findViewById(R.id.pay_order_ll);
        car_totalMoney_tv = (TextView) view.findViewById(R.id.car_totalMoney_tv);
        shop_count_tv = (TextView) view.findViewById(R.id.shop_count_tv);
        car_toLogin_tv = (TextView) view.findViewById(R.id.car_toLogin_tv);
        car_unLogin_ll = (LinearLayout) view.findViewById(R.id.car_unLogin_ll);
        car_Login_ll = (LinearLayout) view.findViewById(R.id.car_Login_ll);
        top_car_edit_tv = (TextView) view.findViewById(R.id.top_car_edit_tv);
        car_edit_delete_tv = (TextView) view.findViewById(R.id.car_edit_delete_tv);
        car_edit_ll = (LinearLayout) view.findViewById(R.id.car_edit_ll);
        car_edit_delete_ll = (LinearLayout) view.findViewById(R.id.car_edit_delete_ll);
        car_edit_selectAll_ll = (LinearLayout) view.findViewById(R.id.car_edit_selectAll_ll);
        car_nomal_ll = (LinearLayout) view.findViewById(R.id.car_nomal_ll);
    }
    /**
     * A first load is the same as a refresh: page reset, then fetch.
     */
    private void initCarDataByUser() {
        onRefresh();
    }

    @Override
    public void initHead() {
        // From KitKat on, a bar the height of the status bar is painted with statusColor, so the
        // header looks continuous behind a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout top_state_color_ll = (LinearLayout) view.findViewById(R.id.top_state_color_ll);
            int height = DisplayUtil.getStatusBarHeight(getActivity());
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            linearParams.gravity= Gravity.TOP;
            top_state_color_ll.setLayoutParams(linearParams);
            top_state_color_ll.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }
    }

    @Override
    public void addListener() {
        // When scrolling stops and the list cannot move further down, the layout is switched into
        // loading-more; with load-more disabled this has no effect.
        carRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState== RecyclerView.SCROLL_STATE_IDLE&&!recyclerView.canScrollVertically(1)){
                    swipeToLoadLayout.setLoadingMore(true);
                }
            }
        });
        top_back_iv.setOnClickListener(this);
        empty_car_home_ll.setOnClickListener(this);
        empty_car_focus_ll.setOnClickListener(this);
        car_toLogin_tv.setOnClickListener(this);
        car_selectAll_ll.setOnClickListener(this);
        top_car_edit_tv.setOnClickListener(this);
        car_edit_selectAll_ll.setOnClickListener(this);
        car_edit_delete_ll.setOnClickListener(this);
    }

    /**
     * Runs after the fragment is shown again. A pending SUBMIT_ORDER or CAR_TO_LOGIN code is
     * consumed (reset to -1) and the cart reloaded; otherwise the login state is re-checked and
     * the cart reloaded only when logged in.
     */
    @Override
    public void update() {
        super.update();
        switch (selected){
            case SUBMIT_ORDER:
                selected=-1;
                initCarDataByUser();
                break;
            case CAR_TO_LOGIN:
                selected=-1;
                // After returning from login the code assumes success and shows the cart without
                // checking the login flag.
                car_unLogin_ll.setVisibility(View.GONE);
                car_Login_ll.setVisibility(View.VISIBLE);
                initCarDataByUser();
                break;
            default:
                if(DataClass.getIsLogin(getActivity())){
                    car_unLogin_ll.setVisibility(View.GONE);
                    car_Login_ll.setVisibility(View.VISIBLE);
                    initCarDataByUser();
                }else{
                    car_unLogin_ll.setVisibility(View.VISIBLE);
                    car_Login_ll.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_back_iv:
                if(car2FragmentListener!=null){
                    car2FragmentListener.finishCarActivityorSelectHome();
                }
                break;
            case R.id.empty_car_home_ll:
                if(car2FragmentListener!=null){
                    car2FragmentListener.finishCarActivityorSelectHome();
                }
                break;
            // Select-all toggles the whole checkout selection. When turning it on, every row in
            // every shop is added and tagged with its shop name, which the order screen can use to
            // group rows.
            case R.id.car_selectAll_ll:

                if(car_selectAll_ll.isSelected()){
                    car_selectAll_ll.setSelected(false);
                    selectedCars.clear();
                    adapter.clearAllCar();
                }else{
                    car_selectAll_ll.setSelected(true);
                    selectedCars.clear();
                    for(CarBean bean:carLists){
                        List<CarBase> list = bean.getList();
                        for(CarBase base:list){
                            base.setShopName(bean.getShopName());
                            selectedCars.add(base);
                        }
                    }
                    adapter.selectedAllCar();
                }
                // Recomputed in both branches, so the footer price and the pay button's
                // clickability follow the new selection.
                changeTotalMoney();
                break;
            case R.id.car_toLogin_tv:
                // Set before launching login so update() later knows to switch to the logged-in
                // layout.
                selected=CAR_TO_LOGIN;
                Intent intent = new Intent();
                if(startActListener!=null){
                    startActListener.startInputForResult(CAR_TO_LOGIN,intent);
                }
                break;
            case R.id.top_car_edit_tv:
                // Edit mode is toggled by the button label: "编辑" enters edit mode and "完成" leaves
                // it. With no cart data only a toast is shown.
                if(carLists!=null&&carLists.size()!=0){
                    if("编辑".equals(top_car_edit_tv.getText().toString())){
                        isEdit = true;
                        top_car_edit_tv.setText("完成");
                        car_edit_ll.setVisibility(View.VISIBLE);
                        car_nomal_ll.setVisibility(View.GONE);
                        adapter.isEdit(isEdit);
                        adapter.notifyDataSetChanged();
                    }else{
                        // Leaving edit mode drops the delete selection and refreshes from the
                        // server, which also rebuilds the checkout selection through setCarData.
                        isEdit=false;
                        selectedDeleteCars.clear();
                        top_car_edit_tv.setText("编辑");
                        car_edit_ll.setVisibility(View.GONE);
                        car_nomal_ll.setVisibility(View.VISIBLE);
                        adapter.isEdit(isEdit);
                        onRefresh();
                    }
                }else{
                    if(car2FragmentListener!=null) car2FragmentListener.showToast("购物车空空如也,先去逛逛吧");
                }
                break;
            case R.id.car_edit_selectAll_ll:
                // Selecting all in edit mode switches the action label to "清空", which turns the
                // delete button into a clear-cart request.
                if(car_edit_selectAll_ll.isSelected()){
                    car_edit_delete_tv.setText("删除");
                    car_edit_selectAll_ll.setSelected(false);
                    selectedDeleteCars.clear();
                    adapter.clearAllCar();
                }else{
                    car_edit_selectAll_ll.setSelected(true);
                    selectedDeleteCars.clear();
                    car_edit_delete_tv.setText("清空");
                    for(CarBean bean:carLists){
                        List<CarBase> list = bean.getList();
                        for(CarBase base:list){
                            selectedDeleteCars.add(base);
                        }
                    }
                    adapter.selectedAllCar();
                }
                break;
            case R.id.car_edit_delete_ll:
                // With "删除" the selected row IDs are joined and sent. With 5 and 9 selected the
                // buffer holds "5,9," and the substring up to the last comma gives "5,9". An empty
                // selection returns first, so the comma is always found.
                if(car_edit_delete_tv.getText().toString().equals("删除")){
                    if(selectedDeleteCars==null||selectedDeleteCars.size()==0){
                        return;
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    for(CarBase car:selectedDeleteCars){
                        stringBuffer.append(car.getID()+"");
                        stringBuffer.append(",");
                    }
                    int i = stringBuffer.lastIndexOf(",");
                    String cids = stringBuffer.substring(0, i);
                    presenter.delCarBycids(DataClass.getUserId(getActivity()), cids, myHandler);
                }else{
                    // "清空" only shows when every row is selected, so the cart is cleared in one
                    // request instead of sending every ID.
                    presenter.clearCar(DataClass.getUserId(getActivity()), myHandler);
                }
                break;
            // This branch only fires while changeTotalMoney has set this fragment as the click
            // listener, so at least one row is selected.
            case R.id.pay_order_ll:
                selected=SUBMIT_ORDER;
                if(startActListener!=null) {
                    Intent intent1 = new Intent();
                    Bundle bundle = new Bundle();
                    // The selection travels as a parcelable list wrapped in a Bundle under the
                    // extra "SelectedCars", so CarBase must stay Parcelable.
                    bundle.putParcelableArrayList("selectedCars", selectedCars);
                    intent1.putExtra("SelectedCars", bundle);
                    startActListener.startInputForResult(SUBMIT_ORDER, intent1);
                }
                break;
            case R.id.empty_car_focus_ll:
                if(startActListener!=null){
                    startActListener.start(new Intent(),MY_COLLECT_PRO);
                }
                break;
        }
    }

    @Override
    public void showWait() {
        if(car2FragmentListener!=null)
            car2FragmentListener.showWait();
    }

    @Override
    public void hideWait() {
        if(car2FragmentListener!=null)
            car2FragmentListener.hideWait();
    }

    @Override
    public void showNull() {
        empty_car_ll.setVisibility(View.VISIBLE);
        unEmpty_car_ll.setVisibility(View.GONE);
    }

    @Override
    public void hideNull() {
        empty_car_ll.setVisibility(View.GONE);
        unEmpty_car_ll.setVisibility(View.VISIBLE);
    }

    /**
     * Shop groups from the latest setCarData; the adapter callbacks index into it with the
     * positions they report, so it must match what the adapter shows.
     */
    private List<CarBean> carLists;
    @Override
    public void setCarData(List<CarBean> l) {
        // A null list leaves the previous data and selection untouched.
        if(l==null){
            return;
        }
        this.carLists=l;
        selectedCars.clear();
        // If no stored state is available, the method returns with selectedCars emptied but
        // without recomputing the footer, so the old total and count stay on screen.
        Map<String, Boolean> stateMap = carSelectedState.getData();
        if(stateMap==null)
            return;
        for(CarBean carBean:l){
            // Shops with no rows are skipped, so they never add to the restored selection.
            if(carBean==null||carBean.getList()==null||carBean.getList().size()==0){
                continue;
            }
            List<CarBase> carList = carBean.getList();
            for(CarBase carBase:carList){
                // Only IDs stored with true are restored; missing keys and false both leave the
                // row unselected.
                if(stateMap.get(""+carBase.getID())!=null){
                    if(stateMap.get(""+carBase.getID())){
                        carBase.setShopName(carBean.getShopName());
                        selectedCars.add(carBase);
                    }
                }
            }
        }
        changeTotalMoney();
    }
    /**
     * Derives the footer from selectedCars. It marks select-all only when the selection size
     * equals the number of rows across all shops. It sums price times count: rows at 12.5 x 2 and
     * 3 x 1 give 28.0 and a count of 3, shown as "(3)".
     */
    private void changeTotalMoney() {
        shop_count_tv.setVisibility(View.GONE);
        // An empty selection shows zero, clears select-all and detaches the pay listener, so
        // checkout cannot start with nothing selected.
        if(selectedCars==null||selectedCars.size()==0){
            shop_count_tv.setVisibility(View.GONE);
            car_totalMoney_tv.setText("￥0.00");
            car_selectAll_ll.setSelected(false);
            pay_order_ll.setSelected(false);
            pay_order_ll.setOnClickListener(null);
            return;
        }
        int totalCount=0;
        for(CarBean bean:carLists){
            totalCount+=bean.getList().size();
        }
        if(totalCount==selectedCars.size()){
            car_selectAll_ll.setSelected(true);
        }else{
            car_selectAll_ll.setSelected(false);
        }
        double totalmoney=0d;
        int totalCount1=0;
        for(int i=0;i<selectedCars.size();i++){
            CarBase carBase = selectedCars.get(i);
            totalmoney+=carBase.getPrice()*carBase.getCount();
            totalCount1+=carBase.getCount();
        }

        // Counts above 99 are capped in the label as "(99+)"; zero hides the label, as set at the
        // top of the method.
        if(totalCount1>99) {
            shop_count_tv.setVisibility(View.VISIBLE);
            shop_count_tv.setText("(99+)");
        }else if(totalCount1>0){
            shop_count_tv.setVisibility(View.VISIBLE);
            shop_count_tv.setText("("+totalCount1+")");
        }
        pay_order_ll.setSelected(true);
        pay_order_ll.setOnClickListener(this);
        car_totalMoney_tv.setText("￥"+NumTransferUtil.trans2point(totalmoney));
    }
    @Override
    public void onRefresh() {
        // The spinner is hidden at once, so the pull gesture does not wait for the request. The
        // presenter then goes back to the first page before fetching.
        swipeToLoadLayout.setRefreshing(false);
        presenter.resetPage();
        presenter.updateData();
    }
    @Override
    public void onLoadMore() {
        // After endLoad no further page is requested, even if the scroll listener triggers
        // loading-more.
        if(loadEnd){
            return;
        }
        swipeToLoadLayout.setLoadingMore(false);
        presenter.isLoadMore();
        presenter.loadMoreData();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops any running spinner when the fragment leaves the screen, so it does not keep
        // spinning on return.
        if(swipeToLoadLayout.isRefreshing()){
            swipeToLoadLayout.setRefreshing(false);
        }
        if(swipeToLoadLayout.isLoadingMore()){
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
    @Override
    public void changeProCountResult(VerificationModel model) {
        // A ret of "1" counts as success; anything else, or a null model, shows a toast and leaves
        // the list unchanged.
        if(model==null||!model.getRet().equals("1")){
            Toast.makeText(getActivity(),"操作失败,请稍后重试",Toast.LENGTH_SHORT).show();
        }else{
            // On success the whole cart is reloaded, so the new count and the total come from
            // fresh data.
            onRefresh();
        }
    }
    @Override
    public void resetLoadEnd() {
        loadEnd=false;
        swipeToLoadLayout.setLoadMoreEnabled(true);
    }
    @Override
    public void endLoad() {
        loadEnd=true;
        swipeToLoadLayout.setLoadMoreEnabled(false);
    }

    /**
     * Shop-level check: adds every row of the shop to whichever list matches the mode, skipping
     * rows already present. It then updates the adapter and the matching footer.
     */
    @Override
    public void selectedItem(View v,int position) {
        CarBean car = carLists.get(position);
        v.setSelected(true);
        List<CarBase> carList = car.getList();
        for(CarBase carBase:carList){
            if(isEdit){
                if(!selectedDeleteCars.contains(carBase)) selectedDeleteCars.add(carBase);
            }else{
                carBase.setShopName(car.getShopName());
                if(!selectedCars.contains(carBase)) selectedCars.add(carBase);
            }
        }
        adapter.selectedCar(car);
        if(isEdit) {
            changeDeleteState();
        }else{
            changeTotalMoney();
        }
    }

    @Override
    public void cancelItem(View v,int position) {
        v.setSelected(false);
        // Unchecking any shop means not everything is selected, so select-all is cleared here
        // before the footer is recomputed.
        car_selectAll_ll.setSelected(false);
        CarBean car = carLists.get(position);
        List<CarBase> carList = car.getList();
        for(CarBase carBase:carList){
            if(isEdit){
                selectedDeleteCars.remove(carBase);
            }else{
                carBase.setShopName(car.getShopName());
                selectedCars.remove(carBase);
            }
        }
        adapter.clearCar(car);
        if(isEdit) {
            changeDeleteState();
        }else{
            changeTotalMoney();
        }
    }

    /**
     * Row-level check: zPosition is the shop index and yPosition the row index within that shop.
     * Unlike the shop-level method, there is no duplicate check before adding.
     */
    @Override
    public void selectedItem(View v, int zPosition, int yPosition) {
        CarBean car = carLists.get(zPosition);
        List<CarBase> carList = car.getList();
        CarBase carBase = carList.get(yPosition);
        if(isEdit){
            selectedDeleteCars.add(carBase);
            changeDeleteState();
        }else{
            carBase.setShopName(car.getShopName());
            selectedCars.add(carBase);
            changeTotalMoney();
        }
    }

    @Override
    public void cancelItem(View v, int zPosition, int yPosition) {
        CarBean car = carLists.get(zPosition);
        List<CarBase> carList = car.getList();
        CarBase carBase = carList.get(yPosition);
        if(isEdit){
            selectedDeleteCars.remove(carBase);
            changeDeleteState();
        }else{
            // The shop name is set even on removal; it only matters for rows that are still
            // selected.
            carBase.setShopName(car.getShopName());
            selectedCars.remove(carBase);
            changeTotalMoney();
        }
    }

    /**
     * 更改删除按钮的文字还有全选按钮的状态
     */
    private void changeDeleteState() {
        // Sets the edit footer. An empty selection shows "删除" and clears select-all. A selection
        // covering every row across all shops shows "清空" and sets select-all, which switches the
        // action to clearing the whole cart.
        if(selectedDeleteCars==null||selectedDeleteCars.size()==0){
            car_edit_delete_tv.setText("删除");
            car_edit_selectAll_ll.setSelected(false);
        }else{
            int totalCount=0;
            for(CarBean bean:carLists){
                totalCount+=bean.getList().size();
            }
            if(totalCount==selectedDeleteCars.size()){
                car_edit_delete_tv.setText("清空");
                car_edit_selectAll_ll.setSelected(true);
            }else{
                car_edit_delete_tv.setText("删除");
                car_edit_selectAll_ll.setSelected(false);
            }
        }
    }
    /**
     * Opens the product detail for the row tapped. The product ID, not the cart row ID, is passed
     * as a string extra "ProductId".
     */
    @Override
    public void clickItem(View v, int zPosition, int yPosition) {
        CarBean proConllection = carLists.get(zPosition);
        List<CarBase> childList = proConllection.getList();
        CarBase carBase = childList.get(yPosition);
        int id = carBase.getProductID();
        if(startActListener!=null){
            Intent intent = new Intent();
            intent.putExtra("ProductId",""+id);
            startActListener.start(intent,START_PRODETAIL);
        }
    }

    /**
     * Only sends the new quantity with the cart row ID; nothing changes locally.
     * changeProCountResult reloads the cart when the request reports success.
     */
    @Override
    public void onNumChange(View v, int count, int zPosition, int yPosition) {
        CarBean carBean = carLists.get(zPosition);
        List<CarBase> list = carBean.getList();
        CarBase carBase = list.get(yPosition);
        int cid = carBase.getID();
        presenter.changeProCountByCar(count,cid);
    }

    /**
     * Here yPosition is used as the shop index into carLists, and the shop page opens directly
     * through startActivity rather than through startActListener.
     */
    @Override
    public void onInnerClick(View v, int yPosition) {
        CarBean carBean = carLists.get(yPosition);
        Intent intent = new Intent(getActivity(), ShopActivity.class);
        intent.putExtra("ShopId",""+carBean.getShopId());
        startActivity(intent);
    }

    /**
     * Static nested class so it carries no implicit outer reference; the fragment is passed in and
     * used for both delete and clear results. Every message first hides the wait dialog.
     */
    private static class MyHandler extends Handler{
        CarFragment frag;
        MyHandler(CarFragment frag){
            this.frag=frag;
        }
        @Override
        public void handleMessage(Message msg) {
            frag.hideWait();
            switch (msg.what){
                // Clear and delete share one path, because clear only runs when selectedDeleteCars
                // already holds every row.
                case CLEARN_CAR:
                case DELETE_CAR:
                    VerificationModel vm = (VerificationModel) msg.obj;
                    // On failure the local list and selection are left as they were, so the user
                    // can retry.
                    if(vm==null||!vm.getRet().equals("1")){
                        if(frag.car2FragmentListener!=null) frag.car2FragmentListener.showToast("操作失败");
                        break;
                    }
                    if(frag.car2FragmentListener!=null) frag.car2FragmentListener.showToast("操作成功");
                    // The footer is reset by hand because changeDeleteState is not called after
                    // pruning.
                    frag.car_edit_delete_tv.setText("删除");
                    frag.car_edit_selectAll_ll.setSelected(false);
                    List<CarBean> l2 = new ArrayList<CarBean>();
                    // For each shop, collects the selected delete rows whose ID matches one of the
                    // shop's rows and removes them from that shop's list. Shops left with no rows
                    // are gathered in l2 and removed from carLists afterwards, not inside the
                    // loop, which would otherwise break the iteration.
                    for(CarBean bean:frag.carLists){
                        List<CarBase> l1 = new ArrayList<CarBase>();
                        for (int k = 0; k < frag.selectedDeleteCars.size(); k++) {
                            CarBase car = frag.selectedDeleteCars.get(k);
                            if(bean.getList()!=null&&bean.getList().size()>0){
                                for (int m = 0; m<bean.getList().size(); m++) {
                                    if(car.getID()==bean.getList().get(m).getID()){
                                        l1.add(car);
                                    }
                                }
                            }
                        }
                        bean.getList().removeAll(l1);
                        if(bean.getList()!=null&&bean.getList().size()==0)
                            l2.add(bean);
                    }
                    frag.carLists.removeAll(l2);
                    frag.selectedDeleteCars.clear();
                    l2.clear();
                    // The pruned list is pushed straight to the adapter without a server refresh,
                    // so the screen shows the local result of the delete.
                    frag.adapter.setData(frag.carLists);
                    frag.adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
