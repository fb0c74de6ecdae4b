/*
 * Fills a ListView-style list of customer-service contacts from KefuInfo records, each row showing
 * a round avatar, the name followed by a full-width colon, and an underlined contact text. getView
 * reuses recycled rows through a ViewHolder kept in the row's tag. It loads the avatar with Glide
 * from the picture server when a head path is present and otherwise shows a bundled default image.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class KefuAdapter extends BaseAdapter {



    private Context context;
    private List<KefuInfo> lists;

    public KefuAdapter(Context context, List<KefuInfo> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getItem are not asked for any row.
        return this.lists == null ? 0 : this.lists.size();
    }

    @Override
    public Object getItem(int position) {
        return this.lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated and its views are looked up once; a recycled row reuses the
        // holder stored in its tag and skips the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_kefu,null);
            holder = new ViewHolder();

            holder.item_head_iv = (CircleImageView) convertView.findViewById(R.id.item_head_iv);
            holder.item_name_tv = (TextView) convertView.findViewById(R.id.item_name_tv);
            holder.item_mobile_tv = (TextView) convertView.findViewById(R.id.item_mobile_tv);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        KefuInfo kefuInfo = (KefuInfo) this.getItem(position);
        holder.item_name_tv.setText(kefuInfo.getName()+"：");
        holder.item_mobile_tv.setText(kefuInfo.getCoutent());
        // The underline bit is OR'd into the existing paint flags, so other flags stay set, and
        // repeating it on a recycled row changes nothing.
        holder.item_mobile_tv.getPaint().setFlags(holder.item_mobile_tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        //显示图片
        if(kefuInfo.getHeadPath()!=null&&kefuInfo.getHeadPath().length()>0) {
            String url = HttpRequestURL.PIC_URL + "/admin/upload/customerServicehead/" + kefuInfo.getHeadPath();
            LogUtil.e("task123", "kefuInfo.headpath.url=" + url);


            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.kefu);
            DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.withCrossFade();
            Glide.with(context.getApplicationContext())
                    .load(url)
                    .apply(options)
                    .transition(transitionOptions)
                    .into(holder.item_head_iv);
        } else {
            // Clearing cancels any load still aimed at this recycled view, so an earlier row's
            // avatar cannot arrive over the default image set next.
            Glide.with(context.getApplicationContext()).clear(holder.item_head_iv);
            holder.item_head_iv.setImageResource(R.drawable.kefu);
        }

        return convertView;
    }

    private class ViewHolder{
        CircleImageView item_head_iv;
        TextView item_name_tv;
        TextView item_mobile_tv;
    }
}
