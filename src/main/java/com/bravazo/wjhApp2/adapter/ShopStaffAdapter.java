/*
 * Shows customer-service staff as item_qq_staff rows that display each staff member's name.
 * Tapping a row passes that staff member's account to the CallQQListener given to the constructor.
 * refresh swaps in a new list and redraws, and a null list shows no rows.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.ShopStaff;
import com.bravazo.wjhApp2.inter.CallQQListener;

import java.util.List;

/**
 * 客服QQ列表适配器。
 */
public class ShopStaffAdapter extends RecyclerView.Adapter<ShopStaffAdapter.Myholder> {
    /**
     * Kept by reference, so changes the caller makes to this list show after the next notify.
     */
    private List<ShopStaff> shopStaffs;//客服QQ集合。
    private Context context;//上下文
    private CallQQListener callQQListener;//点击回调接口。

    public ShopStaffAdapter(List<ShopStaff> shopStaffs,Context context,CallQQListener callQQListener){
        this.shopStaffs = shopStaffs;
        this.context = context;
        this.callQQListener = callQQListener;
    }

    @Override
    public Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_qq_staff,parent,false);
        return new Myholder(view);
    }

    @Override
    public void onBindViewHolder(Myholder holder, int position) {
        // Final so the click handler can capture this row's staff entry.
        final ShopStaff shopStaff = shopStaffs.get(position);
        holder.name.setText(shopStaff.getName());


        // The tap area is the inner LinearLayout, not the whole row.
        holder.item_qq_staff_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the account string is handed over; the name is used for display only.
                callQQListener.callQQ(shopStaff.getAccount());//点击的回调接口。
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no row is bound before a list is supplied.
        return shopStaffs==null?0:shopStaffs.size();
    }

    public void refresh(List<ShopStaff> shopStaffs){
        // Replaces the reference rather than copying it, and redraws every row.
        this.shopStaffs = shopStaffs;
        notifyDataSetChanged();
    }

    public class Myholder extends RecyclerView.ViewHolder{
        private TextView name;//客服名称。
        private LinearLayout item_qq_staff_ll;//点击事件布局。

        public Myholder(View view) {
            super(view);
            name = (TextView)view.findViewById(R.id.item_qq_staff_name);
            item_qq_staff_ll = (LinearLayout) view.findViewById(R.id.item_qq_staff_ll);
        }
    }


}
