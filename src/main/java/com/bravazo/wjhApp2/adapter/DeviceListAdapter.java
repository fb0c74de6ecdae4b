/*
 * Lists devices by name and UUID and passes row taps and long presses, with the row's position, to
 * listeners the host sets. The list arrives once in the constructor and is held by reference, so
 * the host changes rows by editing that list and notifying the adapter.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.DeviceBase;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<DeviceBase> lists;

    public DeviceListAdapter(Context mContext, List<DeviceBase> lists) {
        this.mContext = mContext;
        this.lists = lists;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mview = LayoutInflater.from(mContext).inflate(R.layout.item_device_base, parent, false);
        return new DeviceHolder(mview);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceBase bean;
        DeviceHolder deviceHolder = null;
        if (holder instanceof DeviceHolder) {
            deviceHolder = (DeviceHolder) holder;
        }
        // A holder of any other type leaves the row unbound instead of failing on the cast.
        if (deviceHolder == null) return;
        bean = lists.get(position);
        String name = bean.getName();
        String uuid = bean.getUUID();
        // A missing or empty name, or the literal text "null", is replaced by a label numbered
        // from one, so position 0 shows 设备1.
        if (name == null || name.length() == 0 || "null".equals(name)) {
            name = "设备" + (position + 1);
        }
        // A missing UUID is shown blank rather than as the word null.
        if (uuid == null || uuid.length() == 0 || "null".equals(uuid)) {
            uuid = "";
        }
        deviceHolder.device_name_tv.setText(name);
        deviceHolder.device_uuid_tv.setText(uuid);

        //点击事件监听
        deviceHolder.itemView.setTag(position);
        // A new listener object is created on every bind; it reads the position from the tag set
        // just above, so it always matches this bind.
        deviceHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        });
        deviceHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, (Integer) v.getTag());
                }
                // Returning false leaves the long press unconsumed, so lifting the finger
                // afterwards also delivers a normal click to the same row.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    /**
     * Caches the name and UUID views of an inflated row.
     */
    class DeviceHolder extends RecyclerView.ViewHolder {
        TextView device_name_tv, device_uuid_tv;

        public DeviceHolder(View itemView) {
            super(itemView);
            device_name_tv = itemView.findViewById(R.id.device_name_tv);
            device_uuid_tv = itemView.findViewById(R.id.device_uuid_tv);
        }
    }

    public interface OnItemClickListener {
        /**
         * 自定义接口
         *
         * @param v       item component
         * @param postion item's postion
         */
        void onItemClick(View v, int postion);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int postion);
    }

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }
}
