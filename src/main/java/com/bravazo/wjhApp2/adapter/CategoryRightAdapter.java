/*
 * Shows a category's entries in a list where each element is a map: "type" picks the row kind
 * ("Item" or "Ad") and "value" holds a CategoryBase or a CategoryAD. Under a GridLayoutManager,
 * item rows take one cell and ad rows span the full width. Item rows show a name and picture and
 * report taps with their CategoryBase; ad rows show a picture built from the ad's code. Images
 * load through Glide with a placeholder and a cross-fade.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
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
import com.bravazo.wjhApp2.bean.CategoryAD;
import com.bravazo.wjhApp2.bean.CategoryBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryRightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Each map must carry a String under "type" and the matching object under "value".
     */
    private List<Map<String, Object>> lists;

    public CategoryRightAdapter(Context c) {
        lists = new ArrayList<>();
        context = c;
    }

    /**
     * Copies into the adapter's own list and redraws all rows.
     */
    public void updateList(List<Map<String, Object>> l) {
        lists.clear();
        lists.addAll(l);
        notifyDataSetChanged();
    }

    /**
     * View types returned by getItemViewType and switched on when holders are created.
     */
    private static final int NORMAL_ITEM = 0;
    private static final int AD_ITEM = 1;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        switch (i) {
            case NORMAL_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.item_category_right, viewGroup, false);
                return new CategoryRightNormalViewHolder(view);
            case AD_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.item_category_ad, viewGroup, false);
                return new CategoryRightADViewHolder(view);
            // Reached for the -1 that getItemViewType returns for an unknown type string.
            default:
                return null;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager already set when the adapter is attached gets the span lookup,
        // so the layout manager must be set before the adapter.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with 3 spans, an ad row returns 3 and fills a line, while an item
                    // row returns 1, so three items share a line.
                    int type = getItemViewType(position);
                    if (type == AD_ITEM) {//广告位item
                        return gridManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, final int position) {
        if (vh instanceof CategoryRightNormalViewHolder) {
            bindNormalVH((CategoryRightNormalViewHolder) vh, position);
        } else if (vh instanceof CategoryRightADViewHolder) {
            bindADVH((CategoryRightADViewHolder) vh, position);
        }
    }

    private void bindNormalVH(CategoryRightNormalViewHolder vh, int position) {
        Map<String, Object> map = lists.get(position);
        // The cast assumes the "value" is a CategoryBase, which holds for "Item" rows.
        final CategoryBase base = (CategoryBase) map.get("value");
        String name = base.getName();
        // A null name shows as empty text.
        if (name == null) {
            name = "";
        }
        vh.item_category_right_tv.setText(name);
        vh.item_category_right_tv.setSelected(true);

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onItemClickListener must be set before rows are tapped.
                onItemClickListener.onRightClick(base);
            }
        });


        String url = base.getImageUrl();
        // The image URL is appended to PIC_URL as given.
        String path = HttpRequestURL.PIC_URL + url;

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.photo_holder);
        DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions().crossFade();


        Glide.with(context.getApplicationContext())
                .load(path)
                .apply(options)
                .transition(transitionOptions)
                .into(vh.item_category_right_img);
    }

    private void bindADVH(CategoryRightADViewHolder vh, int position) {
        Map<String, Object> map = lists.get(position);
        CategoryAD ad = (CategoryAD) map.get("value");
        // The URL is the fixed ad upload folder under PIC_URL followed by the code; getCode must
        // not be null, since equals is called on it.
        String url = HttpRequestURL.PIC_URL + "admin/upload/adfiles/" + ad.getCode();
        // An empty code skips loading, so the ImageView is cleared instead.
        if (ad.getCode().equals("")) {
            // clear cancels any pending load into this recycled view, so an earlier ad's picture
            // cannot arrive after the reset.
            Glide.with(context.getApplicationContext()).clear(vh.item_category_right_adimg);
            vh.item_category_right_adimg.setImageDrawable(null);
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.photo_holder);
        DrawableTransitionOptions transitionOptions = new DrawableTransitionOptions().crossFade();
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(options)
                .transition(transitionOptions)
                .into(vh.item_category_right_adimg);
    }

    @Override
    public int getItemViewType(int position) {
        // A map without "type" gives null here, and the String switch then throws
        // NullPointerException; unrecognised strings give -1.
        switch ((String) lists.get(position).get("type")) {
            case "Item":
                return NORMAL_ITEM;
            case "Ad":
                return AD_ITEM;
            default:
                return -1;
        }
    }


    @Override
    public int getItemCount() {
        return lists.size();
    }

    class CategoryRightNormalViewHolder extends RecyclerView.ViewHolder {
        TextView item_category_right_tv;
        ImageView item_category_right_img;

        CategoryRightNormalViewHolder(View v) {
            super(v);
            item_category_right_tv = v.findViewById(R.id.item_category_right_tv);
            item_category_right_img = v.findViewById(R.id.item_category_right_img);
        }
    }

    class CategoryRightADViewHolder extends RecyclerView.ViewHolder {
        ImageView item_category_right_adimg;

        CategoryRightADViewHolder(View v) {
            super(v);
            item_category_right_adimg = v.findViewById(R.id.item_category_right_adimg);
        }
    }


    public interface OnItemClickListener {
        void onRightClick(CategoryBase base);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;
}
