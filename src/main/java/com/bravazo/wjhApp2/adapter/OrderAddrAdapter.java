/*
 * Lists receiver addresses in a RecyclerView and marks the one matching the address given to
 * setOrderAddr. An entry whose isDefault is true gets its own layout and holder. getItemViewType
 * picks the type from isDefault, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder fills in the name, phone and joined address text, and shows the selection
 * marker by comparing IDs. Taps on rows and edit icons carry the row position as tag and are
 * routed by onClick to one of two listeners. setData and setOrderAddr only store values, so rows
 * change on their next bind.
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

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.ReceiverAddress;

import java.util.List;

public class OrderAddrAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<ReceiverAddress> lists;
    /**
     * The address chosen for the order; while it is null, no row shows the selection marker.
     */
    private ReceiverAddress oderAddr=null;

    //定义常量
    private static final int DEFAULT_ADDRESS = 10;
    private static final int NORMAL_ADDRESS =11;

    public OrderAddrAdapter(Context context){
        this.context=context;
    }

    public  void setData(List<ReceiverAddress> lists){
        this.lists = lists;
    }

    public void setOrderAddr(ReceiverAddress od){
        this.oderAddr=od;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        //依据viewType返回不同的ViewHolder
        RecyclerView.ViewHolder holder;
        // Any type other than DEFAULT_ADDRESS, NORMAL_ADDRESS included, gets the ordinary layout.
        if(viewType!=DEFAULT_ADDRESS){
            View view = layoutInflater.inflate(R.layout.item_receiver_address1, parent, false);
            holder = new ReceiverAddrViewHolder(view);
        }else{
            //默认地址
            View view = layoutInflater.inflate(R.layout.item_receiver_default_address1, parent, false);
            holder = new ReceiverAddrDefaultViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReceiverAddress address = lists.get(position);
        if(holder instanceof ReceiverAddrViewHolder){
            ReceiverAddrViewHolder viewHolder = (ReceiverAddrViewHolder) holder;
            // A null name or phone shows as a single space here; the default-address branch below
            // passes the values through without this substitution.
            String name = address.getName()==null?" ":address.getName();
            viewHolder.item_receiveraddr_name_tv.setText(name);
            String phone = address.getMobile()==null?" ":address.getMobile();
            viewHolder.item_receiveraddr_phone_tv.setText(phone);


            // Province, city and district are joined with spaces, but town and street address are
            // joined directly: parts A, B, C, D, E give "A B C DE".
            String addrDetail =address.getProvince()+" "+address.getCity()+" "+address.getDistrict()+" "+address.getTown()+address.getAddress()
            ;

            viewHolder.item_receiveraddr_addr_tv.setText(addrDetail);
            // The marker shows only when an order address is set and its ID equals this row's ID.
            if((oderAddr!=null)&&(oderAddr.getID()==address.getID())){
                viewHolder.order_addr_select_ll.setVisibility(View.VISIBLE);
            }else{
                viewHolder.order_addr_select_ll.setVisibility(View.GONE);
            }
            // The edit icon and the whole row both use this adapter as listener, with the position
            // tag refreshed on every bind.
            viewHolder.order_addr_edit_iv.setOnClickListener(this);
            viewHolder.order_addr_edit_iv.setTag(position);
            viewHolder.itemView.setOnClickListener(this);
            viewHolder.itemView.setTag(position);


        }else if(holder instanceof ReceiverAddrDefaultViewHolder){
            ReceiverAddrDefaultViewHolder  defaultViewHolder = (ReceiverAddrDefaultViewHolder) holder;
            defaultViewHolder.item_receiveraddr_default_name_tv.setText(address.getName());
            defaultViewHolder.item_receiveraddr_default_phone_tv.setText(address.getMobile());
            // The default layout joins province, city and district with hyphens, so the same parts
            // give "A-B-C DE".
            String addrDetail =address.getProvince()+"-"+address.getCity()+"-"+address.getDistrict()+" "+address.getTown()+address.getAddress()
                    ;

            defaultViewHolder.item_receiveraddr_default_addr_tv.setText(addrDetail);
            if((oderAddr!=null)&&(oderAddr.getID()==address.getID())){
                defaultViewHolder.order_addr_default_select_ll.setVisibility(View.VISIBLE);
            }else{
                defaultViewHolder.order_addr_default_select_ll.setVisibility(View.GONE);
            }

            defaultViewHolder.order_addr_default_edit_iv.setOnClickListener(this);
            defaultViewHolder.order_addr_default_edit_iv.setTag(position);
            defaultViewHolder.itemView.setOnClickListener(this);
            defaultViewHolder.itemView.setTag(position);

        }
    }

    @Override
    public void onClick(View v) {

        // Edit icons from either layout go to onInnerClickListener, and other views, such as the
        // row itself, go to onItemClickListener; if the needed listener is null, the method
        // returns without doing anything.
        switch (v.getId()) {

            case R.id.order_addr_edit_iv:
            case R.id.order_addr_default_edit_iv:
                if (onInnerClickListener == null) {
                    return;
                }
                onInnerClickListener.onInnerClick(v, (int) v.getTag());
                break;
            default:
                if (onItemClickListener == null) {
                    return;
                }
                onItemClickListener.onItemClick(v, (int) v.getTag());
                break;
        }
    }

    //--------------------setOnInnerClickListener---------------
    private OnInnerClickListener onInnerClickListener;

    public void setOnInnerClickListener(OnInnerClickListener onInnerClickListener) {
        this.onInnerClickListener = onInnerClickListener;
    }

    public interface OnInnerClickListener {
        void onInnerClick(View v, int position);
    }

    //--------------------setOnItemClickListener-------------------
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }



    @Override
    public int getItemCount() {
        return (lists == null) ? 0 : lists.size();
    }


    @Override
    public int getItemViewType(int position) {

        // RecyclerView only asks for positions below getItemCount, so a null list, with a count of
        // 0, is never indexed here.
        boolean flag = lists.get(position).isDefault();
        if (flag){
            return DEFAULT_ADDRESS;
        }else{
            return NORMAL_ADDRESS;
        }
    }


    /**
     * Views of an ordinary address row, looked up once per holder.
     */
    public class ReceiverAddrViewHolder extends RecyclerView.ViewHolder{
        public TextView item_receiveraddr_name_tv,item_receiveraddr_phone_tv,
                item_receiveraddr_addr_tv;
        public ImageView order_addr_edit_iv;
        private LinearLayout order_addr_select_ll;


        public ReceiverAddrViewHolder(View itemView) {
            super(itemView);
            item_receiveraddr_name_tv = itemView.findViewById(R.id.item_receiveraddr_name_tv);
            item_receiveraddr_phone_tv = itemView.findViewById(R.id.item_receiveraddr_phone_tv);
            item_receiveraddr_addr_tv = itemView.findViewById(R.id.item_receiveraddr_addr_tv);
            order_addr_edit_iv= itemView.findViewById(R.id.order_addr_edit_iv);
            order_addr_select_ll= itemView.findViewById(R.id.order_addr_select_ll);
        }
    }
    /**
     * Views of the default-address row; its ids differ from the ordinary row's, so onClick lists
     * both edit-icon ids.
     */
    public class ReceiverAddrDefaultViewHolder extends RecyclerView.ViewHolder{
        public TextView item_receiveraddr_default_name_tv,item_receiveraddr_default_phone_tv,
                item_receiveraddr_default_addr_tv;
        public ImageView order_addr_default_edit_iv;

        private LinearLayout order_addr_default_select_ll;

        public ReceiverAddrDefaultViewHolder(View itemView) {
            super(itemView);
            item_receiveraddr_default_name_tv = itemView.findViewById(R.id.item_receiveraddr_default_name_tv);
            item_receiveraddr_default_phone_tv = itemView.findViewById(R.id.item_receiveraddr_default_phone_tv);
            item_receiveraddr_default_addr_tv = itemView.findViewById(R.id.item_receiveraddr_default_addr_tv);
            order_addr_default_edit_iv = itemView.findViewById(R.id.order_addr_default_edit_iv);
            order_addr_default_select_ll = itemView.findViewById(R.id.order_addr_default_select_ll);
        }
    }

}
