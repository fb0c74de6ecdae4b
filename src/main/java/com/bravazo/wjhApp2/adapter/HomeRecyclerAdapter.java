/*
 * Builds a mixed home-screen feed in a RecyclerView from a list of maps, each carrying a "type"
 * string and a "value" (a HomeBase, or a list of them for the banner). updateList replaces the
 * data, getItemViewType turns each type string into a view type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder dispatches to a bind method chosen by holder class. One
 * footer row always follows the data. Image rows load pictures by code from the picture server
 * through Glide, and taps go to a single OnItemClickListener: onItemClick with a HomeBase for
 * content, onInnerClick for the five shortcut buttons. Under a GridLayoutManager, a span lookup
 * lets product and ad image cells share rows while every other row fills the width.
 */
package com.bravazo.wjhApp2.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.HomeBase;
import com.bravazo.wjhApp2.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    /**
     * View type ids; the same ids drive holder creation in onCreateViewHolder and span sizes in
     * the grid lookup, so a new type has to be handled in both places.
     */
    private static final int TYPE_BANNER = 1;
    private static final int TYPE_ADIMGS = 6;
    private static final int TYPE_NOMOREDATA = 7;
    private static final int TYPE_PRODUCTGROUP = 4;
    private static final int TYPE_ADHEAD = 5;
    private static final int TYPE_ACTIVITY = 3;
    private static final int TYPE_BUTTONS = 2;
    private Context context;
    /**
     * The adapter's own copy of the feed; updateList refills it instead of keeping the caller's
     * list.
     */
    private List<Map<String, Object>> list = new ArrayList<>();

    @Override
    public int getItemCount() {
        return list.size() + 1;
    } // 额外一项用于底部“没有更多数据”

    public HomeRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and copies in place, so later changes to the caller's list do not reach the adapter;
     * a null argument throws from addAll. Every row is then redrawn.
     */
    public void updateList(List<Map<String, Object>> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position equal to the data size is the appended footer, so it is checked before
        // list.get, which would be out of range there.
        if (position == list.size())
            return TYPE_NOMOREDATA;
        // The type must be a String; any value not listed below leaves itemViewType at -1, which
        // the second switch returns unchanged.
        String type = (String) list.get(position).get("type");

        int itemViewType = -1;
        switch (type) {
            case "banner":
                itemViewType = TYPE_BANNER;
                break;
            case "button":
                itemViewType = TYPE_BUTTONS;
                break;
            case "activity":
                itemViewType = TYPE_ACTIVITY;
                break;
            case "head":
                itemViewType = TYPE_PRODUCTGROUP;
                break;
            case "imgs":
                itemViewType = TYPE_ADIMGS;
                break;
            case "productgroup":
                itemViewType = TYPE_ADHEAD;
                break;
            default:
                break;
        }
        // Net mapping after both switches: "head" ends as TYPE_ADHEAD and "productgroup" as
        // TYPE_PRODUCTGROUP, since those two constants trade places in each switch; banner,
        // button, activity and imgs pass straight through.
        switch (itemViewType) {
            case TYPE_BANNER:
                return TYPE_BANNER;
            case TYPE_BUTTONS:
                return TYPE_BUTTONS;
            case TYPE_ACTIVITY:
                return TYPE_ACTIVITY;
            case TYPE_PRODUCTGROUP:
                return TYPE_ADHEAD;
            case TYPE_ADIMGS:
                return TYPE_ADIMGS;
            case TYPE_ADHEAD:
                return TYPE_PRODUCTGROUP;
            default:
                return -1;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // is attached; with any other manager no lookup is set.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Span sizes follow the same view types as the holders. On a grid of 6 spans,
                    // for example, a product group cell takes 3 and sits two to a row, an ad image
                    // takes 2 and sits three to a row, and banner, buttons, activity, head and
                    // footer rows take all 6.
                    int itemViewType = getItemViewType(position);
                    switch (itemViewType) {
                        case TYPE_PRODUCTGROUP:
                            return 3;
                        case TYPE_ADIMGS:
                            return 2;
                        case TYPE_BANNER:
                            return gridManager.getSpanCount();
                        case TYPE_ACTIVITY:
                            return gridManager.getSpanCount();
                        case TYPE_BUTTONS:
                            return gridManager.getSpanCount();
                        default:
                            return gridManager.getSpanCount();
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, so each holder made in onCreateViewHolder finds its bind
        // method; the footer holder matches none and gets no binding.
        if (holder instanceof BannerViewHolder)
            bindBannerVH((BannerViewHolder) holder, position);
        else if (holder instanceof ButtonViewHolder)
            bindButtonVH((ButtonViewHolder) holder);
        else if (holder instanceof ActivityViewHolder)
            bindActivityVH((ActivityViewHolder) holder, position);
        else if (holder instanceof ADHeadViewHolder)
            bindADHeadVH((ADHeadViewHolder) holder, position);
        else if (holder instanceof ProductGroupViewHolder)
            bindProductGroupVH((ProductGroupViewHolder) holder, position);
        else if (holder instanceof ADImgsViewHolder)
            bindADImgsVH((ADImgsViewHolder) holder, position);

    }

    private void bindProductGroupVH(ProductGroupViewHolder holder, int position) {

        // The "value" must be a HomeBase here; its code is appended to the upload path to form the
        // image URL.
        final HomeBase homeBase = (HomeBase) list.get(position).get("value");
        final String url = HttpRequestURL.PIC_URL + "/admin/upload/adfiles/" +homeBase.getCode();
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.photo_holder);
        DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.withCrossFade();
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(options)
                .transition(transitionOptions)
                .into(holder.item_type_content_iv);
        // The context must be an Activity for this cast. The square side is the screen width less
        // 12, halved: on a 1080 px screen, (1080 - 12) / 2 = 534 px.
        int screenWidth = DisplayUtil.getScreenWidth((Activity)context);
        int w = (screenWidth-6*2)/2;
        ViewGroup.LayoutParams layoutParams = holder.item_type_content_iv.getLayoutParams();
        layoutParams.height=w;
        layoutParams.width=w;
        holder.item_type_content_iv.setLayoutParams(layoutParams);

        // The click handler reports the HomeBase captured at bind time; the position tag is not
        // read by it.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(homeBase);
            }
        });
    }


    private void bindADImgsVH(ADImgsViewHolder holder, int position) {
        final HomeBase homeBase = (HomeBase) list.get(position).get("value");
        final String url = HttpRequestURL.PIC_URL + "/admin/upload/adfiles/" +homeBase.getCode();
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.photo_holder);
        DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.withCrossFade();
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(options)
                .transition(transitionOptions)
                .into(holder.item_type_content_iv);
        int screenWidth = DisplayUtil.getScreenWidth((Activity)context);
        // Same sizing as the product group cells but in thirds: on a 1080 px screen, (1080 - 18) /
        // 3 = 354 px per side.
        int w = (screenWidth-6*3)/3;
        ViewGroup.LayoutParams layoutParams = holder.item_type_content_iv.getLayoutParams();
        layoutParams.height=w;
        layoutParams.width=w;
        holder.item_type_content_iv.setLayoutParams(layoutParams);

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(homeBase);
            }
        });
    }

    private void bindActivityVH(ActivityViewHolder holder, int position) {
        final HomeBase homeBase = (HomeBase) list.get(position).get("value");
        final String url = HttpRequestURL.PIC_URL + "/admin/upload/adfiles/" +homeBase.getCode();

        // Unlike the two grid cell binds, this request adds an error drawable, so a failed load
        // shows photo_fail.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.photo_holder)
                .error(R.drawable.photo_fail);
        DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.withCrossFade();
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(options)
                .transition(transitionOptions)
                .into(holder.item_type_head_iv);

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(homeBase);
            }
        });
    }

    // banner头
    private void bindADHeadVH(ADHeadViewHolder holder, int position) {
        // Bound exactly like the activity row; the two differ only in the layout
        // onCreateViewHolder inflates for them.
        final HomeBase homeBase = (HomeBase) list.get(position).get("value");
        final String url = HttpRequestURL.PIC_URL + "/admin/upload/adfiles/" +homeBase.getCode();
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.photo_holder)
                .error(R.drawable.photo_fail);
        DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.withCrossFade();
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(options)
                .transition(transitionOptions)
                .into(holder.item_type_head_iv);

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(homeBase);
            }
        });
    }

    private void bindButtonVH(ButtonViewHolder holder) {
        // All five buttons share this adapter as their listener, and onClick tells them apart by
        // view id; rebinding simply replaces the same listener.
        holder.home_report_ll.setOnClickListener(this);
        holder.home_train_ll.setOnClickListener(this);
        holder.home_recruit_ll.setOnClickListener(this);
        holder.home_msg_ll.setOnClickListener(this);
        holder.home_device_ll.setOnClickListener(this);
    }

    private void bindBannerVH(BannerViewHolder holder, int position) {
        String baseUrl = HttpRequestURL.PIC_URL + "/admin/upload/adfiles/";
        // The banner's value is an unchecked cast to a list of HomeBase slides; a null or empty
        // list returns before any adapter or data is set on the banner.
        final List<HomeBase> slideLists = (List<HomeBase>) list.get(position).get("value");
        if(slideLists==null||slideLists.size()==0)
            return;
        // urls and point are built with one entry per slide, so the two lists handed to setData
        // have equal length.
        String[] urls = new String[slideLists.size()];
        String[] point = new String[slideLists.size()];
        for (int i = 0; i < slideLists.size(); i++) {
            urls[i] = baseUrl+ slideLists.get(i).getCode();
            point[i] = "";
        }
        // fillBannerItem receives one of the URLs built above as its model and loads it with Glide
        // into that page's ImageView.
        holder.item_type_slide.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.photo_holder)
                        .error(R.drawable.photo_fail);
                DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.withCrossFade();
                Glide.with(context.getApplicationContext())
                        .load(model)
                        .apply(options)
                        .transition(transitionOptions)
                        .into(itemView);
            }
        });
        holder.item_type_slide.setData(Arrays.asList(urls), Arrays.asList(point));

        // The click position indexes the same slideLists the URLs were built from, so the listener
        // gets the HomeBase behind the tapped slide.
        holder.item_type_slide.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                onItemClickListener.onItemClick(slideLists.get(position));
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each of the five shortcut ids forwards the clicked view unchanged to onInnerClick, so
        // the listener tells buttons apart by id; other ids, and any click while no listener is
        // set, are ignored.
        switch (v.getId())
        {
            case  R.id.home_device_ll:
            {
                if (onItemClickListener != null) {
                    onItemClickListener.onInnerClick(v);
                }
                break;
            }
            case R.id.home_msg_ll:{
                if (onItemClickListener != null) {
                    onItemClickListener.onInnerClick(v);
                }
                break;
            }
            case R.id.home_recruit_ll:
            {
                if (onItemClickListener != null) {
                    onItemClickListener.onInnerClick(v);
                }
                break;
            }
            case R.id.home_report_ll:
            {
                if (onItemClickListener != null) {
                    onItemClickListener.onInnerClick(v);
                }
                break;
            }

            case R.id.home_train_ll:
            {
                if (onItemClickListener != null) {
                    onItemClickListener.onInnerClick(v);
                }
                break;
            }
        }
    }

    /**
     * ActivityViewHolder and ADHeadViewHolder both look up item_type_head_iv; only the inflated
     * layout differs.
     */
    public class ActivityViewHolder extends RecyclerView.ViewHolder {
        ImageView item_type_head_iv;

        ActivityViewHolder(View itemView) {
            super(itemView);
            item_type_head_iv = itemView.findViewById(R.id.item_type_head_iv);
        }
    }

    public class ADHeadViewHolder extends RecyclerView.ViewHolder {
        ImageView item_type_head_iv;

        ADHeadViewHolder(View itemView) {
            super(itemView);
            item_type_head_iv = itemView.findViewById(R.id.item_type_head_iv);
        }
    }

    /**
     * Both grid cell holders use item_type_content_iv, whose width and height are set on every
     * bind.
     */
    public class ProductGroupViewHolder extends RecyclerView.ViewHolder {
        ImageView item_type_content_iv;

        ProductGroupViewHolder(View itemView) {
            super(itemView);
            item_type_content_iv = itemView.findViewById(R.id.item_type_content_iv);
        }
    }
    public class ADImgsViewHolder extends RecyclerView.ViewHolder {
        ImageView item_type_content_iv;

        ADImgsViewHolder(View itemView) {
            super(itemView);
            item_type_content_iv = itemView.findViewById(R.id.item_type_content_iv);
        }
    }
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        BGABanner item_type_slide;

        BannerViewHolder(View itemView) {
            super(itemView);
            item_type_slide = (BGABanner) itemView.findViewById(R.id.item_type_slide);
        }
    }

    public class ButtonViewHolder extends RecyclerView.ViewHolder {
        LinearLayout home_report_ll,home_train_ll,home_recruit_ll,home_msg_ll,home_device_ll;
        ButtonViewHolder(View itemView) {
            super(itemView);

            home_report_ll = (LinearLayout)itemView.findViewById(R.id.home_report_ll);
            home_train_ll = (LinearLayout)itemView.findViewById(R.id.home_train_ll);
            home_recruit_ll = (LinearLayout)itemView.findViewById(R.id.home_recruit_ll);
            home_msg_ll = (LinearLayout)itemView.findViewById(R.id.home_msg_ll);
            home_device_ll = (LinearLayout)itemView.findViewById(R.id.home_device_ll);
        }
    }

    /**
     * Must be set before content rows are tapped, since the content and banner click handlers call
     * it directly; only onClick checks it for null.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    //
    // Listener interface
    //
    public interface OnItemClickListener{
        /**
         * Receives the tapped content item, or for the banner the HomeBase of the tapped slide.
         */
        void onItemClick(HomeBase homeBase);

        /**
         * Receives the tapped shortcut button view.
         */
        void onInnerClick(View v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type not listed here, such as -1 from an unrecognized type
        // string, after the log line in the default branch.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_BANNER:
                view = LayoutInflater.from(context).inflate(R.layout.activity_home_slide,parent,false);
                holder = new BannerViewHolder(view);
                break;
            case TYPE_ACTIVITY:
                // Activity rows use the first head layout and ADHead rows the second, though their
                // holders have the same shape.
                view = LayoutInflater.from(context).inflate(R.layout.home_type__head1,parent,false);
                holder = new ActivityViewHolder(view);
                break;
            case TYPE_BUTTONS:
                view = LayoutInflater.from(context).inflate(R.layout.activity_home_type__button,parent,false);
                holder = new ButtonViewHolder(view);
                break;
            case TYPE_PRODUCTGROUP:
                view = LayoutInflater.from(context).inflate(R.layout.home_type_content1,parent,false);
                holder = new ProductGroupViewHolder(view);
                break;
            case TYPE_ADHEAD:
                view = LayoutInflater.from(context).inflate(R.layout.home_type__head2,parent,false);
                holder = new ADHeadViewHolder(view);
                break;
            case TYPE_ADIMGS:
                view = LayoutInflater.from(context).inflate(R.layout.home_type_content2,parent,false);
                holder = new ADImgsViewHolder(view);
                break;
            case  TYPE_NOMOREDATA:
                // The footer layout is inflated with no view lookups, since nothing is ever bound
                // into it.
                view = LayoutInflater.from(context).inflate(R.layout.item_nomoredata,parent,false);
                holder = new NoMoreDataViewHolder(view);
                break;
            default:
                Log.d("error","viewholder is null");
        }
        return holder;
    }
    public class NoMoreDataViewHolder extends RecyclerView.ViewHolder {

        NoMoreDataViewHolder(View itemView) {
            super(itemView);
        }

    }
}
