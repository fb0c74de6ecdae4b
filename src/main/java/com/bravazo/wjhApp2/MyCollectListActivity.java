/*
 * Shows the user's collected shops or products in one pull-to-refresh list, with header tabs to
 * switch between them and an edit mode for removing entries. The activity is the view for
 * MyCollectPresenter: it passes tab type, refresh, paging, delete-mode and delete requests to the
 * presenter, and the IMyCollectListView methods it implements (showWait, showNull, endLoad, the
 * result setters) are the side the presenter is built to call. Entries ticked in edit mode are
 * kept in deletePros or deleteShops, and a bottom bar's counter and click listener follow the size
 * of the list for the current tab. The static selecte_collect decides which tab is shown when the
 * screen opens.
 */
package com.bravazo.wjhApp2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bravazo.wjhApp2.adapter.CollectProListAdapter;
import com.bravazo.wjhApp2.adapter.CollectShopListAdapter;
import com.bravazo.wjhApp2.bean.CollectProduct;
import com.bravazo.wjhApp2.bean.CollectShop;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.dialog.CollectProDialog;
import com.bravazo.wjhApp2.dialog.CollectShopDialog;
import com.bravazo.wjhApp2.dialog.WaitDialog;
import com.bravazo.wjhApp2.inter.IDialog;
import com.bravazo.wjhApp2.inter.IMyCollectListView;
import com.bravazo.wjhApp2.presenter.MyCollectPresenter;
import com.bravazo.wjhApp2.util.DensityUtil;
import com.bravazo.wjhApp2.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCollectListActivity extends ActivityBase implements IMyCollectListView,
        OnRefreshListener,
        OnLoadMoreListener,
        View.OnClickListener,
        CollectProListAdapter.OnItemClickListener,
        CollectProListAdapter.OnItemLongClickListener,
        CollectProDialog.CollectProDialogListener,
        CollectProListAdapter.OnInnerClickListener,
        CollectShopListAdapter.OnItemClickListener,
        CollectShopListAdapter.OnItemLongClickListener,
        CollectShopDialog.CollectShopDialogListener,
        CollectShopListAdapter.OnInnerClickListener
{
    /**
     * Static, so one value is shared by every instance and kept between openings of the screen;
     * the default -1 matches neither COLLECT_SHOP nor COLLECT_PRODUCET.
     */
    public static int selecte_collect=-1;  //0:收藏企业,1:收藏产品
    private TextView top_edit_tv;
    private ImageView top_back_iv;

    private LinearLayout mycollectlist_edit_ll;
    private LinearLayout top_title_edit_ll;
    private LinearLayout top_title_tab_ll;


    private LinearLayout mycollectlist_shop_ll;
    private LinearLayout mycollectlist_product_ll;
    private View mycollectlist_product_view;
    private View mycollectlist_shop_view;

    private TextView mycollectlist_delete_count_tv;
    private LinearLayout mycollectlist_delete_ll;

    private LinearLayout collect_have_ll;
    private LinearLayout collect_no_ll;



    /**
     * Full height in pixels that the edit bar opens to, set in initView from 45dp, e.g. 90 px on a
     * density-2 screen.
     */
    private int mycollectlist_edit_ll_Height;
    /**
     * True from an edit tap until the animator's onAnimationEnd, so further taps on the edit
     * button are ignored while the bar is still moving.
     */
    boolean isAnimating=false;
    /**
     * Mirrors the size of the selection list for the current tab; changeDeleteCount recomputes it.
     */
    private int delCount=0;




    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView collectlist_recyclerView;
    private IDialog waitDialog;
    private MyCollectPresenter presenter;

    public static final int COLLECT_SHOP=0;
    public static final int COLLECT_PRODUCET=1;

    /**
     * Entries ticked for removal in edit mode; they are cleared when leaving edit mode or after a
     * successful cancel result.
     */
    private List<CollectProduct> deletePros=new ArrayList<>();
    private List<CollectShop> deleteShops=new ArrayList<>();



    @Override
    public void onCreate( @Nullable Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Android requires window features to be requested before setContentView, so this call has
        // to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19)
        {
            Window window = getWindow();
            // Lets content draw under the status bar; initHead then fills that area with a
            // coloured strip of status-bar height.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_mycollect_list);

        waitDialog = new WaitDialog();
        waitDialog.create(this);
        presenter = new MyCollectPresenter(this, this);
        // Hands the presenter the list found in initView, so initView has to have run by this
        // point or a null view is passed.
        presenter.setRecyclerView(collectlist_recyclerView);
        presenter.setProductAdapterListener(this, this, this);
        presenter.setShopAdapterListener(this, this, this);

        // Picks the starting tab and loads it; with selecte_collect at -1 no case matches, so no
        // tab is highlighted and nothing is requested.
        initSelectOrderType(selecte_collect);


        //添加Activity到list表
        ActivityList.addActivity(MyCollectListActivity.this);
    }

    @Override
    public void initView()
    {
        top_back_iv=(ImageView)findViewById(R.id.top_back_iv);
        top_edit_tv=(TextView)findViewById(R.id.top_edit_tv);
        top_title_edit_ll = (LinearLayout)findViewById(R.id.top_title_edit_ll);
        top_title_tab_ll = (LinearLayout)findViewById(R.id.top_title_tab_ll);

        mycollectlist_edit_ll = (LinearLayout)findViewById(R.id.mycollectlist_edit_ll);
        // Starts hidden; the edit handler tests for GONE to decide between opening and closing the
        // bar.
        mycollectlist_edit_ll.setVisibility(View.GONE);
        mycollectlist_edit_ll_Height= DensityUtil.dp2px(this,45);

        mycollectlist_delete_count_tv=(TextView)findViewById(R.id.mycollectlist_delete_count_tv);
        mycollectlist_delete_ll=(LinearLayout)findViewById(R.id.mycollectlist_delete_ll);
        // Both selection lists are still empty here, so the counter reads 0 and the delete bar
        // starts unselected with no listener.
        changeDeleteCount();

        mycollectlist_product_ll = (LinearLayout)findViewById(R.id.mycollectlist_product_ll);
        mycollectlist_shop_ll = (LinearLayout)findViewById(R.id.mycollectlist_shop_ll);
        mycollectlist_product_view=findViewById(R.id.mycollectlist_product_view);
        mycollectlist_shop_view=findViewById(R.id.mycollectlist_shop_view);


        collect_have_ll=(LinearLayout)findViewById(R.id.collect_have_ll);
        collect_no_ll=(LinearLayout)findViewById(R.id.collect_no_ll);

        //列表
        collectlist_recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        collectlist_recyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.recycle_view_divide_shape));
        collectlist_recyclerView.addItemDecoration(mDividerItemDecoration);

        collectlist_recyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setRefreshEnabled(true);
        // Paging is off until resetLoadEnd turns it on, so the first page is loaded only by
        // refresh.
        swipeToLoadLayout.setLoadMoreEnabled(false);

    }




    /**
     * Applies the same steps as a tab tap (highlight, underline, presenter type, reload) but
     * leaves selecte_collect unchanged.
     */
    private void initSelectOrderType(int order)
    {
        switch (order)
        {
            case COLLECT_SHOP:
            {
                selectOrderType(mycollectlist_shop_ll);
                showUnderLine(COLLECT_SHOP);
                presenter.setType(COLLECT_SHOP);
                onRefresh();
            }
            break;

            case COLLECT_PRODUCET:
            {
                selectOrderType(mycollectlist_product_ll);
                showUnderLine(COLLECT_PRODUCET);
                presenter.setType(COLLECT_PRODUCET);
                onRefresh();
            }
            break;

        }
    }

    @Override
    public void addListener()
    {
        top_back_iv.setOnClickListener(this);
       top_edit_tv.setOnClickListener(this);
       mycollectlist_product_ll.setOnClickListener(this);
       mycollectlist_shop_ll.setOnClickListener(this);

        collectlist_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged( RecyclerView mRecyclerView, int newState )
            {
                // When scrolling stops and canScrollVertically(1) is false, the list is at its
                // bottom, so the layout is put into its load-more state, for which onLoadMore is
                // the registered listener.
                if(newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    if (!mRecyclerView.canScrollVertically( 1 ) )
                    {
                        swipeToLoadLayout.setLoadingMore( true );

                    }
                }
            }
        });

    }

    @Override
    public void onClick( View v )
    {

        switch (v.getId())
        {
            case R.id.top_back_iv:
                finish();
                break;

            case R.id.top_edit_tv:
                // Drops taps that arrive while the edit bar is still animating, so open and close
                // animations never overlap.
                if(isAnimating)
                {
                    return;
                }
                isAnimating=true;


                if(mycollectlist_edit_ll.getVisibility()==View.GONE)
                {
                    animateOpen(mycollectlist_edit_ll);

                }else
                {
                    animateClose(mycollectlist_edit_ll);
                }

                // The button label doubles as the mode flag: "编辑" means not editing, so tapping it
                // shows "完成", swaps the tab header for the edit header and puts the presenter in
                // delete mode; tapping "完成" reverses this.
                if( "编辑".equals(top_edit_tv.getText()) )
                {
                    top_edit_tv.setText("完成");
                    top_title_edit_ll.setVisibility(View.VISIBLE);
                    top_title_tab_ll.setVisibility(View.GONE);
                    presenter.setIsDeleteState(true);

                    changeDeleteCount();


                }else
                {
                    top_edit_tv.setText("编辑");
                    top_title_edit_ll.setVisibility(View.GONE);
                    top_title_tab_ll.setVisibility(View.VISIBLE);

                    presenter.setIsDeleteState(false);

                    // Leaving edit mode discards every pending selection and unhooks the delete
                    // bar, so no removal can be sent from the normal view.
                    deletePros.clear();
                    deleteShops.clear();
                    mycollectlist_delete_ll.setSelected(false);
                    mycollectlist_delete_ll.setOnClickListener(null);

                }





                break;


            case R.id.mycollectlist_product_ll:
                selecte_collect=COLLECT_PRODUCET;
                selectOrderType(mycollectlist_product_ll);
                showUnderLine(selecte_collect);
                presenter.setType(COLLECT_PRODUCET);
                onRefresh();
                break;


            case R.id.mycollectlist_shop_ll:
                selecte_collect=COLLECT_SHOP;
                selectOrderType(mycollectlist_shop_ll);
                showUnderLine(selecte_collect);
                presenter.setType(COLLECT_SHOP);
                onRefresh();
                break;

            case R.id.mycollectlist_delete_ll:
                // The current tab decides which selection list is sent, so products ticked earlier
                // are not deleted while the shop tab is shown.
                if(selecte_collect==COLLECT_PRODUCET)
                {
                    // Joins the IDs with commas and then drops the last comma, e.g. IDs 12 and 34
                    // build "12,34," and are sent as "12,34".
                    StringBuffer str=new StringBuffer();
                    for( CollectProduct pro : deletePros)
                    {
                        str.append(pro.getID()+",");
                    }

                     String ids=str.substring(0,str.length()-1);
                     presenter.deleteProCollects(ids,deletePros,COLLECT_PRODUCET);

                }else
                {
                    StringBuffer str=new StringBuffer();
                    for( CollectShop shop : deleteShops)
                    {
                        str.append(shop.getID()+",");
                    }

                    String ids=str.substring(0,str.length()-1);
                    presenter.deleteShopCollects(ids,deleteShops,COLLECT_SHOP);

                }



                break;



        }


    }

    private void animateOpen( final LinearLayout view )
    {

        view.setVisibility(View.VISIBLE);
        // Grows the bar from 0 to its full height; the view is made visible first so the growth
        // can be seen.
        ValueAnimator animator = createDropAnimator(view, 0, mycollectlist_edit_ll_Height );
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd( Animator animation )
            {
                isAnimating = false;
            }
        });
        animator.start();


    }


    private void animateClose( final LinearLayout view )
    {
        // Shrinks from the bar's current height to 0, and it is set to GONE only in onAnimationEnd
        // so it stays visible while it shrinks.
        ValueAnimator animator = createDropAnimator(view, view.getHeight(), 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                isAnimating = false;
            }
        });
        animator.start();
    }


    /**
     * On each frame the animated int is written into the view's layout height, and the new params
     * are set again so the layout updates; the caller adds its end listener and starts the
     * animator.
     */
    private ValueAnimator createDropAnimator(final View view, int start, int end)
    {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }


    /**
     * Both underlines are hidden first, so exactly one shows for a known tab and none for any
     * other value.
     */
    private void showUnderLine(int select)
    {
        mycollectlist_product_view.setVisibility(View.INVISIBLE);
        mycollectlist_shop_view.setVisibility(View.INVISIBLE);

        switch (select)
        {
            case COLLECT_PRODUCET:
                mycollectlist_product_view.setVisibility(View.VISIBLE);
                break;

            case COLLECT_SHOP:
                mycollectlist_shop_view.setVisibility(View.VISIBLE);
                break;


        }
    }
    /**
     * Clears both tabs before selecting the given one, leaving a single highlighted tab.
     */
    private void selectOrderType(LinearLayout llView)
    {
        mycollectlist_product_ll.setSelected(false);
        mycollectlist_shop_ll.setSelected(false);
        llView.setSelected(true);
    }

    @Override
    public void initHead()
    {
        // Uses the same API-19 test as the translucent flag in onCreate; the strip is sized to
        // DisplayUtil's status-bar height and coloured so content does not sit under the bar.
        if (Build.VERSION.SDK_INT >= 19)
        {
            LinearLayout stateColorView=(LinearLayout)findViewById(R.id.top_state_color_ll);
            int stateBarHeight= DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,stateBarHeight);
            params.gravity= Gravity.TOP;
            stateColorView.setLayoutParams(params);
            stateColorView.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }

    }

    @Override
    public void showWait()
    {
        // Creates the dialog again if the field is empty, so showWait always has a dialog to show.
        if (waitDialog == null) {
            waitDialog = new WaitDialog().create(this);
        }
        waitDialog.show();
    }

    @Override
    public void hideWait()
    {
        if (waitDialog!=null)
        {
            waitDialog.dismiss();
        }

    }

    @Override
    public void showNull()
    {
        collect_have_ll.setVisibility(View.GONE);
        collect_no_ll.setVisibility(View.VISIBLE);


    }

    @Override
    public void hideNull()
    {
        collect_have_ll.setVisibility(View.VISIBLE);
        collect_no_ll.setVisibility(View.GONE);

    }


    /**
     * Set by endLoad and cleared by resetLoadEnd; while true, onLoadMore returns at once and
     * load-more stays disabled.
     */
    private  boolean loadEnd=false;
    @Override
    public void onLoadMore()
    {
        if( loadEnd )
        {
            return;
        }

        // Hides the load-more indicator at once; the next page is asked of the presenter, which
        // marks this as a load-more before fetching.
        swipeToLoadLayout.setLoadingMore( false);
        presenter.isLoadMore();
        presenter.loadMoreData();



    }

    @Override
    public void onRefresh()
    {
        // Hides the refresh spinner, moves the presenter back to its first page and reloads; tab
        // switches call this too, so each switch starts from the top.
        swipeToLoadLayout.setRefreshing( false );
        // 通知刷新
        presenter.resetPage();
        presenter.updateData();
    }

    @Override
    public void resetLoadEnd()
    {
        loadEnd = false;
        swipeToLoadLayout.setLoadMoreEnabled( true );
    }

    @Override
    public void endLoad() {
        loadEnd = true;
        swipeToLoadLayout.setLoadMoreEnabled( false );
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any spinner still running, so neither is left showing when the screen comes back.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing( false );
        }

        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore( false );
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        //移除Activity
        ActivityList.removeActivity(MyCollectListActivity.this);
    }

    @Override
    public void onItemClick( View view, int position )
    {
        // The adapter position is mapped to a product by the presenter, and its ID is passed as a
        // string under "ProductId" to the detail screen.
        CollectProduct product=presenter.getCollectProduct(position);

        Intent intent=new Intent(this,ProductDetailActivity.class);
        intent.putExtra("ProductId",""+product.getID());
        startActivity(intent);

    }


    @Override
    public void onItemLongClick( View view, int position )
    {
        CollectProduct product=presenter.getCollectProduct(position);
        // The dialog is created with this activity, which implements CollectProDialogListener,
        // whose cancelCollect sends the cancel request for the product.
        CollectProDialog dialog=new CollectProDialog();
        dialog.create(this);
        dialog.setCollectPro(product);
        dialog.show();

    }


    //取消收藏
    @Override
    public void cancelCollect( CollectProduct pro )
    {
        // A null product is ignored, so no request is sent.
        if(null==pro)
        {
            return;
        }
        String proId=""+pro.getID();
        presenter.cancelCollectProduct(proId,pro);

    }

    @Override
    public void setCancelCollectProResult( VerificationModel model )
    {
        hideWait();
        // Only a non-null model whose ret is "1" counts as success; anything else shows the
        // failure toast. The wait dialog is hidden in both cases.
        if( null!=model &&  model.getRet().equals("1"))
        {
            Toast toast=new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View view = inflater.inflate(R.layout.focus_cancel_success_layout, null);
            toast.setView(view);
            toast.show();

            // On success the product selection is emptied, and the counter and delete bar are
            // reset to 0.
            deletePros.clear();  //清空列表
            changeDeleteCount();


        }else
        {
            Toast toast=new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View view = inflater.inflate(R.layout.focus_fail_layout, null);
            toast.setView(view);
            toast.show();

        }

    }

    @Override
    public void setCancelCollectShopResult( VerificationModel model )
    {
        hideWait();
        // Same success rule as for products: ret "1" clears the shop selection and resets the
        // counter.
        if( null!=model &&  model.getRet().equals("1"))
        {
            Toast toast=new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View view = inflater.inflate(R.layout.focus_cancel_success_layout, null);
            toast.setView(view);
            toast.show();

            deleteShops.clear();  //清空列表
            changeDeleteCount();

        }else
        {
            Toast toast=new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View view = inflater.inflate(R.layout.focus_fail_layout, null);
            toast.setView(view);
            toast.show();

        }


    }

    @Override
    public void onInnerClick( View view, int position )
    {
        // The view's selected state is the toggle: an unticked item is added to deletePros and a
        // ticked one is removed, so two taps leave the list as it was.
        CollectProduct product=presenter.getCollectProduct(position);

        if(view.isSelected())
        {
            view.setSelected(false);
            deletePros.remove(product);

        }else
        {
            view.setSelected(true);
            deletePros.add(product);

        }

        // The delete bar is enabled while any product is ticked, and then changeDeleteCount sets
        // it again from the list of the current tab.
        if( null!=deletePros && deletePros.size()>0)
        {
            mycollectlist_delete_ll.setSelected(true);
            mycollectlist_delete_ll.setOnClickListener(MyCollectListActivity.this);
        }else
        {
            mycollectlist_delete_ll.setSelected(false);
            mycollectlist_delete_ll.setOnClickListener(null);
        }

        changeDeleteCount();

    }

    private void changeDeleteCount()
    {
        // Counts only the current tab's list, e.g. with two shops ticked on the shop tab it shows
        // 2 even if products are also ticked.
        if(selecte_collect==COLLECT_PRODUCET)
        {
            delCount=deletePros.size();
        }else
        {
            delCount=deleteShops.size();
        }

        if(delCount>0)
        {
            mycollectlist_delete_ll.setSelected(true);
            mycollectlist_delete_ll.setOnClickListener(MyCollectListActivity.this);
        }else
        {
            mycollectlist_delete_ll.setSelected(false);
            mycollectlist_delete_ll.setOnClickListener(null);
        }

        // Html.fromHtml renders the number in red inside the sentence, e.g. 3 shows as "已选中了3项"
        // with the 3 in red.
        mycollectlist_delete_count_tv.setText(Html.fromHtml("已选中了<font color='#ff0000'>"+delCount+"</font>项"));

    }


    @Override
    public void onShopInnerClick( View view, int position )
    {

        // Shop version of the product toggle, using the view's selected state to add the shop to
        // deleteShops or remove it.
        CollectShop shop=presenter.getCollectShop(position);
        if(view.isSelected())
        {
            view.setSelected(false);
            deleteShops.remove(shop);

        }else
        {
            view.setSelected(true);
            deleteShops.add(shop);


        }

        if( null!=deleteShops && deleteShops.size()>0)
        {
            mycollectlist_delete_ll.setSelected(true);
            mycollectlist_delete_ll.setOnClickListener(MyCollectListActivity.this);
        }else
        {
            mycollectlist_delete_ll.setSelected(false);
            mycollectlist_delete_ll.setOnClickListener(null);
        }

        changeDeleteCount();
    }

    @Override
    public void onShopItemClick( View view, int position )
    {

        CollectShop shop=presenter.getCollectShop(position);
        // Opens the shop screen with the shop ID as a string under "ShopId".
        Intent intent=new Intent(this,ShopActivity.class);
        intent.putExtra("ShopId",""+shop.getID());
        startActivity(intent);
    }


    @Override
    public void onShopItemLongClick( View view, int position )
    {
        CollectShop shop=presenter.getCollectShop(position);
        // The dialog is created with this activity, which implements CollectShopDialogListener,
        // whose cancelCollectShop sends the cancel request.
        CollectShopDialog dialog=new CollectShopDialog();
        dialog.create(this);
        dialog.setCollectShop(shop);
        dialog.show();


    }

    //取消收藏企业
    @Override
    public void cancelCollectShop( CollectShop shop )
    {
        // A null shop is ignored, so no request is sent.
        if(null==shop)
        {
            return;
        }

        String shopId=""+shop.getID();
        presenter.cancelCollectShop(shopId,shop);

    }
}
