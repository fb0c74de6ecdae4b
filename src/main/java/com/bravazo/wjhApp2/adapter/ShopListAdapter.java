/*
 * Shows products as item_shop_pro rows with picture, title, formatted price and sold count.
 * newList replaces the adapter's own copy of the products, and updateList appends to it, both
 * refreshing the whole list. Tapping a row hands that row's Product to the OnItemClickListener set
 * by setOnItemClickListener.
 */
package com.bravazo.wjhApp2.adapter;

import android.annotation.SuppressLint;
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
import com.bravazo.wjhApp2.bean.Product;
import com.bravazo.wjhApp2.util.NumTransferUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据商品分类展示商品内容的适配器。
 */
public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.CarViewHolder> {

    private Context context;//上下文。
    /**
     * Starts empty and is only changed by copying into it, so the caller's lists are never kept.
     */
    private List<Product> lists = new ArrayList<>();//商品集合。

    public ShopListAdapter(Context context) {
        this.context = context;


    }

    /**
     * 替换商品集合并刷新界面
     *
     * @param lists
     */
    public void newList(List<Product> lists) {
        // Clears first so the given products replace the current ones; a null argument would throw
        // in addAll.
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * 追加商品并刷新界面
     *
     * @param lists
     */
    public void updateList(List<Product> lists) {
        // Appends without clearing, so calling it twice with the same ten products gives twenty
        // rows.
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_pro, parent, false);
        return new CarViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(CarViewHolder holder, int position) {
        // Final so the click handler can capture the product bound to this row.
        final Product shopPro = lists.get(position);
        //商品图片处理。
        String url = HttpRequestURL.PIC_URL_PRODUCT + "/120/" + shopPro.getPicPath();
        // Uses the application context with a photo_holder placeholder and a cross-fade.
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(new RequestOptions().placeholder(R.drawable.photo_holder))
                .transition(new DrawableTransitionOptions().crossFade())
                .into(holder.item_shop_pro_iv);

        holder.item_shop_pro_tv.setText(shopPro.getTitle());
        holder.item_shop_pro_price_tv.setText("￥" + NumTransferUtil.trans2point(shopPro.getPrice()));
        // The sold count is shown after the "已售:" prefix, for example "已售:42".
        holder.item_shop_count_tv.setText("已售:" + shopPro.getSoldCount());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //自定义商品点击接口，引用该适配器，就可以自定义方法。
                onItemClickListener.onItemClick(shopPro);
            }
        });
        // The tag stores the bound position, although the click handler passes the product itself.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return lists != null ? lists.size() : 0;
    }

    /**
     * Public, so it can also be assigned directly; the row click calls it without a null check.
     */
    public ShopListAdapter.OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(Product pro);
    }

    /**
     * 设置商品点击接口。
     *
     * @param l
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }


    class CarViewHolder extends RecyclerView.ViewHolder {
        ImageView item_shop_pro_iv;//商品图片。
        TextView item_shop_pro_tv;//商品名称。
        TextView item_shop_pro_price_tv;//商品价格。
        TextView item_shop_count_tv;//商品销量。


        /**
         * Finds the four row views once per inflated row.
         */
        CarViewHolder(View itemView) {
            super(itemView);
            item_shop_pro_iv = (ImageView) itemView.findViewById(R.id.item_shop_pro_iv);
            item_shop_pro_tv = (TextView) itemView.findViewById(R.id.item_shop_pro_tv);
            item_shop_pro_price_tv = (TextView) itemView.findViewById(R.id.item_shop_pro_price_tv);
            item_shop_count_tv = (TextView) itemView.findViewById(R.id.item_shop_count_tv);
        }

    }


}
