/*
 * Shows the user's recruitment posts as collapsible cards. Each card header shows a title, a
 * second title and a status, and a tap on the card toggles a detail panel with the content, the
 * add date and two buttons. Open posts are stored by ID in expandedIds, so the open state follows
 * the data rather than the recycled view and survives a setData call with a list holding the same
 * IDs. The check and cancel buttons carry their position as a tag and go through this adapter's
 * onClick to the listener from setOnInnerClickListener.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.Recurit;
import com.bravazo.wjhApp2.util.TimeUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 我的招聘适配器
 */

public class RecuritAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    /**
     * Set by setData and held as given. Null means no rows, and the caller must notify the
     * RecyclerView after changing it.
     */
    private List<Recurit> lists;

    private Context context;

    //展开详情的招聘ID
    private Set<Integer> expandedIds = new HashSet<>();

    public RecuritAdapter(Context context){
        this.context = context;
    }

    public void setData(List<Recurit> lists){
        this.lists = lists;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // There is a single row type, so every holder is a RecuritViewHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recurit_my, parent,false);
        return new RecuritViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        // Declared final so the click listener created below can read this post's ID.
        final Recurit data = lists.get(position);
        if (holder instanceof RecuritViewHolder) {
            final RecuritViewHolder finalMyHolder = (RecuritViewHolder) holder;
            finalMyHolder.item_bigTitle_tv.setText(data.getTitle());
            finalMyHolder.item_smallTitle_tv.setText(data.getTitle2());
            finalMyHolder.item_state_tv.setText(data.getStrStatus());

            //点击条目展开或收起详情
            finalMyHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle reads the panel's current visibility, which the bind below sets
                    // from expandedIds, so the two stay in step. A tap on a closed card adds the
                    // ID and shows the panel with the downward arrow; a tap on an open card
                    // removes the ID and restores the right arrow.
                    if (finalMyHolder.item_detail_ll.getVisibility() == View.GONE) {
                        expandedIds.add(data.getID());
                        finalMyHolder.item_detail_ll.setVisibility(View.VISIBLE);
                        finalMyHolder.item_expend_iv.setImageResource(R.drawable.recurit_sanjiao_bottom);
                    } else {
                        expandedIds.remove(data.getID());
                        finalMyHolder.item_detail_ll.setVisibility(View.GONE);
                        finalMyHolder.item_expend_iv.setImageResource(R.drawable.recurit_sanjiao_right);
                    }
                }
            });

            // The row shows its own post's expanded state, so no state is carried over from an
            // earlier row and a refresh keeps a post the user opened open.
            if (expandedIds.contains(data.getID())) {
                finalMyHolder.item_detail_ll.setVisibility(View.VISIBLE);
                finalMyHolder.item_expend_iv.setImageResource(R.drawable.recurit_sanjiao_bottom);
            } else {
                finalMyHolder.item_detail_ll.setVisibility(View.GONE);
                finalMyHolder.item_expend_iv.setImageResource(R.drawable.recurit_sanjiao_right);
            }

            finalMyHolder.item_content_title_tv.setText(data.getTitle());
            // The add time is converted by TimeUtil.TimeToYMD before display.
            finalMyHolder.item_content_addTime_tv.setText(TimeUtil.TimeToYMD(data.getAddtime()));
            finalMyHolder.item_content_tv.setText(data.getContent());

            // Position tags let the shared onClick tell which row's button was pressed. They are
            // rewritten on each bind, so a recycled view reports its current row.
            finalMyHolder.item_check_btn.setTag(position);
            finalMyHolder.item_check_btn.setOnClickListener(this);
            // Status -1 hides the cancel button and leaves its tag and listener untouched. Any
            // other status shows the button and wires it to this row.
            if (data.getStatus() == -1) {
                finalMyHolder.item_cancel_btn.setVisibility(View.GONE);
            } else {
                finalMyHolder.item_cancel_btn.setVisibility(View.VISIBLE);
                finalMyHolder.item_cancel_btn.setTag(position);
                finalMyHolder.item_cancel_btn.setOnClickListener(this);
            }
        }
    }

    @Override
    public int getItemCount() {
        return lists==null?0:lists.size();
    }

    //内部view的单击事件
    @Override
    public void onClick(View v) {
        // With no listener, clicks are dropped. The caller tells check from cancel by the view it
        // receives.
        if (onInnerClickListener != null){
            onInnerClickListener.innerClick(v, (Integer) v.getTag());
        }
    }

    private OnInnerClickListener onInnerClickListener;

    public void setOnInnerClickListener(OnInnerClickListener onInnerClickListener){
        this.onInnerClickListener = onInnerClickListener;
    }
    public interface OnInnerClickListener{
        /**
         * Receives the pressed button and the row position tagged on it.
         */
        void innerClick(View v, int position);
    }

    /**
     * Caches the card's views once per row. All of them are looked up in item_recurit_my.
     */
    private class RecuritViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout expend_ll;
        private LinearLayout item_detail_ll;
        private ImageView item_expend_iv;
        private TextView item_bigTitle_tv;
        private TextView item_smallTitle_tv;
        private TextView item_state_tv;
        private TextView item_content_title_tv;
        private TextView item_content_addTime_tv;
        private TextView item_content_tv;
        private Button item_check_btn;
        private Button item_cancel_btn;

        public RecuritViewHolder(View view) {
            super(view);
            expend_ll = (LinearLayout) view.findViewById(R.id.expend_ll);
            item_detail_ll = (LinearLayout) view.findViewById(R.id.item_detail_ll);
            item_expend_iv = (ImageView) view.findViewById(R.id.item_expend_iv);
            item_bigTitle_tv = (TextView) view.findViewById(R.id.item_bigTitle_tv);
            item_smallTitle_tv = (TextView) view.findViewById(R.id.item_smallTitle_tv);
            item_state_tv = (TextView) view.findViewById(R.id.item_state_tv);
            item_content_title_tv = (TextView) view.findViewById(R.id.item_content_title_tv);
            item_content_addTime_tv = (TextView) view.findViewById(R.id.item_content_addTime_tv);
            item_content_tv = (TextView) view.findViewById(R.id.item_content_tv);
            item_check_btn = (Button) view.findViewById(R.id.item_check_btn);
            item_cancel_btn = (Button) view.findViewById(R.id.item_cancel_btn);

        }
    }
}
