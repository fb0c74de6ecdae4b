/*
 * Uses the same row layout as the cart-item list but is fed by OrderDetail records. Each row shows
 * the product image at size 120, the title, the price formatted through
 * NumTransferUtil.trans2point with a ￥ prefix, and the count prefixed with X. setData skips null
 * or empty input, keeping the old list, and logs the size of any list it accepts.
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
import com.bravazo.wjhApp2.bean.OrderDetail;
import com.bravazo.wjhApp2.util.LogUtil;
import com.bravazo.wjhApp2.util.NumTransferUtil;

import java.util.List;

public class OrderTradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    public OrderTradeAdapter(Context c) {
        this.context = c;
    }

    private List<OrderDetail> lists;

    /**
     * Accepts only non-empty lists and stores them by reference; the caller must notify the
     * adapter afterwards.
     */
    public void setData(List<OrderDetail> list) {
        if(list == null || list.size() == 0)
            return;
        LogUtil.e("task123", "OrderTradeAdapter.lists.size() == " + list.size());
        this.lists = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses item_order_pro_list, so CarViewHolder looks up the same view ids as the cart-item
        // adapter.
        View v = LayoutInflater.from(context).inflate(R.layout.item_order_pro_list, parent, false);
        return new CarViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderDetail data = lists.get(position);
        CarViewHolder myHolder = null;
        // This check always passes; the cast holds because onCreateViewHolder only creates
        // CarViewHolder.
        if(holder instanceof RecyclerView.ViewHolder)
            myHolder = (CarViewHolder) holder;
        String imgUrl = HttpRequestURL.PIC_URL_PRODUCT + "/" + "120" + "/" + data.getProductPic();
        Glide.with(context.getApplicationContext())
                .load(imgUrl)
                .apply(new RequestOptions().placeholder(R.drawable.photo_holder))
                .transition(new DrawableTransitionOptions().crossFade())
                .into(myHolder.item_orderList_pro_iv);
        myHolder.item_orderList_pro_tv.setText(data.getProductTitle());
        // The price goes through trans2point before display, unlike the raw price in
        // OrderProListAdapter.
        myHolder.item_orderList_pro_price_tv.setText("￥" + NumTransferUtil.trans2point(data.getPrice()));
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
