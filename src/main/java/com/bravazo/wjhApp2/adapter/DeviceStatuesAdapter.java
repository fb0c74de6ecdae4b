/*
 * Shows a list of DeviceStatue records in a RecyclerView, one row per record with a name, a value
 * and a unit taken from the bean's getters. onCreateViewHolder inflates the row layout, and
 * DeviceStatuesHolder caches its three text views. onBindViewHolder fills those views and wires a
 * click handler that reports the row position to an optional OnItemClickListener. The listener may
 * be set at any time, because it is read only when a click happens.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.DeviceStatue;

import java.util.List;

public class DeviceStatuesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, kept by reference rather than copied; a null list gives an item count of zero.
     */
    private List<DeviceStatue> lists;
    private Context mContext;

    public DeviceStatuesAdapter(Context context, List<DeviceStatue> lists) {
        this.mContext = context;
        this.lists = lists;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_device_statue1, parent, false);
        DeviceStatuesAdapter.DeviceStatuesHolder holder = new DeviceStatuesAdapter.DeviceStatuesHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderx, int position) {
        DeviceStatuesAdapter.DeviceStatuesHolder holder=null;
        if(holderx instanceof DeviceStatuesHolder){
            holder=(DeviceStatuesHolder)holderx;
        }



        if(holder == null)
        {
            return;
        }

        DeviceStatue deviceStatue = lists.get(position);
        String chineseName = deviceStatue.getChineseName();
        String unit = deviceStatue.getUnit();
        String formatValue = deviceStatue.getFormatValue();

        // Null, empty and the literal text "null" are all shown as blank, so a unit of "null"
        // renders as just the space prefix added below.
        if (chineseName == null || chineseName.length() == 0 || "null".equals(chineseName)) {
            chineseName = "";
        }

        if (unit == null || unit.length() == 0 || "null".equals(unit)) {
            unit = "";
        }

        if (formatValue == null || formatValue.length() == 0 || "null".equals(formatValue)) {
            formatValue = "";
        }

        holder.device_statue_name_tv.setText(chineseName);
        // The leading space separates the unit from the value; with an empty unit the view shows
        // only that space.
        holder.device_statue_unit_tv.setText(" "+unit);
        holder.device_statue_value_tv.setText(formatValue);
        // The position is stored as the row's tag and read back in onClick, so the listener
        // receives the index from the latest bind of this recycled view.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, (int)v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.lists == null ? 0 : this.lists.size();
    }

    class DeviceStatuesHolder extends RecyclerView.ViewHolder  {

        TextView device_statue_name_tv;
        TextView device_statue_unit_tv;
        TextView device_statue_value_tv;

        public DeviceStatuesHolder(View itemView) {
            super(itemView);

            device_statue_name_tv = (TextView) itemView.findViewById(R.id.device_statue_name_tv);
            device_statue_unit_tv = (TextView) itemView.findViewById(R.id.device_statue_unit_tv);
            device_statue_value_tv = (TextView) itemView.findViewById(R.id.device_statue_value_tv);
        }
    }

    /**
     * Optional; onClick checks it for null, so clicks are ignored until a listener is set.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //
    // Listener interface
    //
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
