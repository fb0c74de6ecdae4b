/*
 * Shows cart items (CarBase) as item_shop_car rows, with each row's check state read from a public
 * static ModelShare keyed by the item ID as a string. The select and clear methods write true or
 * false for one ID or for every ID in the list, and then rebind all rows. Taps on the check area
 * and on the row, and changes in the count widget, come to the adapter and are passed to three
 * optional listener interfaces with the row position taken from view tags. setData only stores the
 * list, so the caller must refresh.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.CarBase;
import com.bravazo.wjhApp2.model.ModelShare;
import com.bravazo.wjhApp2.view.CountView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车适配器。
 */
public class ShopCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,
        CountView.OnNumberChangeListener {
    private Context context;
    private List<CarBase> lists;
    /**
     * Public and static, so code outside this class can reach it, and each new ShopCarAdapter
     * replaces it with a fresh ModelShare named "CarSelectedState".
     */
    public static ModelShare carSelectedState;
    /**
     * Refreshed from ModelShare on every bind, so the value set in the constructor is only a
     * starting copy.
     */
    private Map<String, Object> selectedMap;

    public ShopCarAdapter(Context context) {
        this.context = context;

        carSelectedState = new ModelShare(context, "CarSelectedState");
        selectedMap = carSelectedState.getData();
    }

    public void setData(List<CarBase> lists) {
        // A null list is ignored, so the old list remains; an empty list clears it. Nothing is
        // refreshed here; the caller must notify.
        if (lists == null) {
            return;
        }
        this.lists = lists;
    }

    /**
     * 在里面抛出回调函数，引用该适配器对象，就可以重写该方法了，下面其他抛出都是如此。
     *
     * @param view
     * @param amount
     */
    @Override
    public void onNumberChangeListener(View view, int amount) {
        if (onNumChangeListener != null) {
            // The position is the tag that onBindViewHolder put on the count view.
            onNumChangeListener.onNumChange(view, amount, (int) view.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_car, parent, false);
        return new CarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reached only when lists is non-null, since getItemCount gives 0 for a null list.
        CarBase car = lists.get(position);

        CarViewHolder carViewHolder = null;
        if (holder instanceof RecyclerView.ViewHolder) {
            carViewHolder = (CarViewHolder) holder;
        }
        //购物车列表图片处理。
        String url = HttpRequestURL.PIC_URL_PRODUCT + "/120/" + car.getProductPic();
        // Glide uses the application context, shows photo_holder until the image loads and then
        // cross-fades it in.
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(new RequestOptions().placeholder(R.drawable.photo_holder))
                .transition(new DrawableTransitionOptions().crossFade())
                .into(carViewHolder.item_car_pro_iv);

        carViewHolder.item_car_pro_tv.setText(car.getProductTitle());
        // The price is shown as ￥ followed by getPrice() converted to a string, with no number
        // formatting.
        carViewHolder.item_car_pro_price_tv.setText("￥" + car.getPrice());
        //自定义控件，数量计算。
        carViewHolder.item_car_countView.setNum(car.getCount());

        // Fetched anew on each bind so that the latest writes from the select and clear methods
        // show.
        selectedMap = carSelectedState.getData();
        // Lookup is by the ID as a string ("15" for ID 15). A missing entry shows the row as not
        // selected.
        if (selectedMap != null && selectedMap.get(car.getID() + "") != null) {
            // The cast assumes Boolean values, which every map this adapter writes supplies.
            if ((Boolean) selectedMap.get(car.getID() + "")) {
                carViewHolder.item_car_select_ll.setSelected(true);
            } else {
                carViewHolder.item_car_select_ll.setSelected(false);
            }
        } else {
            carViewHolder.item_car_select_ll.setSelected(false);
        }

        // The adapter handles both the check area and the row, and onClick tells them apart by
        // view ID.
        carViewHolder.item_car_select_ll.setOnClickListener(this);
        // onClick reads this tag back as the position passed to the selection listener.
        carViewHolder.item_car_select_ll.setTag(position);
          //设置订单数量。
        carViewHolder.item_car_countView.setOnNumberChangeListener(this);
        carViewHolder.item_car_countView.setTag(position);

        // The whole row gets the same position tag, which is used for item clicks.
        carViewHolder.itemView.setTag(position);
        carViewHolder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return lists != null ? lists.size() : 0;
    }

    /**
     * Writes a one-entry map, for example {"15": true} for ID 15, and then rebinds every row.
     */
    public void selectedCar(CarBase car) {
        Map<String, Object> map = new HashMap<>();
        map.put(car.getID() + "", true);
        carSelectedState.setData(map);
        notifyDataSetChanged();
    }

    /**
     * Same as selectedCar but stores false, for example {"15": false}.
     */
    public void clearCar(CarBase car) {
        Map<String, Object> map = new HashMap<>();
        map.put(car.getID() + "", false);
        carSelectedState.setData(map);
        notifyDataSetChanged();
    }

    /**
     * Covers every item in one map, for example {"3": true, "7": true}; lists must be non-null.
     */
    public void selectedAllCar() {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < lists.size(); i++) {
            map.put(lists.get(i).getID() + "", true);
        }
        carSelectedState.setData(map);
        notifyDataSetChanged();
    }

    /**
     * Like selectedAllCar but maps every ID to false.
     */
    public void clearAllCar() {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < lists.size(); i++) {
            map.put(lists.get(i).getID() + "", false);
        }
        carSelectedState.setData(map);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        // A click is dropped when the listener for its kind of click is missing.
        if (v.getId() == R.id.item_car_select_ll ? onItemSelectedListener == null : onItemClickListener == null) {
            return;
        }
        // Toggles the view's selected state at once, then reports the bound position as selected
        // or cancelled. A later bind redraws it from the stored state.
        if (v.getId() == R.id.item_car_select_ll) {
            //判断点击的选中状态，返回相反的状态。
            if (v.isSelected()) {
                v.setSelected(false);
                onItemSelectedListener.cancelItem(v, (int) v.getTag());
            } else {
                v.setSelected(true);
                onItemSelectedListener.selectedItem(v, (int) v.getTag());
            }
        } else {
            //点击购物车列表，跳转到商品的全部信息界面。
            onItemClickListener.clickItem(v, (int) v.getTag());
        }
    }

    /**
     * Finds the five row views once when a row is inflated.
     */
    private class CarViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout item_car_select_ll;//是否选中。
        public ImageView item_car_pro_iv;//商品图片。
        public TextView item_car_pro_tv;//商品标题。
        public TextView item_car_pro_price_tv;//商品价格。
        public CountView item_car_countView;//商品数量。

        public CarViewHolder(View itemView) {
            super(itemView);
            item_car_select_ll = (LinearLayout) itemView.findViewById(R.id.item_car_select_ll);
            item_car_pro_iv = (ImageView) itemView.findViewById(R.id.item_car_pro_iv);
            item_car_pro_tv = (TextView) itemView.findViewById(R.id.item_car_pro_tv);
            item_car_pro_price_tv = (TextView) itemView.findViewById(R.id.item_car_pro_price_tv);
            item_car_countView = (CountView) itemView.findViewById(R.id.item_car_countView);

        }
    }

    /**
     * While this is null, taps on the check area are ignored.
     */
    private OnItemSelectedListener onItemSelectedListener;

    public interface OnItemSelectedListener {
        void selectedItem(View view, int position);//选中时调用的函数。

        void cancelItem(View view, int position);//不选中时调用的函数。
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * While this is null, taps on the row itself are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void clickItem(View view, int position);
    }

    /**
     * 设置点击items时的监听
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Optional; count changes are dropped when it is null.
     */
    private OnNumChangeListener onNumChangeListener;

    public interface OnNumChangeListener {
        void onNumChange(View view, int amount, int position);
    }

    /**
     * 设置数量变化时的监听。
     *
     * @param onNumChangeListener
     */
    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }
}
