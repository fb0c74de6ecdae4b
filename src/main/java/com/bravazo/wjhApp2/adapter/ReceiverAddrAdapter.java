/*
 * Lists receiver addresses in two row styles chosen per item. getItemViewType returns
 * DEFAULT_ADDRESS for items marked default and NORMAL_ADDRESS for the rest, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills whichever holder type it receives.
 * Buttons inside a row carry their position as a tag and share this adapter's onClick, which
 * passes the clicked view and the position to the listener from setOnInnerClickListener. The
 * caller tells the buttons apart by the view. setData only stores the list, so the caller must
 * notify the RecyclerView afterwards.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.ReceiverAddress;

import java.util.List;

/**
 *  收货地址适配器
 */

public class ReceiverAddrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder. The two
     * values only need to differ from each other.
     */
    private static final int DEFAULT_ADDRESS = 10; //默认地址
    private static final int NORMAL_ADDRESS = 11;//普通地址

    /**
     * Set through setData and held as given. Null means no rows.
     */
    private List<ReceiverAddress> lists;

    private Context context;

    public ReceiverAddrAdapter(Context context){
        this.context = context;
    }

    public void setData(List<ReceiverAddress> lists){
        this.lists = lists;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than DEFAULT_ADDRESS gets the normal layout, and NORMAL_ADDRESS is the
        // only other value getItemViewType returns.
        if (viewType != DEFAULT_ADDRESS){
            View view = LayoutInflater.from(context).inflate(R.layout.item_receiver_address,parent,false);
            return new ReceiverAddrViewHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_receiver_default_address,parent,false);
            return new ReceiverAddrDefaultViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by holder class, which matches the item because the holder was
        // created for this position's view type.
        ReceiverAddress receiverAddress = lists.get(position);
        //普通地址样式
        if (holder instanceof  ReceiverAddrViewHolder){
            ReceiverAddrViewHolder normalHolder = (ReceiverAddrViewHolder) holder;
            // In normal rows a null name or mobile shows a single space. Default rows pass these
            // values through unchanged.
            normalHolder.item_receiveraddr_name_tv.setText(receiverAddress.getName()==null?" ":receiverAddress.getName());
            normalHolder.item_receiveraddr_phone_tv.setText(receiverAddress.getMobile()==null?" ":receiverAddress.getMobile());
            // Normal rows separate province, city, district and town with spaces and append the
            // street address directly after the town: P, C, D, T and "No.1" give "P C D TNo.1".
            String addr = receiverAddress.getProvince() + " " + receiverAddress.getCity() + " " + receiverAddress.getDistrict() + " " + receiverAddress.getTown()+receiverAddress.getAddress();
            normalHolder.item_receiveraddr_addr_tv.setText(addr);
            //注册事件监听器
            normalHolder.item_receiveraddr_default_ll.setOnClickListener(this);
            normalHolder.item_receiveraddr_default_ll.setTag(position);
            normalHolder.item_receiveraddr_edit_ll.setOnClickListener(this);
            normalHolder.item_receiveraddr_edit_ll.setTag(position);
            normalHolder.item_receiveraddr_delete_ll.setOnClickListener(this);
            normalHolder.item_receiveraddr_delete_ll.setTag(position);
        }else if (holder instanceof ReceiverAddrDefaultViewHolder){
            ReceiverAddrDefaultViewHolder defaultHolder = (ReceiverAddrDefaultViewHolder) holder;
            defaultHolder.item_receiveraddr_default_name_tv.setText(receiverAddress.getName());
            defaultHolder.item_receiveraddr_default_phone_tv.setText(receiverAddress.getMobile());
            // The default row joins province, city and district with hyphens instead, giving
            // "P-C-D TNo.1". Only its edit and delete buttons get listeners here.
            String addr = receiverAddress.getProvince() + "-" + receiverAddress.getCity() + "-" + receiverAddress.getDistrict() + " " + receiverAddress.getTown()+receiverAddress.getAddress();
            defaultHolder.item_receiveraddr_default_addr_tv.setText(addr);
            //注册事件监听器
            defaultHolder.item_receiveraddr_default_edit_ll.setOnClickListener(this);
            defaultHolder.item_receiveraddr_default_edit_ll.setTag(position);
            defaultHolder.item_receiveraddr_default_delete_ll.setOnClickListener(this);
            defaultHolder.item_receiveraddr_default_delete_ll.setTag(position);
        }
    }

    //内部view的单击事件
    @Override
    public void onClick(View v) {
        // With no listener set, the click is dropped. Otherwise the cast relies on every clickable
        // view having received an Integer position tag in onBindViewHolder.
        if (onInnerClickListener == null){
            return;
        }
        onInnerClickListener.onInnerClick(v, (Integer) v.getTag());
    }

    private OnInnerClickListener onInnerClickListener;

    public void setOnInnerClickListener(OnInnerClickListener onInnerClickListener){
        this.onInnerClickListener = onInnerClickListener;
    }
    /**
     * Implemented by the screen: v identifies which button was pressed, and position indexes the
     * list passed to setData.
     */
    public interface OnInnerClickListener{
        void onInnerClick(View v,int position);
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows, so RecyclerView never asks getItemViewType, which reads the
        // list directly, for any position.
        return lists==null?0:lists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout follows isDefault on each item, so every item marked default gets the default
        // layout.
        if (lists.get(position).isDefault()){
            return DEFAULT_ADDRESS;
        }else {
            return NORMAL_ADDRESS;
        }
    }

    /**
     * Holds the normal layout's views, found once when the row is created.
     */
    public class ReceiverAddrViewHolder extends RecyclerView.ViewHolder {

        public TextView item_receiveraddr_name_tv;
        public TextView item_receiveraddr_phone_tv;
        public TextView item_receiveraddr_addr_tv;
        public LinearLayout item_receiveraddr_default_ll;
        public LinearLayout item_receiveraddr_edit_ll;
        public LinearLayout item_receiveraddr_delete_ll;

        public ReceiverAddrViewHolder(View itemView) {
            super(itemView);
            item_receiveraddr_name_tv = (TextView) itemView.findViewById(R.id.item_receiveraddr_name_tv);
            item_receiveraddr_phone_tv = (TextView) itemView.findViewById(R.id.item_receiveraddr_phone_tv);
            item_receiveraddr_addr_tv = (TextView) itemView.findViewById(R.id.item_receiveraddr_addr_tv);
            item_receiveraddr_default_ll = (LinearLayout) itemView.findViewById(R.id.item_receiveraddr_default_ll);
            item_receiveraddr_edit_ll = (LinearLayout) itemView.findViewById(R.id.item_receiveraddr_edit_ll);
            item_receiveraddr_delete_ll = (LinearLayout) itemView.findViewById(R.id.item_receiveraddr_delete_ll);
        }
    }

    /**
     * Holds the default layout's views, which have their own ids, separate from the normal
     * layout's.
     */
    public class ReceiverAddrDefaultViewHolder extends RecyclerView.ViewHolder {

        public TextView item_receiveraddr_default_name_tv;
        public TextView item_receiveraddr_default_phone_tv;
        public TextView item_receiveraddr_default_addr_tv;
        public LinearLayout item_receiveraddr_default_ll;
        public LinearLayout item_receiveraddr_default_edit_ll;
        public LinearLayout item_receiveraddr_default_delete_ll;

        public ReceiverAddrDefaultViewHolder(View itemView) {
            super(itemView);
            item_receiveraddr_default_name_tv = (TextView) itemView.findViewById(R.id.item_receiveraddr_default_name_tv);
            item_receiveraddr_default_phone_tv = (TextView) itemView.findViewById(R.id.item_receiveraddr_default_phone_tv);
            item_receiveraddr_default_addr_tv = (TextView) itemView.findViewById(R.id.item_receiveraddr_default_addr_tv);
            item_receiveraddr_default_ll = (LinearLayout) itemView.findViewById(R.id.item_receiveraddr_default_ll);
            item_receiveraddr_default_edit_ll = (LinearLayout) itemView.findViewById(R.id.item_receiveraddr_default_edit_ll);
            item_receiveraddr_default_delete_ll = (LinearLayout) itemView.findViewById(R.id.item_receiveraddr_default_delete_ll);
        }
    }

}
