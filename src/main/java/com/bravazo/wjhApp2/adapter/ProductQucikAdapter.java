/*
 * Binds Product rows for a BaseQuickAdapter list: the library creates each row view, wraps it
 * through createBaseViewHolder, and calls convert once per item to fill it. Because
 * createBaseViewHolder returns ProductBaseViewHolder, convert can cast the holder and use its four
 * cached views directly instead of looking them up on every bind. Each row shows the product
 * picture, title, price and sold count.
 */
package com.bravazo.wjhApp2.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.Product;

import java.util.List;

/**
 *  商品listview适配器
 */

public class ProductQucikAdapter extends BaseQuickAdapter<Product,BaseViewHolder> {

    public ProductQucikAdapter(int layoutResId, @Nullable List<Product> data) {
        super(layoutResId, data);
    }

    public ProductQucikAdapter(@Nullable List<Product> data) {
        super(data);
    }

    public ProductQucikAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new ProductBaseViewHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, Product product) {
        //普通的商品样式
        if (viewHolder instanceof ProductBaseViewHolder){
            ProductBaseViewHolder holder = (ProductBaseViewHolder) viewHolder;
            //设置商品图片
            String picUrl = HttpRequestURL.PIC_URL_PRODUCT + product.getPicPath();
            RequestOptions options = new RequestOptions().placeholder(R.drawable.photo_holder);
            DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions().crossFade();
            Glide.with(mContext.getApplicationContext()).load(picUrl).apply(options).transition(
                    transitionOptions).into(holder.item_product_image_iv);

            //设置title，价格，已售数
            String title = product.getTitle()==null?"":product.getTitle();
            double price = product.getPrice();
            int soldCount = product.getSoldCount();
            holder.item_product_name_tv.setText(title);
            holder.item_product_price_tv.setText("￥" + price);
            holder.item_product_sell_tv.setText("已售" + soldCount);
        }
    }

    class ProductBaseViewHolder extends BaseViewHolder{
        //item_product
        public ImageView item_product_image_iv; //产品图片
        public TextView item_product_name_tv; //产品名称
        public TextView item_product_price_tv; //产品价格
        public TextView item_product_sell_tv; //产品已售出多少份

        /**
         * Looks up the views once per holder, so later binds reuse the references.
         */
        public ProductBaseViewHolder(View view){
            super(view);
            //初始化控件
            item_product_image_iv = (ImageView) view.findViewById(R.id.item_product_image_iv);
            item_product_name_tv = (TextView) view.findViewById(R.id.item_product_name_tv);
            item_product_price_tv = (TextView) view.findViewById(R.id.item_product_price_tv);
            item_product_sell_tv = (TextView) view.findViewById(R.id.item_product_sell_tv);
        }
    }
}
