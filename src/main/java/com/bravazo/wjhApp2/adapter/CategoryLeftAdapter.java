/*
 * Shows a column of category names with one highlighted: the row at selectPosition is bold on
 * white, the others normal on a light gray background. Tapping a name moves the highlight, redraws
 * all rows and passes that category to the listener. updateList replaces the contents and redraws.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.CategoryBase;

import java.util.ArrayList;
import java.util.List;

public class CategoryLeftAdapter extends RecyclerView.Adapter<CategoryLeftAdapter.CategoryLeftViewHolder> {

    private Context context;
    private List<CategoryBase> categoryBases;
    /**
     * Starts at 0, so the first category is highlighted before any tap; updateList does not reset
     * it.
     */
    private int selectPosition;//当前选中的position
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public CategoryLeftAdapter(Context c) {
        categoryBases = new ArrayList<>();
        context = c;
    }

    @Override
    public CategoryLeftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_category_left, parent, false);
        return new CategoryLeftViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryLeftViewHolder vh, int p) {
        CategoryBase categoryBase = categoryBases.get(p);
        vh.item_category_left_name.setText(categoryBase.getName());
        if (p == selectPosition) {
            vh.item_category_left_name.setSelected(true);
            vh.item_category_left_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            vh.item_category_left_name.setBackgroundColor(Color.WHITE);
        } else {
            vh.item_category_left_name.setSelected(false);
            vh.item_category_left_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            vh.item_category_left_name.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
        }
    }

    @Override
    public int getItemCount() {
        return categoryBases.size();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to l do not show; l must be
     * non-null.
     */
    public void updateList(List<CategoryBase> l) {
        categoryBases.clear();
        categoryBases.addAll(l);
        notifyDataSetChanged();
    }

    class CategoryLeftViewHolder extends RecyclerView.ViewHolder {
        TextView item_category_left_name;

        CategoryLeftViewHolder(View v) {
            super(v);
            item_category_left_name = v.findViewById(R.id.item_category_left_name);
            item_category_left_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time so the position stays right after inserts or moves;
                    // NO_POSITION means the row is being removed or not yet laid out, and the tap
                    // is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    selectPosition = position;
                    // A full refresh repaints both the old and the new highlighted row.
                    notifyDataSetChanged();
                    // listener must be set before the first tap.
                    listener.onLeftClickID(categoryBases.get(selectPosition));
                }
            });

        }
    }

    public interface OnItemClickListener {
        void onLeftClickID(CategoryBase categoryBase);
    }
}
