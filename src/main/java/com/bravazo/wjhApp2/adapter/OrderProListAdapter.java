/*
 * Lists the cart items (CarBase) of an order. Each row shows the product image at size 120, the
 * title, the price prefixed with ￥, and the count prefixed with X. setData ignores null or empty
 * input, so an earlier non-empty list stays bound. Otherwise it only stores the reference, and the
 * caller must notify the adapter.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.CarBase;

import java.util.List;

public class OrderProListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    public OrderProListAdapter(Context c) {
        this.context = c;
    }
    private List<CarBase> lists;

    /**
     * A null or empty list leaves the previous data in place instead of clearing the rows.
     */
    public void setData(List<CarBase> list) {
        if(list == null || list.size() == 0)
            return;
        this.lists = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_order_pro_list, parent, false);
        return new CarViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CarBase data = lists.get(position);
        CarViewHolder myHolder = null;
        // This check passes for any holder; the cast works because onCreateViewHolder only ever
        // creates CarViewHolder.
        if(holder instanceof RecyclerView.ViewHolder)
            myHolder = (CarViewHolder) holder;
        String imgUrl = HttpRequestURL.PIC_URL_PRODUCT + "/" + "120" + "/" + data.getProductPic();
        Glide.with(context.getApplicationContext())
                .load(imgUrl)
                .apply(new RequestOptions().placeholder(R.drawable.photo_holder))
                .transition(new DrawableTransitionOptions().crossFade())
                .into(myHolder.item_orderList_pro_iv);
        myHolder.item_orderList_pro_tv.setText(data.getProductTitle());
        // The price is concatenated exactly as getPrice returns it, with no decimal formatting,
        // unlike OrderTradeAdapter.
        myHolder.item_orderList_pro_price_tv.setText("￥" + data.getPrice());
        myHolder.item_orderList_pro_count_tv.setText("X" + data.getCount());
    }

    private class CarViewHolder extends RecyclerView.ViewHolder {
        public ImageView item_orderList_pro_iv;
        public TextView item_orderList_pro_tv, item_orderList_pro_price_tv, item_orderList_pro_count_tv;
        public CarViewHolder(View itemView) {
            super(itemView);
            item_orderList_pro_iv = (ImageView) itemView.findViewById(R.id.item_orderList_pro_iv);
            item_orderList_pro_tv = (TextView) itemView.findViewById(R.id.item_orderList_pro_tv);
            item_orderList_pro_price_tv = (TextView) itemView.findViewById(R.id.item_orderList_pro_price_tv);
            item_orderList_pro_count_tv = (TextView) itemView.findViewById(R.id.item_orderList_pro_count_tv);
        }
    }

    @Override
    public int getItemCount() {
        return lists != null ? lists.size() : 0;
    }
}
