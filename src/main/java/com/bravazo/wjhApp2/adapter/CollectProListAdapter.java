/*
 * Shows collected products as rows with an image, a title and a price, and in delete mode adds a
 * selection box to each row. onBindViewHolder fills a recycled row from the list entry at its
 * position and stores that position as a tag on the row and on the box. The shared onClick and
 * onLongClick handlers read the tag back and pass it to whichever listener the host registered.
 * Ticked rows are remembered by product, so scrolling keeps their mark, and leaving delete mode
 * forgets them.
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
import com.bravazo.wjhApp2.bean.CollectProduct;
import com.bravazo.wjhApp2.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectProListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener, View.OnLongClickListener {
    private Context context;
    private List<CollectProduct> lists;
    /**
     * Decides whether rows show the selection box; it changes only through setIsDeleteState.
     */
    private boolean isDeleteState = false;
    // Rows whose selection box is ticked, so a rebound row shows the mark it had.
    private List<CollectProduct> selectedRows = new ArrayList<>();

    public CollectProListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null or empty list is ignored and the previous list stays, so this cannot clear the
     * adapter. An accepted list is kept by reference and nothing is redrawn here.
     */
    public void setData(List<CollectProduct> collectProductList) {
        if (collectProductList != null && collectProductList.size() != 0) {
            this.lists = collectProductList;
        }
    }

    /**
     * Leaving delete mode drops every remembered selection, so the next delete mode starts with no
     * row ticked. The RecyclerView is not notified here, so rows on screen keep their old box
     * until the host refreshes them.
     */
    public void setIsDeleteState(boolean isDeleteState) {
        this.isDeleteState = isDeleteState;
        if (!isDeleteState) selectedRows.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_collect_pro_list, parent, false);
        return new CollectProViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position indexes straight into lists; getItemCount reports zero while lists is null, so
        // binding only happens once setData has accepted a list.
        CollectProduct cProduct = lists.get(position);
        CollectProViewHolder collectProViewHolder = null;
        if (holder instanceof RecyclerView.ViewHolder) {
            collectProViewHolder = (CollectProViewHolder) holder;
        }

        // The address is the product picture base, then a /120/ segment, then the item's picture
        // path.
        String url = HttpRequestURL.PIC_URL_PRODUCT + "/120/" + cProduct.getPicPath();
        LogUtil.e("task123", "collect.pro.imgUrl=" + url);
        // Glide is bound to the application context, so the load follows the application's
        // lifecycle rather than the screen's; the placeholder shows until the image arrives and
        // cross-fades in.
        Glide.with(context.getApplicationContext()).load(url)
                .apply(new RequestOptions().placeholder(R.drawable.photo_holder))
                .transition(new DrawableTransitionOptions().crossFade())
                .into(collectProViewHolder.item_collect_pro_iv);
        collectProViewHolder.item_collect_pro_tv.setText(cProduct.getTitle());
        collectProViewHolder.item_collect_pro_price_tv.setText("￥" + cProduct.getPrice());

        // The adapter handles clicks and long clicks for every row, and the tag set below tells it
        // which position was touched. A recycled row has its tag overwritten on each bind, so the
        // tag names the row's current position.
        collectProViewHolder.itemView.setOnClickListener(this);
        collectProViewHolder.itemView.setOnLongClickListener(this);
        collectProViewHolder.itemView.setTag(position);
        //collect_select_ll 是否选中
        collectProViewHolder.item_collect_select_ll.setSelected(selectedRows.contains(cProduct));
        // The box's selected state is restored from selectedRows by the list's contains, so by the
        // product's equals. Outside delete mode the box is removed from the layout with GONE and
        // gets no new handler or tag.
        if (isDeleteState) {
            collectProViewHolder.item_collect_select_ll.setVisibility(View.VISIBLE);
            collectProViewHolder.item_collect_select_ll.setOnClickListener(this);
            collectProViewHolder.item_collect_select_ll.setTag(position);
        } else {
            collectProViewHolder.item_collect_select_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // Rows and boxes share this handler, so the view id tells them apart: the box id goes to
        // the inner listener and every other id counts as a row click.
        switch (v.getId()) {
            case R.id.item_collect_select_ll:
                // The field has the same name as its type; Java resolves the name to the field
                // here, so this calls the registered listener.
                if (OnInnerClickListener != null) {
                    OnInnerClickListener.onInnerClick(v, (Integer) v.getTag());
                }
                // The listener has toggled the box; the row keeps what it now shows.
                if (v.isSelected()) selectedRows.add(lists.get((Integer) v.getTag()));
                else selectedRows.remove(lists.get((Integer) v.getTag()));
                break;
            default:
                if (onItemClickListener != null) {
                    //通过getTag获取条目位置
                    onItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
                break;

        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (onItemLongClickListener != null) {
            onItemLongClickListener.onItemLongClick(v, (Integer) v.getTag());
        }
        // Returning true consumes the long press even when no listener is set, so a long press
        // never also fires the row's click.
        return true;
    }

    public interface OnItemClickListener {
        /**
         * 自定义接口
         */
        void onItemClick(View v, int postion);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int postion);
    }

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnInnerClickListener OnInnerClickListener;

    public interface OnInnerClickListener {
        void onInnerClick(View v, int position);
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
     * Looks up the four row views once per inflated row, so each bind only sets their content.
     */
    private class CollectProViewHolder extends RecyclerView.ViewHolder {
        public ImageView item_collect_pro_iv;
        public TextView item_collect_pro_tv, item_collect_pro_price_tv;
        public LinearLayout item_collect_select_ll;

        public CollectProViewHolder(View itemView) {
            super(itemView);
            linkInt(itemView);
        }

        private void linkInt(View view) {
            item_collect_select_ll = view.findViewById(R.id.item_collect_select_ll);
            item_collect_pro_iv = view.findViewById(R.id.item_collect_pro_iv);
            item_collect_pro_tv = view.findViewById(R.id.item_collect_pro_tv);
            item_collect_pro_price_tv = view.findViewById(R.id.item_collect_pro_price_tv);
        }
    }
}
