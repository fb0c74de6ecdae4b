/*
 * Shows a RecyclerView list of KefuInfo entries and reports row taps by position. Each row has a
 * round head image, a name label and underlined content text. onCreateViewHolder inflates
 * item_kefu into a MyViewHolder, and onBindViewHolder fills it from the list entry at that
 * position, loading the head image with Glide. The list is kept by reference from the constructor.
 * The click callback is read at tap time, so setOnItemClickListenner may be called before or after
 * rows are bound.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.KefuInfo;
import com.bravazo.wjhApp2.util.LogUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class KefuRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<KefuInfo> lists;

    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    private OnItemClickListenner onItemClickListenner;


    public void setOnItemClickListenner(OnItemClickListenner onItemClickListenner) {
        this.onItemClickListenner = onItemClickListenner;
    }

    public KefuRvAdapter(Context context, List<KefuInfo> lists){
        this.context = context;
        this.lists = lists;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.item_kefu, parent, false);
        RecyclerView.ViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder viewHolder =(MyViewHolder) holder;
        KefuInfo kefuInfo =lists.get(position);
        // A full-width colon is appended, so a name "Support" shows as "Support：".
        viewHolder.item_name_tv.setText(kefuInfo.getName() + "：");
        viewHolder.item_mobile_tv.setText(kefuInfo.getCoutent());
        //设置文字下划线
        viewHolder.item_mobile_tv.getPaint().setFlags(viewHolder.item_mobile_tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Only a non-null, non-empty head path is loaded; it is appended to PIC_URL and the
        // customer-service head folder to form the URL.
        if((kefuInfo.getHeadPath()!=null)&&(kefuInfo.getHeadPath().length()>0)){
            String url= HttpRequestURL.PIC_URL+"/admin/upload/customerServicehead/"+kefuInfo.getHeadPath();
            LogUtil.e("task123","kefuInfo.headpath.url="+url);
            //使用glide下载并加载图片
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.kefu);
            DrawableTransitionOptions transitionOptions = new  DrawableTransitionOptions().crossFade();
            // The application context ties the request to the app rather than an activity; the
            // kefu drawable shows until the image arrives.
            Glide.with(context.getApplicationContext()).load(url).apply(options).transition(transitionOptions).into(viewHolder.item_head_iv);
        } else {
            // Clearing cancels any load started when this recycled view showed another row, so
            // that load cannot later replace the default image set next.
            Glide.with(context.getApplicationContext()).clear(viewHolder.item_head_iv);
            viewHolder.item_head_iv.setImageResource(R.drawable.kefu);
        }

        //点击条目时，若设置了回调则通知回调
        viewHolder.itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (onItemClickListenner != null){
                    // position is the value captured at bind time, so the callback gets the index
                    // this row had when it was last bound.
                    onItemClickListenner.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return (lists == null) ? 0 : lists.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder{
        CircleImageView item_head_iv;
        TextView item_name_tv,item_mobile_tv;
        public MyViewHolder(View itemView) {
            super(itemView);

            item_head_iv = itemView.findViewById(R.id.item_head_iv);
            item_name_tv = itemView.findViewById(R.id.item_name_tv);
            item_mobile_tv = itemView.findViewById(R.id.item_mobile_tv);
        }
    }


    public interface OnItemClickListenner{
        void onItemClick (int position);
    }

}
