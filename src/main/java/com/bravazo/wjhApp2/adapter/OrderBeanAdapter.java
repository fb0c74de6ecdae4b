/*
 * Renders one card per OrderBean in a RecyclerView. Each card shows the shop name and then one of
 * two layouts: a detailed row for a single cart item, or up to four thumbnails with a summed item
 * count. Each card also has a buyer-message EditText. Text typed into that box is kept in msgMap,
 * keyed by shop id, so it survives view recycling and is put back on every bind. saveBuyerMsg
 * later joins all stored messages into one key=value string. Taps on the thumbnail strip go, with
 * the bound position, to the listener set through setOnInnerClickListener.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.CarBase;
import com.bravazo.wjhApp2.bean.OrderBean;
import com.bravazo.wjhApp2.util.NumTransferUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter is also the click listener for every row's thumbnail strip, so one instance serves
 * all rows.
 */
public class OrderBeanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Held by reference, not copied; while it is null, getItemCount reports zero.
     */
    private List<OrderBean>	lists;
    public OrderBeanAdapter(Context c) {
        this.context = c;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the rows to redraw.
     */
    public void setData(List<OrderBean> list) {
        this.lists = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_orderbean, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared final because the TextWatcher created below captures it to know which shop id
        // to write under.
        final OrderBean data = lists.get(position);
        MyViewHolder myHolder = (MyViewHolder) holder;
        myHolder.order_detail_shopName_tv.setText(data.getShopName());
        List<CarBase> cars = data.getCars();
        int carsSize = cars.size();
        // Only exactly one cart item uses the detailed row. Any other size, including zero, falls
        // to the thumbnail branch; with zero items, all four images stay hidden and the total
        // shows 0.
        if(carsSize == 1) {
            myHolder.order_pro_one_ll.setVisibility(View.VISIBLE);
            myHolder.order_pro_more_ll.setVisibility(View.GONE);

            CarBase carBase = cars.get(0);
            // The single-item row asks for the 120 size segment, while thumbnails below use 60;
            // for a picture name p the URL is PIC_URL_PRODUCT/120/p.
            String imgUrl = HttpRequestURL.PIC_URL_PRODUCT + "/120/" + carBase.getProductPic();
            Glide.with(context)
                    .load(imgUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.photo_holder))
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(myHolder.order_pro_one_iv);
            myHolder.order_pro_one_content_tv.setText(carBase.getProductTitle());
            myHolder.order_pro_one_price_tv.setText("￥" + NumTransferUtil.trans2point(carBase.getPrice()));
            myHolder.order_pro_one_count_tv.setText("X" + carBase.getCount());
        }else {
            myHolder.order_pro_one_ll.setVisibility(View.GONE);
            myHolder.order_pro_more_ll.setVisibility(View.VISIBLE);

            // All four slots are reset first because holders are recycled. Without this, a row
            // that last showed four images would keep stale thumbnails when rebound with two.
            // INVISIBLE rather than GONE keeps each slot's space in the layout.
            myHolder.order_pro_more_iv1.setVisibility(View.INVISIBLE);
            myHolder.order_pro_more_iv2.setVisibility(View.INVISIBLE);
            myHolder.order_pro_more_iv3.setVisibility(View.INVISIBLE);
            myHolder.order_pro_more_iv4.setVisibility(View.INVISIBLE);
            String imgUrl;
            // The thresholds are cumulative: three items turn on slots 1 to 3, and five or more
            // items still show only the first four.
            if(carsSize >= 2) {
                myHolder.order_pro_more_iv1.setVisibility(View.VISIBLE);
                myHolder.order_pro_more_iv2.setVisibility(View.VISIBLE);

                CarBase carBase1 = cars.get(0);
                imgUrl = HttpRequestURL.PIC_URL_PRODUCT + "/60/" + carBase1.getProductPic();
                Glide.with(context)
                        .load(imgUrl)
                        .apply(new RequestOptions().placeholder(R.drawable.photo_holder))
                        .transition(new DrawableTransitionOptions().crossFade())
                        .into(myHolder.order_pro_more_iv1);
                CarBase carBase2 = cars.get(1);
                imgUrl = HttpRequestURL.PIC_URL_PRODUCT + "/60/" + carBase2.getProductPic();
                Glide.with(context)
                        .load(imgUrl)
                        .apply(new RequestOptions().placeholder(R.drawable.photo_holder))
                        .transition(new DrawableTransitionOptions().crossFade())
                        .into(myHolder.order_pro_more_iv2);
            }
            if(carsSize >= 3) {
                myHolder.order_pro_more_iv3.setVisibility(View.VISIBLE);
                CarBase carBase3 = cars.get(2);
                imgUrl = HttpRequestURL.PIC_URL_PRODUCT + "/60/" + carBase3.getProductPic();
                Glide.with(context)
                        .load(imgUrl)
                        .apply(new RequestOptions().placeholder(R.drawable.photo_holder))
                        .transition(new DrawableTransitionOptions().crossFade())
                        .into(myHolder.order_pro_more_iv3);
            }
            if(carsSize >= 4) {
                myHolder.order_pro_more_iv4.setVisibility(View.VISIBLE);
                CarBase carBase4 = cars.get(3);
                imgUrl = HttpRequestURL.PIC_URL_PRODUCT + "/60/" + carBase4.getProductPic();
                Glide.with(context)
                        .load(imgUrl)
                        .apply(new RequestOptions().placeholder(R.drawable.photo_holder))
                        .transition(new DrawableTransitionOptions().crossFade())
                        .into(myHolder.order_pro_more_iv4);
            }

            // The position is stored as the tag so onClick can report which row was tapped. It is
            // set again on each bind because a recycled holder may now sit at another position.
            myHolder.order_pro_more_show_ll.setTag(position);
            myHolder.order_pro_more_show_ll.setOnClickListener(this);

            // Sums the per-item counts, not the number of entries: items with counts 2 and 3 give
            // a total of 5.
            int countSum = 0;
            for (CarBase car : cars) {
                countSum += car.getCount();
            }
            myHolder.order_pro_more_count_tv.setText("共" + countSum + "件");
        }

        // The previous bind's watcher must be detached before setText. Otherwise, setting the
        // restored text would fire it and write this text under the shop id of the order the
        // holder showed before.
        if (myHolder.msgWatcher != null) {
            myHolder.buyer_msg_et.removeTextChangedListener(myHolder.msgWatcher);
        }
        // A shop with no stored message gets null from the map, which leaves the box empty.
        myHolder.buyer_msg_et.setText(msgMap.get(data.getShopId() + ""));
        // A fresh watcher is made on each bind, so edits land under the shop id of the order now
        // shown.
        myHolder.msgWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text is stored and empty text removes the entry. Entries are keyed by
                // shop id, so the last text written for a shop replaces any earlier one.
                if (s.length() > 0) {
                    msgMap.put( data.getShopId()+ "", s.toString());
                } else {
                    msgMap.remove(data.getShopId() + "");
                }
            }
        };
        myHolder.buyer_msg_et.addTextChangedListener(myHolder.msgWatcher);
    }

    /**
     * Caches the card's views once per inflated layout, so binds don't repeat findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView order_detail_shopName_tv, order_pro_one_content_tv, order_pro_one_price_tv, order_pro_one_count_tv, order_pro_more_count_tv;
        private ImageView order_pro_one_iv, order_pro_more_iv1, order_pro_more_iv2, order_pro_more_iv3, order_pro_more_iv4;
        private LinearLayout order_pro_one_ll, order_pro_more_ll, order_pro_more_show_ll;
        private EditText buyer_msg_et;
        /**
         * The watcher currently attached to buyer_msg_et, kept so the next bind can remove it.
         */
        private TextWatcher msgWatcher;
        public MyViewHolder(View itemView) {
            super(itemView);
            order_detail_shopName_tv = (TextView) itemView.findViewById(R.id.order_detail_shopName_tv);

            order_pro_one_ll = (LinearLayout)itemView.findViewById(R.id.order_pro_one_ll);
            order_pro_one_iv = (ImageView) itemView.findViewById(R.id.order_pro_one_iv);
            order_pro_one_content_tv = (TextView) itemView.findViewById(R.id.order_pro_one_content_tv);
            order_pro_one_price_tv = (TextView) itemView.findViewById(R.id.order_pro_one_price_tv);
            order_pro_one_count_tv = (TextView) itemView.findViewById(R.id.order_pro_one_count_tv);

            order_pro_more_ll = (LinearLayout) itemView.findViewById(R.id.order_pro_more_ll);
            order_pro_more_iv1 = (ImageView) itemView.findViewById(R.id.order_pro_more_iv1);
            order_pro_more_iv2 = (ImageView) itemView.findViewById(R.id.order_pro_more_iv2);
            order_pro_more_iv3 = (ImageView) itemView.findViewById(R.id.order_pro_more_iv3);
            order_pro_more_iv4 = (ImageView) itemView.findViewById(R.id.order_pro_more_iv4);
            order_pro_more_count_tv = (TextView) itemView.findViewById(R.id.order_pro_more_count_tv);
            order_pro_more_show_ll = (LinearLayout) itemView.findViewById(R.id.order_pro_more_show_ll);

            buyer_msg_et = (EditText) itemView.findViewById(R.id.buyer_msg_et);
        }
    }

    @Override
    public int getItemCount() {
        return lists == null ? 0 : lists.size();
    }

    public interface OnInnerClickListener {
        void onInnerClick(View view, int position);
    }

    private OnInnerClickListener onInnerClickListener;

    public void setOnInnerClickListener(OnInnerClickListener listener) {
        this.onInnerClickListener = listener;
    }

    /**
     * Unboxes the position tag set in onBindViewHolder; in this adapter only
     * order_pro_more_show_ll registers this listener, so the tag is a row position.
     */
    @Override
    public void onClick(View v) {
        if(onInnerClickListener != null){
            onInnerClickListener.onInnerClick(v, ((int)v.getTag()));
        }
    }

    /**
     * Maps shop id strings to message text. It lives as long as the adapter and setData does not
     * clear it, so messages persist across list replacements.
     */
    private Map<String, String> msgMap = new HashMap<>();
    /**
     * Joins the entries as BuyerMessage_<shopId>=<text> pairs separated by &. For entries 7 to hi
     * and 9 to ok, it yields BuyerMessage_7=hi&BuyerMessage_9=ok, in HashMap iteration order,
     * which is not defined. An empty map returns an empty string.
     */
    public String saveBuyerMsg(){
        StringBuilder msgString = new StringBuilder();
        if(msgMap != null && msgMap.size() > 0){
            for (Map.Entry<String, String> entry : msgMap.entrySet()) {
                msgString.append("BuyerMessage_" + entry.getKey());
                msgString.append("=");
                msgString.append(entry.getValue());
                msgString.append("&");
            }
            String msgStr = msgString.toString();
            // Cuts off the & appended after the last pair.
            return msgStr.substring(0, msgStr.lastIndexOf("&"));
        }else
            return "";
    }
}
