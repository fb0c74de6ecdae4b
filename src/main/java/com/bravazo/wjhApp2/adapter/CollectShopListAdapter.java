/*
 * Shows collected shops as rows with a head image and a name, and in delete mode adds a selection
 * box to each row. Each bind tags the row and its box with the row's position. The adapter's own
 * onClick and onLongClick read that tag and pass it to the listeners the host registered.
 * Selections are kept by shop object in selectedRows, so a recycled row shows the right mark, and
 * setIsDeleteState(false) empties them.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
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
import com.bravazo.wjhApp2.bean.CollectShop;
import com.bravazo.wjhApp2.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectShopListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener, View.OnLongClickListener {
    private Context context;
    private List<CollectShop> lists;
    private boolean isDeleteState = false;
    // Rows whose selection box is ticked, so a rebound row shows the mark it had.
    private List<CollectShop> selectedRows = new ArrayList<>();

    public CollectShopListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null or empty input leaves the current list in place, so callers cannot use this to empty
     * the view. A non-empty list is stored by reference and no refresh is triggered.
     */
    public void setData(List<CollectShop> collectShops) {
        if (collectShops != null && collectShops.size() != 0) {
            this.lists = collectShops;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_collect_shop_list, parent, false);
        return new CarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // lists is only non-null after setData accepted a non-empty list, and until then
        // getItemCount keeps this from running.
        CollectShop collectShop = lists.get(position);
        CarViewHolder carViewHolder = null;
        if (holder instanceof RecyclerView.ViewHolder) {
            carViewHolder = (CarViewHolder) holder;

        }
        // The shop picture base is joined directly to the head path, with no size segment between
        // them.
        String url = HttpRequestURL.PIC_URL + collectShop.getShopHeadPath();
        LogUtil.e("task123", "collect.shop.imgUrl=" + url);
        // Glide loads against the application context; the placeholder covers the slot until the
        // picture is ready and then cross-fades to it.
        Glide.with(context.getApplicationContext()).load(url)
                .apply(new RequestOptions().placeholder(R.drawable.photo_holder))
                .transition(new DrawableTransitionOptions().crossFade())
                .into(carViewHolder.item_collect_shop_iv);
        carViewHolder.item_collect_shop_tv.setText(collectShop.getShopName());
        // The state text is filled, but the label is made INVISIBLE on every bind, so it never
        // shows yet still takes its space in the row.
        carViewHolder.item_collect_shop_state_tv.setText(collectShop.getStateStr());
        carViewHolder.item_collect_shop_state_tv.setVisibility(View.INVISIBLE);
        // The row's tag is rewritten on every bind, so after recycling the click handlers report
        // the position this row now holds.
        carViewHolder.itemView.setOnClickListener(this);
        carViewHolder.itemView.setOnLongClickListener(this);
        carViewHolder.itemView.setTag(position);
        //collect_select_ll 是否选中
        carViewHolder.item_collect_select_shop_ll.setSelected(selectedRows.contains(collectShop));
        // The box gets its handler and tag only in delete mode; otherwise GONE removes it from the
        // layout.
        if (isDeleteState) {
            carViewHolder.item_collect_select_shop_ll.setVisibility(View.VISIBLE);
            carViewHolder.item_collect_select_shop_ll.setOnClickListener(this);
            carViewHolder.item_collect_select_shop_ll.setTag(position);
        } else {
            carViewHolder.item_collect_select_shop_ll.setVisibility(View.GONE);
        }
    }

    public void setOnInnerClickListener(OnInnerClickListener OnInnerClickListener) {
        this.OnInnerClickListener = OnInnerClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    /**
     * Switching delete mode off clears all selections. Redrawing the visible rows is left to the
     * host, since nothing is notified here.
     */
    public void setIsDeleteState(boolean isDeleteState) {
        this.isDeleteState = isDeleteState;
        if (!isDeleteState) selectedRows.clear();
    }

    @Override
    public void onClick(View v) {
        // Both the box and the row route here; the box id goes to the inner listener and every
        // other id is handled as a row tap.
        switch (v.getId()) {
            case R.id.item_collect_select_shop_ll:
                // The field has the same name as its type; Java resolves the name to the field, so
                // the registered listener is called.
                if (OnInnerClickListener != null) {
                    OnInnerClickListener.onShopInnerClick(v, (Integer) v.getTag());
                }
                // The listener has toggled the box; the row keeps what it now shows.
                if (v.isSelected()) selectedRows.add(lists.get((Integer) v.getTag()));
                else selectedRows.remove(lists.get((Integer) v.getTag()));
                break;
            default:
                if (onItemClickListener != null) {
                    //通过getTag获取条目位置
                    onItemClickListener.onShopItemClick(v, (Integer) v.getTag());
                }
                break;

        }
    }

    @Override
    public boolean onLongClick(View v) {
        // True is returned whether or not a listener exists, consuming the press so no click
        // follows it.
        if (onItemLongClickListener != null) {
            onItemLongClickListener.onShopItemLongClick(v, (Integer) v.getTag());
        }
        return true;
    }

    public interface OnItemClickListener {
        /**
         * 自定义接口
         */
        void onShopItemClick(View v, int postion);
    }

    public interface OnItemLongClickListener {
        void onShopItemLongClick(View v, int postion);
    }

    public interface OnInnerClickListener {
        void onShopInnerClick(View v, int position);
    }

    private OnInnerClickListener OnInnerClickListener;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * Holds the image, name, state and selection views found once when the row is inflated.
     */
    private class CarViewHolder extends RecyclerView.ViewHolder {
        public ImageView item_collect_shop_iv;
        public TextView item_collect_shop_tv, item_collect_shop_state_tv;
        public LinearLayout item_collect_select_shop_ll;

        public CarViewHolder(View itemView) {
            super(itemView);
            linkInt(itemView);
        }

        private void linkInt(View view) {
            item_collect_select_shop_ll = view.findViewById(R.id.item_collect_select_shop_ll);
            item_collect_shop_iv = view.findViewById(R.id.item_collect_shop_iv);
            item_collect_shop_tv = view.findViewById(R.id.item_collect_shop_tv);
            item_collect_shop_state_tv = view.findViewById(R.id.item_collect_shop_state_tv);
        }
    }
}
