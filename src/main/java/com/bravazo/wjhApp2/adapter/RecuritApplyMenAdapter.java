/*
 * Lists the people who applied to a recruitment post, one row each, with their name, application
 * date, mobile, address and remark. There is a single row type, so onCreateViewHolder always
 * returns MyViewHolder and onBindViewHolder casts without checking. setData stores the list as
 * given without notifying the RecyclerView, so the caller must trigger the refresh.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.RecuritApplyMen;
import com.bravazo.wjhApp2.util.TimeUtil;

import java.util.List;

/**
 * 招聘应聘人员适配器
 */

public class RecuritApplyMenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RecuritApplyMen> lists;

    private Context context;

    public RecuritApplyMenAdapter(Context context){
        this.context = context;
    }

    public void setData(List<RecuritApplyMen> lists){
        this.lists = lists;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_recurit_applymen, parent,false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        // Each text comes straight from the item; only the add time is converted, through
        // TimeUtil.TimeToYMD.
        RecuritApplyMen data = lists.get(position);

        MyViewHolder holder1 = (MyViewHolder) holder;
        holder1.item_name_tv.setText(data.getName());
        holder1.item_date_tv.setText(TimeUtil.TimeToYMD(data.getAddtime()));
        holder1.item_mobile_tv.setText(data.getMobile());
        holder1.item_address_tv.setText(data.getAddress());
        holder1.item_remark_tv.setText(data.getRemark());
    }

    @Override
    public int getItemCount() {
        // A null list, as before setData is first called, gives zero rows.
        return lists==null?0:lists.size();
    }

    /**
     * Looks up the five text views once when the row is created, so each bind only sets text.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView item_name_tv;
        private TextView item_date_tv;
        private TextView item_mobile_tv;
        private TextView item_address_tv;
        private TextView item_remark_tv;

        public MyViewHolder(View view) {
            super(view);
            item_name_tv = (TextView) view.findViewById(R.id.item_name_tv);
            item_date_tv = (TextView) view.findViewById(R.id.item_date_tv);
            item_mobile_tv = (TextView) view.findViewById(R.id.item_mobile_tv);
            item_address_tv = (TextView) view.findViewById(R.id.item_address_tv);
            item_remark_tv = (TextView) view.findViewById(R.id.item_remark_tv);

        }
    }
}
