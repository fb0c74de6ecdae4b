/*
 * Lists the products of an order for reviewing. Each row shows the product image and title, plus
 * either a commented marker or a tappable comment button, depending on isBuyerComment. The adapter
 * is the click listener for both the button and the whole row and routes taps by view id: the
 * button goes to the inner-click listener, the row to the item-click listener. Both receive the
 * row position read from the view's tag. setData only replaces the list reference, so callers must
 * notify changes.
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
import com.bravazo.wjhApp2.bean.OrderDetail;

import java.util.List;

public class OrderCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<OrderDetail> lists;
    public OrderCommentAdapter(Context c) {
        this.context = c;
    }

    public void setData(List<OrderDetail> list) {
        this.lists = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_order_more_comment, parent, false);
        return new CommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderDetail data = lists.get(position);
        // onCreateViewHolder only creates CommentViewHolder, so this check always passes here.
        if(holder instanceof CommentViewHolder){
            CommentViewHolder myHolder = (CommentViewHolder) holder;
            // Loads the product image at size segment 120, using the application context.
            String imgUrl = HttpRequestURL.PIC_URL_PRODUCT + "/120/" + data.getProductPic();
            Glide.with(context.getApplicationContext())
                    .load(imgUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.photo_holder))
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(myHolder.item_comment_pro_iv);
            myHolder.item_comment_pro_tv.setText(data.getProductTitle());
            // The two layouts are always toggled as a pair, so a recycled holder never shows both
            // states.
            if(data.isBuyerComment()){
                myHolder.item_comment_commented_ll.setVisibility(View.VISIBLE);
                myHolder.item_comment_comment_ll.setVisibility(View.GONE);
            }else {
                myHolder.item_comment_commented_ll.setVisibility(View.GONE);
                myHolder.item_comment_comment_ll.setVisibility(View.VISIBLE);
                // The comment button gets a position tag and listener only when the product has
                // not been commented yet.
                myHolder.item_comment_comment_ll.setTag(position);
                myHolder.item_comment_comment_ll.setOnClickListener(this);
            }

            // The whole row also carries its position, so the row is clickable in either state.
            myHolder.itemView.setTag(position);
            myHolder.itemView.setOnClickListener(this);
        }
    }

    private class CommentViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_comment_pro_iv;
        private TextView item_comment_pro_tv;
        private LinearLayout item_comment_comment_ll, item_comment_commented_ll;
        public CommentViewHolder(View itemView) {
            super(itemView);
            item_comment_pro_iv = (ImageView)itemView.findViewById(R.id.item_comment_pro_iv);
            item_comment_pro_tv = (TextView)itemView.findViewById(R.id.item_comment_pro_tv);
            item_comment_comment_ll = (LinearLayout)itemView.findViewById(R.id.item_comment_comment_ll);
            item_comment_commented_ll = (LinearLayout)itemView.findViewById(R.id.item_comment_commented_ll);
        }
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    public interface OnInnerClickListener {
        void onInnerClick(View view, int position);
    }

    private OnInnerClickListener onInnerClickListener;

    public void setOnInnerClickListener(OnInnerClickListener listener) {
        this.onInnerClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The comment button is matched by its own id; any other registered view, which here is
        // only the row itself, takes the default branch.
        switch(v.getId()){
            case R.id.item_comment_comment_ll:
                if(onInnerClickListener != null){
                    onInnerClickListener.onInnerClick(v, ((int)v.getTag()));
                }
                break;
            default:
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(v, ((int)v.getTag()));
                }
                break;
        }
    }
}
