/*
 * Shows cart items (CarBase) as item_shop_car rows and tracks which items are checked, in one of
 * two modes. In normal mode a row's check state is read from a static ModelShare, keyed by the
 * item ID as a string. In edit mode it is read from each CarBase's own select flag, and the count
 * widget is hidden. Taps on the check area, taps on the row and count changes all reach the
 * adapter first. It forwards each one to one of three listener interfaces, with the row position
 * stored as a view tag at bind time. setData and isEdit do not refresh the list, while the select
 * and clear methods end with notifyDataSetChanged.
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
import com.bravazo.wjhApp2.util.NumTransferUtil;
import com.bravazo.wjhApp2.view.CountView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车适配器，多了个编辑状态。
 */
public class ShopCar2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,
        CountView.OnNumberChangeListener {
    private Context context;//上下文。
    private List<CarBase> lists;//订单的商品集合。
    /**
     * Static, so every instance of this class shares one ModelShare, and each new adapter replaces
     * it with a fresh one named "CarSelectedState".
     */
    private static ModelShare carSelectedState;//模型共享者，用来保存购物车中选中的商品。
    /**
     * Holds the map from the last getData call; it is read again on every normal-mode bind, so it
     * is never stale when used.
     */
    private Map<String, Object> selectedMap;
    /**
     * Besides the count view's visibility, this flag decides where a row's check state comes from
     * and where the select and clear methods write it.
     */
    private boolean isEdit = false;//是否编辑状态。true：隐藏订单数量；false：显示订单数量。


    public ShopCar2Adapter(Context context) {
        this.context = context;
        //初始化选中订单缓存的模型共享者和它选中的订单缓存。
        carSelectedState = new ModelShare(context, "CarSelectedState");
        selectedMap = carSelectedState.getData();
    }

    /**
     * 设置是否编辑状态。
     *
     * @param isEdit
     */
    public void isEdit(boolean isEdit) {
        // Rows keep their old look until the caller calls notifyDataSetChanged, because this only
        // stores the flag.
        this.isEdit = isEdit;
    }

    /**
     * 设置购物车的订单集合
     *
     * @param lists
     */
    public void setData(List<CarBase> lists) {
        // A null list is ignored and the previous list stays; an empty list clears the cart.
        // It does not refresh the view; the caller must notify.
        if (lists == null) {
            return;
        }
        this.lists = lists;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_car, parent, false);
        return new CarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Bind is reached only with a non-null lists, because getItemCount reports 0 while lists
        // is null.
        CarBase car = lists.get(position);

        CarViewHolder carViewHolder = null;
        if (holder instanceof RecyclerView.ViewHolder) {
            carViewHolder = (CarViewHolder) holder;
        }
        //购物车列表图片处理。
        String url = HttpRequestURL.PIC_URL_PRODUCT + "/120/" + car.getProductPic();
        // Glide is given the application context rather than the adapter's context, shows
        // photo_holder while loading and cross-fades the loaded image in.
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(new RequestOptions().placeholder(R.drawable.photo_holder))
                .transition(new DrawableTransitionOptions().crossFade())
                .into(carViewHolder.item_car_pro_iv);

        carViewHolder.item_car_pro_tv.setText(car.getProductTitle());
        // The price goes through NumTransferUtil.trans2point before the ￥ sign is prefixed.
        carViewHolder.item_car_pro_price_tv.setText("￥" + NumTransferUtil.trans2point(car.getPrice()));
        //自定义控件，数量计算。
        carViewHolder.item_car_countView.setNum(car.getCount());

        if (isEdit) {
            //编辑状态，改变数量控件的可视性，和改变选中状态。
            carViewHolder.item_car_countView.setVisibility(View.INVISIBLE);
            if (car.isSelect()) {
                carViewHolder.item_car_select_ll.setSelected(true);
            } else {
                carViewHolder.item_car_select_ll.setSelected(false);
            }
        } else {
            //正常状态恢复数量控件可视性。
            carViewHolder.item_car_countView.setVisibility(View.VISIBLE);
            //获取缓存的选中状态，初始化订单选中情况。
            selectedMap = carSelectedState.getData();
            // The key is the ID concatenated with "": ID 15 looks up "15". With no entry for the
            // ID, the row is shown unselected.
            if (selectedMap != null && selectedMap.get(car.getID() + "") != null) {
                // The cast relies on the stored values being Booleans, which holds for every map
                // this adapter writes (true or false only).
                if ((Boolean) selectedMap.get(car.getID() + "")) {
                    carViewHolder.item_car_select_ll.setSelected(true);
                } else {
                    carViewHolder.item_car_select_ll.setSelected(false);
                }
            } else {
                carViewHolder.item_car_select_ll.setSelected(false);
            }
        }


        // One listener serves both the check area and the whole row, and onClick tells them apart
        // by view ID.
        carViewHolder.item_car_select_ll.setOnClickListener(this);
        // The tag holds the position at bind time, and onClick reads it back with an (int) cast.
        carViewHolder.item_car_select_ll.setTag(position);//用来判断点击哪一个订单。

        //设置订单数量。
        carViewHolder.item_car_countView.setOnNumberChangeListener(this);
        // The count view carries its own position tag, because onNumberChangeListener gets only
        // the view and the new amount.
        carViewHolder.item_car_countView.setTag(position);

        carViewHolder.itemView.setTag(position);
        carViewHolder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before setData has been called with a
        // list.
        return lists != null ? lists.size() : 0;
    }

    /**
     * 选中订单
     *
     * @param car
     */
    public void selectedCar(CarBase car) {
        // In edit mode only the bean's flag changes. Otherwise a one-entry map is handed to
        // ModelShare, for example {"15": true} for ID 15. Either way every row is rebound.
        if (isEdit) {
            //编辑状态直接赋值。
            car.setSelect(true);
        } else {
            Map<String, Object> map = new HashMap<>();
            //这里是将每个订单的Id当成key值，选中状态当成value值。
            map.put(car.getID() + "", true);
            //存进模型共享者。
            carSelectedState.setData(map);
        }
        notifyDataSetChanged();
    }

    /**
     * 不选中订单。
     *
     * @param car
     */
    public void clearCar(CarBase car) {
        // Mirrors selectedCar: in edit mode it clears the bean's flag, otherwise it writes a
        // one-entry map such as {"15": false}.
        if (isEdit) {
            //编辑状态直接赋值。
            car.setSelect(false);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put(car.getID() + "", false);
            carSelectedState.setData(map);
        }
        notifyDataSetChanged();
    }

    /**
     * 全选购物车。
     */
    public void selectedAllCar() {
        // Builds one map covering every item, for example {"3": true, "7": true} for IDs 3 and 7.
        // That map is written to ModelShare in both modes, and in edit mode each bean's flag is
        // also set. lists must be non-null here.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < lists.size(); i++) {
            map.put(lists.get(i).getID() + "", true);
            if (isEdit) {
                lists.get(i).setSelect(true);
            }
        }
        carSelectedState.setData(map);
        notifyDataSetChanged();
    }

    /**
     * 全不选购物车。
     */
    public void clearAllCar() {
        // Same walk as selectedAllCar, but every ID maps to false and, in edit mode, every bean's
        // flag is cleared.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < lists.size(); i++) {
            map.put(lists.get(i).getID() + "", false);
            if (isEdit) {
                lists.get(i).setSelect(false);
            }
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
        // The check area's selected state is flipped right away, so it shows the new state before
        // any rebind. The listener then receives the bound position; a later bind resets the look
        // from the stored state.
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
     * 在里面抛出回调函数，引用该适配器对象，就可以重写该方法了，下面其他抛出都是如此。
     *
     * @param view
     * @param amount
     */
    @Override
    public void onNumberChangeListener(View view, int amount) {
        // The position comes from the tag set on the count view in onBindViewHolder, so it is the
        // position at the last bind.
        if (onNumChangeListener != null) {
            onNumChangeListener.onNumChange(view, amount, (int) view.getTag());
        }
    }

    /**
     * Looks up the five row views once per inflated row, so that binding only sets their content.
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
     * Receives check-area toggles; while it is null, onClick ignores those taps.
     */
    private OnItemSelectedListener onItemSelectedListener;

    public interface OnItemSelectedListener {
        void selectedItem(View view, int position);//选中时调用的函数。

        void cancelItem(View view, int position);//不选中时调用的函数。
    }

    /**
     * 设置商品是否选中的监听。
     *
     * @param onItemSelectedListener
     */
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Receives whole-row taps; while it is null, onClick ignores them.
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
     * Optional; when it is null, count changes are not forwarded.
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
