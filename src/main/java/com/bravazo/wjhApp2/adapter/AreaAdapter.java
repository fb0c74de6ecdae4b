/*
 * Lists AreaData names, one row each, reusing row views through a holder kept in each view's tag.
 * isClear either replaces or extends the backing list and then refreshes the list view.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.AreaData;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends BaseAdapter {

    private Context mConext;
    private List<AreaData> mList = new ArrayList<>();
    private LayoutInflater mInflater;
    private static boolean isClick = false;
    private boolean isVisiable = false;
    private int position;

    public AreaAdapter(Context mConext, List<AreaData> mList) {
        super();
        this.mConext = mConext;
        // The caller's list itself is kept, not a copy, so isClear's clear and addAll change the
        // caller's list too.
        this.mList = mList;

        mInflater = LayoutInflater.from(mConext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        // Inflates only when no recycled view is given; the holder in the tag means findViewById
        // runs once per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_area, parent, false);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        holder.item_area_addr_tv.setText(mList.get(position).getName());

        return convertView;
    }

    /**
     * True replaces the rows with mList2, false appends; for example, three rows plus two with
     * false gives five.
     */
    public void isClear(boolean flag, List<AreaData> mList2) {
        if (flag) {
            mList.clear();
        }
        mList.addAll(mList2);
        this.notifyDataSetChanged();
    }

    class MyViewHolder {
        private TextView item_area_addr_tv;
        private ImageView item_area_check_iv;

        public MyViewHolder(View view) {
            item_area_addr_tv = (TextView) view.findViewById(R.id.item_area_addr_tv);
            item_area_check_iv = (ImageView) view.findViewById(R.id.item_area_check_iv);

        }
    }


}
