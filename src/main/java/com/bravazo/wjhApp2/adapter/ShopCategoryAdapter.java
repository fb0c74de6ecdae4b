/*
 * Lists shop categories as item_shop_category rows that show only the category name. updateList
 * copies the given categories into the adapter's own list and refreshes, so later changes to the
 * caller's list do not reach the adapter. Tapping a row hands that row's ShopCategory object to
 * the OnItemClickListener set through setOnItemClickListener.
 */
package com.bravazo.wjhApp2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.ShopCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示分类内容的适配器。
 */
public class ShopCategoryAdapter extends RecyclerView.Adapter<ShopCategoryAdapter.ShopCategoryViewHolder> {

    /**
     * Created empty, so getItemCount is 0 before the first updateList.
     */
    private List<ShopCategory> lists = new ArrayList<>();


    public void updateList(List<ShopCategory> lists) {
        // Clearing before addAll replaces rather than appends; the argument must not be null,
        // because addAll would throw.
        this.lists.clear();
        this.lists.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public ShopCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_category, parent, false);
        return new ShopCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopCategoryViewHolder holder, int position) {
        // Final so the click handler below can capture the category bound to this row.
        final ShopCategory shopCategory = lists.get(position);

        String title = shopCategory.getName();
        holder.item_shopcategory_tv.setText(title);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the category object itself rather than a position, so later list changes
                // cannot shift what the tap refers to.
                onItemClickListener.onItemClick(shopCategory);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    private ShopCategoryAdapter.OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ShopCategory shopCategory);
    }

    /**
     * Must be set before rows are tapped, since the click handler calls it directly.
     */
    public void setOnItemClickListener(ShopCategoryAdapter.OnItemClickListener l) {
        this.onItemClickListener = l;
    }


    class ShopCategoryViewHolder extends RecyclerView.ViewHolder {
        TextView item_shopcategory_tv;

        ShopCategoryViewHolder(View itemView) {
            super(itemView);
            item_shopcategory_tv = (TextView) itemView.findViewById(R.id.item_shopcategory_tv);
        }
    }
}
