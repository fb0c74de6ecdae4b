/*
 * Shows a strip of product thumbnails for one order, one image per OrderBase, with no text or
 * click handling. Each bind builds the picture URL from PIC_URL_PRODUCT, the size segment 60 and
 * the product's picture name. It logs that URL and hands it to Glide with a placeholder and a
 * cross-fade.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.OrderBase;
import com.bravazo.wjhApp2.util.LogUtil;

import java.util.List;

public class OrderInnerProAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<OrderBase>	lists;
    public OrderInnerProAdapter(Context c) {
        this.context = c;
    }

    /**
     * Stores the reference only; callers must notify the adapter after replacing the list.
     */
    public void setData(List<OrderBase> list) {
        this.lists = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_orderinner_pro, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderBase data = lists.get(position);
        MyViewHolder myHolder = null;
        if(holder instanceof MyViewHolder)
            myHolder = (MyViewHolder) holder;
        // For a picture name p, the URL is PIC_URL_PRODUCT/60/p, the same small size the order
        // cards use for thumbnails.
        String imgUrl = HttpRequestURL.PIC_URL_PRODUCT + "/" + "60" + "/" + data.getProductPic();
        LogUtil.e("task123", "OrderInnerProAdapter.imgUrl=" + imgUrl);
        // Using the application context ties the load to the app's lifetime rather than to the
        // hosting screen.
        Glide.with(context.getApplicationContext())
                .load(imgUrl)
                .apply(new RequestOptions().placeholder(R.drawable.photo_holder))
                .transition(new DrawableTransitionOptions().crossFade())
                .into(myHolder.item_orderinner_pro_iv);
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView item_orderinner_pro_iv;
        public MyViewHolder(View itemView) {
            super(itemView);
            item_orderinner_pro_iv = (ImageView) itemView.findViewById(R.id.item_orderinner_pro_iv);
        }
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }
}
