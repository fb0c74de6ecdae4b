/*
 * Displays orders in a RecyclerView, one row per OrderBrief, and forwards taps on a row or its
 * action buttons to two listeners. onBindViewHolder fills in the title, state text, total price
 * and product count. It calls showAction to choose the visible action button for the order state,
 * then shows either a single-product preview or a nested horizontal RecyclerView of all products.
 * Every clickable view gets this adapter as its listener and its row position as tag, and onClick
 * routes by view id. setData only stores the list, so the caller must notify the adapter to
 * redraw.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.OrderBase;
import com.bravazo.wjhApp2.bean.OrderBrief;
import com.bravazo.wjhApp2.util.NumTransferUtil;

import java.util.List;

public class MyOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private Context context;
    /**
     * Set only through setData; it is null until then, and getItemCount treats that as zero rows.
     */
    private List<OrderBrief> lists;
    /**
     * Holds the nested adapter most recently created in onBindViewHolder; each multi-product bind
     * makes its own new instance.
     */
    private OrderInnerProAdapter adapter;

    public MyOrderListAdapter(Context context){
        this.context=context;
    }

    public  void setData(List<OrderBrief> lists){
        this.lists = lists;
    }

    //定义常量
    private static final int HEAD_VIEW = 1;
    private static final int BODY_VIEW =2;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        OrderListViewHolder holder;
            // Every viewType gets the same item_myorder layout and an OrderListViewHolder, so the
            // instanceof check in onBindViewHolder always passes.
            View view = layoutInflater.inflate(R.layout.item_myorder, parent, false);
            holder = new OrderListViewHolder(view); //订单列表项

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderBrief order = lists.get(position);
        if (holder instanceof OrderListViewHolder){
            OrderListViewHolder viewHolder = (OrderListViewHolder) holder;
            // Each clickable part gets this adapter as listener and the row position as tag. The
            // tag is rewritten on every bind, so a recycled view reports its current row.
            viewHolder.item_order_shop_ll.setOnClickListener(this);
            viewHolder.item_order_shop_ll.setTag(position);
            viewHolder.item_order_shopName_tv.setText(order.getTitle());
            viewHolder.item_order_state_tv.setText(OrderBrief.OrderState.getStateStr(order.getState()));
            viewHolder.item_order_proPrice_tv.setText("￥"+NumTransferUtil.trans2point(order.getTotalFee()));
            // This must run on every bind, because it first hides all four action buttons and so
            // clears whatever an earlier order left visible in this recycled view.
            showAction(order.getState(),viewHolder);
            // item_sure_receive_ll is handled here, outside showAction, so for DQR it appears
            // alongside item_apply_back_ll.
            if(OrderBrief.OrderState.DQR==order.getState()){
                viewHolder.item_sure_receive_ll.setVisibility(View.VISIBLE);
                viewHolder.item_sure_receive_ll.setOnClickListener(this);
                viewHolder.item_sure_receive_ll.setTag(position);
            }else{
                viewHolder.item_sure_receive_ll.setVisibility(View.GONE);
            }
            viewHolder.item_order_pay_ll.setOnClickListener(this);
            viewHolder.item_order_pay_ll.setTag(position);
            viewHolder.item_alert_send_ll.setOnClickListener(this);
            viewHolder.item_alert_send_ll.setTag(position);
            viewHolder.item_apply_back_ll.setOnClickListener(this);
            viewHolder.item_apply_back_ll.setTag(position);
            viewHolder.item_judge_ll.setOnClickListener(this);
            viewHolder.item_judge_ll.setTag(position);
            viewHolder.itemView.setOnClickListener(this);
            viewHolder.itemView.setTag(position);

            // The product list must be non-null for the loop. The loop sums each product's count:
            // counts 2 and 1 give totalCount 3 and the text "共3件商品".
            List<OrderBase>  proLists = order.getList();
            int totalCount=0;
            for (OrderBase orderBase:proLists){
                totalCount+=orderBase.getCount();
            }

            viewHolder.item_order_proCount_tv.setText("共"+totalCount+"件商品");
            // States above 1 get the paid label and states of 1 or less get the amount-due label,
            // so the numeric values of OrderState decide this.
            if(order.getState()>1){
               viewHolder.item_pay_finish_tv.setText("实付款：");
            }else{
                viewHolder.item_pay_finish_tv.setText("需付款：");
            }

            //当订单中商品只有一件时显示商品信息
            if(proLists.size()==1){
                    viewHolder.item_pro_one_ll.setVisibility(View.VISIBLE);
                    viewHolder.item_order_pro_recycler.setVisibility(View.GONE);
                    String title = proLists.get(0).getTitle();
                    proLists.get(0).getProductPic();
                    viewHolder.item_pro_one_content_tv.setText(title);
                    //使用glide下载并加载图片
                    String url = HttpRequestURL.PIC_URL_PRODUCT + "/60/" + (proLists.get(0)).getProductPic();
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.photo_holder);
                    DrawableTransitionOptions transitionOptions = new  DrawableTransitionOptions().crossFade();
                    Glide.with(context.getApplicationContext()).load(url).apply(options).transition(transitionOptions).into(viewHolder.item_pro_one_image_iv);

            }else{
                // Zero or several products take this branch, so an empty product list also shows
                // the nested list, with nothing in it.
                viewHolder.item_pro_one_ll.setVisibility(View.GONE);
                viewHolder.item_order_pro_recycler.setVisibility(View.VISIBLE);
                //设置商品信息
                adapter = new OrderInnerProAdapter(context);
                adapter.setData(proLists);
                viewHolder.item_order_pro_recycler.setAdapter(adapter);
            }
        }
    }

    //设置根据订单状态来决定显示为哪几个按钮
    private void showAction(int state,OrderListViewHolder holder){

         // All four buttons are hidden first, and at most one is made visible below.
         holder.item_order_pay_ll.setVisibility(View.GONE);
         holder.item_alert_send_ll.setVisibility(View.GONE);
         holder.item_apply_back_ll.setVisibility(View.GONE);
         holder.item_judge_ll.setVisibility(View.GONE);
         LinearLayout ll = null;
        // DFK shows item_order_pay_ll, DFH item_alert_send_ll, JYCG item_judge_ll and DQR
        // item_apply_back_ll; any other state leaves ll null and all four hidden.
        switch (state){
            case OrderBrief.OrderState.DFK:
                ll=holder.item_order_pay_ll;
                break;
            case OrderBrief.OrderState.DFH:
                ll=holder.item_alert_send_ll;
                break;
            case OrderBrief.OrderState.JYCG:
                ll=holder.item_judge_ll;
                break;
            case OrderBrief.OrderState.DQR:
                //确认收货和申请售后都显示
                ll=  holder.item_apply_back_ll;
                break;
        }
        if (ll!=null){
            ll.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return (lists == null) ? 0 : lists.size();
    }

    @Override
    public void onClick(View v) {
        // The six button containers go to onInnerClickListener, and any other view, such as the
        // row itemView, goes to onItemClickListener. Both receive the position stored in the tag.
        switch (v.getId()) {
            case R.id.item_order_shop_ll:
            case R.id.item_order_pay_ll:
            case R.id.item_alert_send_ll:
            case R.id.item_judge_ll:
            case R.id.item_apply_back_ll:
            case R.id.item_sure_receive_ll:
                if (onInnerClickListener != null) {
                    // The tag is the Integer set in onBindViewHolder, and the cast unboxes it; a
                    // null listener makes the tap do nothing.
                    onInnerClickListener.onInnerClick(v, (int) v.getTag());
                }
                break;
            default:
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, (int) v.getTag());
                }
                break;
        }
    }
    //--------------------setOnInnerClickListener---------------
    public OnInnerClickListener onInnerClickListener;

    public void setOnInnerClickListener(OnInnerClickListener onInnerClickListener) {
        this.onInnerClickListener = onInnerClickListener;
    }

    public interface OnInnerClickListener {
        void onInnerClick(View v, int position);
    }

    //--------------------setOnItemClickListener-------------------
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    //---------------------------ViewHolder---------------------------
    private class OrderHeadViewHolder extends RecyclerView.ViewHolder {
        public OrderHeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds every view of one item_myorder row, looked up once when the holder is created.
     */
    private class OrderListViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout item_order_shop_ll ;
        public TextView item_order_shopName_tv , item_order_state_tv,
                        item_pay_finish_tv,item_order_proPrice_tv,item_order_proCount_tv;
        public LinearLayout item_order_pay_ll,item_alert_send_ll,item_apply_back_ll,item_judge_ll,item_sure_receive_ll;
        public LinearLayout item_pro_one_ll;
        public ImageView item_pro_one_image_iv;
        public TextView item_pro_one_content_tv;
        public RecyclerView item_order_pro_recycler;

        public OrderListViewHolder(View itemView) {
            super(itemView);
            item_order_shop_ll = itemView.findViewById(R.id.item_order_shop_ll);
            item_order_shopName_tv = itemView.findViewById(R.id.item_order_shopName_tv);
            item_order_state_tv = itemView.findViewById(R.id.item_order_state_tv);
            item_pay_finish_tv = itemView.findViewById(R.id.item_pay_finish_tv);
            item_order_proPrice_tv = itemView.findViewById(R.id.item_order_proPrice_tv);
            item_order_proCount_tv = itemView.findViewById(R.id.item_order_proCount_tv);
            item_order_pay_ll = itemView.findViewById(R.id.item_order_pay_ll);
            item_alert_send_ll= itemView.findViewById(R.id.item_alert_send_ll);
            item_apply_back_ll = itemView.findViewById(R.id.item_apply_back_ll);
            item_judge_ll = itemView.findViewById(R.id.item_judge_ll);
            item_sure_receive_ll = itemView.findViewById(R.id.item_sure_receive_ll);

            item_pro_one_ll = itemView.findViewById(R.id.item_pro_one_ll);
            item_pro_one_image_iv = itemView.findViewById(R.id.item_pro_one_image_iv);
            item_pro_one_content_tv = itemView.findViewById(R.id.item_pro_one_content_tv);

            item_order_pro_recycler = itemView.findViewById(R.id.item_order_pro_recycler);
            // The nested product list gets its horizontal LinearLayoutManager once per holder, so
            // binds only need to swap its adapter.
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(MyOrderListAdapter.this.context);
            layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
            item_order_pro_recycler.setLayoutManager(layoutManager2);
        }
    }

}
