/*
 * Feeds a RecyclerView with product cards inflated from item_product. onCreateViewHolder builds a
 * ProductViewHolder that caches the card's views, onBindViewHolder fills it from the product at
 * that position and sizes the image square, and getItemCount reports the list size, or 0 when the
 * list is null. Clicks on a whole card go to this adapter's onClick, which reads the position
 * stored on the card and forwards it to the listener given to setOnItemClickListener. The list
 * passed to the constructor is held by reference, so changes the caller makes to it appear at the
 * next bind.
 */
package com.bravazo.wjhApp2.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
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
import com.bravazo.wjhApp2.bean.Product;
import com.bravazo.wjhApp2.util.DisplayUtil;
import com.bravazo.wjhApp2.util.LogUtil;
import com.bravazo.wjhApp2.util.NumTransferUtil;

import java.util.List;

/**
 * 商品RecuclerView适配器
 */

public class ProductRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * The list being shown, held as given. A null list counts as zero items.
     */
    private List<Product> products;
    private OnItemClickListener listener;
    /**
     * Used to inflate rows and to give Glide the application context. It is also cast to Activity
     * to read the screen width, so it must be an Activity.
     */
    private Context mContext;

    public ProductRecycleAdapter(Context context, List<Product> products){
        mContext = context;
        this.products = products;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_product,parent,false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Tagging the row with its position lets one shared listener, this adapter, tell rows
        // apart. The tag is rewritten on each bind, so a recycled view reports the position it now
        // shows.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        final Product product = products.get(position);

        //普通的商品样式
        if (holder instanceof ProductViewHolder){
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            //设置商品图片
            String picUrl = HttpRequestURL.PIC_URL_PRODUCT + "/310/" + product.getPicPath();
            RequestOptions options = new RequestOptions().placeholder(R.drawable.photo_holder);
            DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions().crossFade();
            Glide.with(mContext.getApplicationContext()).load(picUrl).apply(options).transition(
                    transitionOptions).into(productViewHolder.item_product_image_iv);

            // Cards sit two per row: the screen width less 20 is halved with integer division, so
            // a width of 1080 gives 530 and 1081 also gives 530. Width and height both take this
            // value, which keeps the image square.
            int width = (DisplayUtil.getScreenWidth((Activity) mContext)-20)/2;
            ViewGroup.LayoutParams layoutParams2 = productViewHolder.item_product_image_iv.getLayoutParams();
            layoutParams2.width = width;
            layoutParams2.height = width;
            productViewHolder.item_product_image_iv.setLayoutParams(layoutParams2);


            //设置title，价格，已售数
            String title = product.getTitle()==null?"":product.getTitle();
            double price = product.getPrice();
            int soldCount = product.getSoldCount();
            productViewHolder.item_product_name_tv.setText(title);
            // Unlike the title and sold count, the price is formatted by
            // NumTransferUtil.trans2point instead of being concatenated directly.
            productViewHolder.item_product_price_tv.setText("￥" + NumTransferUtil.trans2point(price));
            productViewHolder.item_product_sell_tv.setText("已售" + soldCount);
        }
    }

    @Override
    public int getItemCount() {
        LogUtil.e("task123","myadapter.getcount="+(products==null?0:products.size()));
        // A null list yields zero rows rather than an exception.
        return products!=null?products.size():0;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks are ignored. The cast relies on the Integer tag set in
        // onBindViewHolder.
        if (listener != null){
            listener.OnItemClick(v,(Integer)v.getTag());
        }
    }

    //监听器
    public static interface OnItemClickListener{
        /**
         * Receives the clicked card view and the position it was last bound to.
         */
        void OnItemClick(View view,int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    class ProductViewHolder extends RecyclerView.ViewHolder{

        public ImageView item_product_image_iv; //产品图片
        public TextView item_product_name_tv; //产品名称
        public TextView item_product_price_tv; //产品价格
        public TextView item_product_sell_tv; //产品已售出多少份

        public ProductViewHolder(View itemView) {
            super(itemView);

            //初始化控件
            item_product_image_iv = (ImageView) itemView.findViewById(R.id.item_product_image_iv);
            item_product_name_tv = (TextView) itemView.findViewById(R.id.item_product_name_tv);
            item_product_price_tv = (TextView) itemView.findViewById(R.id.item_product_price_tv);
            item_product_sell_tv = (TextView) itemView.findViewById(R.id.item_product_sell_tv);
        }
    }
}
