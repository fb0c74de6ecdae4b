/*
 * Binds a list of shops into rows, each showing the shop name and head image, a shop-level
 * selector, and a nested RecyclerView whose ShopCar2Adapter lists that shop's goods. Selection has
 * two models: in edit mode it follows each CarBean's select flag, otherwise it follows
 * shopSelectedState, keyed by shop ID joined with the first goods ID. Goods-level select and
 * cancel events come up from the child adapter, update the shop selector, and are forwarded with
 * the shop position added; shop-level taps arrive in onClick. The bulk methods selectedCar,
 * clearCar, selectedAllCar and clearAllCar update that state, push every goods through the child
 * adapter and redraw all rows. setData and isEdit take effect only when rows are next bound.
 */
package com.bravazo.wjhApp2.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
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
import com.bravazo.wjhApp2.bean.CarBean;
import com.bravazo.wjhApp2.model.ModelShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * type: 【购物车】
 */
public class CarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private List<CarBean> cars;
    /**
     * Chooses which selection model every method uses: the CarBean and CarBase select flags when
     * true, the ModelShare maps when false.
     */
    private boolean isEdit = false;
    /**
     * Reassigned on every bind, so it holds the child adapter of the row bound most recently;
     * onClick and the bulk select and clear methods route goods through this one instance.
     */
    private ShopCar2Adapter adapter;

    /**
     * Static, so constructing another CarAdapter replaces the instance that every CarAdapter
     * reads. This class writes maps to it that hold one Boolean per shop under the key shop ID
     * plus first goods ID.
     */
    public static ModelShare shopSelectedState;//商店的选择状态
    /**
     * Read only by the non-edit changeShopSelect, where its map is looked up by goods ID as a
     * string.
     */
    private ModelShare carSelectedState;//商品的选中状态
    /**
     * Snapshot of shopSelectedState's data, taken in the constructor and read again on each
     * non-edit bind.
     */
    private Map<String,Object> selectedMap;

    public CarAdapter(Context context) {
        this.context = context;
        carSelectedState = new ModelShare(context,"CarSelectedState");
        shopSelectedState = new ModelShare(context,"ShopSelectedState");

        selectedMap = shopSelectedState.getData();

    }

    /**
     * Only stores the mode: rows keep their old look until rebound, and each child adapter
     * receives the flag on its row's next bind.
     */
    public void isEdit(boolean isedit) {
        this.isEdit = isedit;
    }

    /**
     * Keeps the caller's list itself and does not notify; getItemCount treats null as empty.
     */
    public void setData(List<CarBean> cars) {
        this.cars = cars;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_car2, parent, false);
        return new ShopCarViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Copied into a final local so the anonymous child listeners below can report the shop
        // position they were created for.
        final int p = i;
        final CarBean car = cars.get(i);
        if (holder instanceof ShopCarViewHolder) {
            final ShopCarViewHolder vh = (ShopCarViewHolder) holder;
            String shopName = car.getShop().getShopName();
            vh.item_shop_car2_shopName_tv.setText(shopName);

            // The row and the shop selector share this adapter as click listener; the tag carries
            // the bind-time position that onClick reads back.
            vh.item_shop_car2_ll.setOnClickListener(this);
            vh.item_shop_car2_ll.setTag(i);

            String url = car.getShop().getShopHeadPath();

            String path = HttpRequestURL.PIC_URL_PRODUCT1 + url;

            Glide.with(context.getApplicationContext()).load(path)
                    .apply(new RequestOptions().placeholder(R.drawable.photo_holder))
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(vh.item_shop_car2_image_iv);

            // Edit mode draws the selector from the CarBean flag; non-edit mode reads the stored
            // map.
            if (isEdit) {//编辑状态
                if (car.isSelect()) {
                    vh.item_shop_car2_shop_select_ll.setSelected(true);
                } else {
                    vh.item_shop_car2_shop_select_ll.setSelected(false);
                }
            } else {//非编辑状态
                selectedMap = shopSelectedState.getData();
                // The key is the two IDs joined as text, e.g. shop ID 12 and first goods ID 7 give
                // "127". get(0) throws if the shop has no goods.
                String shopId = "" + car.getShop().getID();
                String carId = "" + car.getList().get(0).getID();
                String shopSelectedKey = shopId + carId;

                // If the key has no entry, the selector is shown as not selected.
                if (selectedMap != null && selectedMap.get(shopSelectedKey) != null) {
                    // Unboxes the stored Object, so a non-Boolean value under this key would throw
                    // ClassCastException.
                    boolean selected = (boolean) selectedMap.get(shopSelectedKey);
                    if (selected) {//商店已经选中
                        vh.item_shop_car2_shop_select_ll.setSelected(true);
                    } else {
                        vh.item_shop_car2_shop_select_ll.setSelected(false);
                    }
                } else {
                    vh.item_shop_car2_shop_select_ll.setSelected(false);
                }
            }


            vh.item_shop_car2_shop_select_ll.setTag(i);
            vh.item_shop_car2_shop_select_ll.setOnClickListener(this);

            final List<CarBase> lists = car.getList();
            // Starts from the goods already marked selected, so a rebound row still counts them.
            final List<CarBase> selectLists = new ArrayList<>();
            selectLists.clear();
            for (CarBase cb : lists) {
                if (cb.isSelect()) selectLists.add(cb);
            }

            // A new child adapter per bind, given the same CarBase objects so its select changes
            // land on this shop's goods, and the current mode.
            adapter = new ShopCar2Adapter(context);
            adapter.setData(lists);
            adapter.isEdit(isEdit);
            vh.item_shop_car2_recycle.setAdapter(adapter);

            // Goods count changes are forwarded only when a listener is set.
            adapter.setOnNumChangeListener(new ShopCar2Adapter.OnNumChangeListener() {
                @Override
                public void onNumChange(View view, int count, int c) {
                    if (onNumChangeListener != null) {
                        // The count comes first, then the shop position p and the child position c.
                        onNumChangeListener.onNumChange(view, count, p, c);
                    }
                }
            });

            // Adds the shop position p to the child's goods position before forwarding.
            adapter.setOnItemClickListener(new ShopCar2Adapter.OnItemClickListener() {
                @Override
                public void clickItem(View view, int position) {
                    if (onItemClickListener != null) {
                        onItemClickListener.clickItem(view, p, position);
                    }
                }
            });

            // Keeps selectLists in step with the child's ticks; the shop selector is then
            // recomputed from it in edit mode, or from stored state otherwise.
            adapter.setOnItemSelectedListener(new ShopCar2Adapter.OnItemSelectedListener() {

                @Override
                public void cancelItem(View view, int position) {
                    // Cancelling any one goods always unticks the shop, because the shop is no
                    // longer fully selected.
                    view.setSelected(false);
                    CarBase cb = lists.get(position);
                    selectLists.remove(cb);//删除选中

                    adapter.clearCar(cb);//清空选中

                    if (isEdit) {//编辑状态
                        vh.item_shop_car2_shop_select_ll.setSelected(false);
                    } else {//非编辑状态
                        // Writes a one-entry map marking this shop false in shopSelectedState.
                        Map<String, Object> shopSelected = new HashMap<>();
                        //shopSelect逻辑
                        String shopId = "" + car.getShop().getID();
                        String carId = "" + car.getList().get(0).getID();
                        String key = shopId + carId;
                        shopSelected.put(key + "", false);
                        shopSelectedState.setData(shopSelected);
                        vh.item_shop_car2_shop_select_ll.setSelected(false);

                    }

                    // Forwarded after the local state is updated, with shop position p and the
                    // goods position.
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.cancelItem(view, p, position);
                    }

                }

                @Override
                public void selectedItem(View view, int position) {
                    CarBase cb = lists.get(position);
                    view.setSelected(true);

                    selectLists.add(cb);
                    adapter.selectedCar(cb);


                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.selectedItem(view, p, position);
                    }

                    if (isEdit) {//编辑状态
                        // Edit mode ticks the shop once selectLists holds as many entries as the
                        // shop has goods.
                        changeShopSelect(lists, selectLists, vh.item_shop_car2_shop_select_ll);
                    } else {//非编辑状态
                        adapter.selectedCar(cb);
                        // Non-edit mode checks carSelectedState for every goods of the shop.
                        changeShopSelect(car, vh.item_shop_car2_shop_select_ll);
                    }
                }
            });
        }
    }

    /**
     * 编辑状态  遍历car
     *
     * @param lists
     * @param selectLists
     * @param selectV     当前操作的按钮
     */
    private void changeShopSelect(List<CarBase> lists, List<CarBase> selectLists, LinearLayout selectV) {
        // Returns with the selector unchanged when either list is null.
        if (lists == null || selectLists == null) {
            return;
        }

        // Compares counts only: a shop with 3 goods and 3 selected entries is ticked; 3 goods and
        // 2 entries unticks it.
        if (lists.size() == selectLists.size()) {
            selectV.setSelected(true);
        } else {
            selectV.setSelected(false);
        }
    }

    /**
     * 非编辑状态
     *
     * @param car     如果当前item中所有的商品都是被选中的 那么当前item的商店按钮也需要被选中
     * @param selectV 商店的按钮
     */
    private void changeShopSelect(CarBean car, LinearLayout selectV) {
        // Starts false, so a shop with an empty goods list never gets ticked.
        boolean s = false;
        for (CarBase cb : car.getList()) {
            // Checked inside the loop, so it only takes effect when the shop has goods.
            if (carSelectedState == null) {
                return;
            }
            Map<String, Object> map = carSelectedState.getData();

            // A goods counts as unselected only when its ID has an entry that is false; a missing
            // entry counts as selected. Example: goods 5 true and goods 6 missing give s true;
            // goods 6 false gives s false.
            if (map != null && map.get(cb.getID() + "") != null && !(Boolean) map.get(cb.getID() + "")) {
                s = false;
                break;
            }
            s = true;
        }

        // Only ever ticks: when s is false, the selector and the stored state are left as they
        // were.
        if (s) {
            Map<String, Object> shopSelected = new HashMap<>();
            //shopSelect逻辑
            String shopId = "" + car.getShop().getID();
            String carId = "" + car.getList().get(0).getID();
            String key = shopId + carId;
            shopSelected.put(key + "", true);
            shopSelectedState.setData(shopSelected);
            selectV.setSelected(true);
        }


    }

    @Override
    public int getItemCount() {
        // Null data shows an empty list.
        return cars == null ? 0 : cars.size();
    }


    @Override
    public void onClick(View view) {
        // One listener serves both clickable views, told apart by id; each tag holds the shop
        // position set at bind.
        switch (view.getId()) {
            case R.id.item_shop_car2_ll:
                if (onInnerClickListener != null) {
                    onInnerClickListener.onInnerClick(view, (int) view.getTag());
                }
                break;
            case R.id.item_shop_car2_shop_select_ll:

                // Toggles on the view's current selected state, then pushes each of that shop's
                // goods through the child adapter field.
                if (view.isSelected()) {//当前选中状态,点击取消
                    view.setSelected(false);
                    int position = (int) view.getTag();
                    List<CarBase> cb = cars.get(position).getList();//当前点击的商店包含商品
                    for (CarBase car : cb) {
                        adapter.clearCar(car);
                    }

                    // The two-argument form marks a shop-level change; the three-argument forms
                    // come from goods.
                    onItemSelectedListener.cancelItem(view, (int) view.getTag());

                } else {//当前未选中状态,点击选中
                    view.setSelected(true);
                    int position = (int) view.getTag();
                    List<CarBase> cb = cars.get(position).getList();//当前点击的商店包含商品
                    for (CarBase car : cb) {
                        adapter.selectedCar(car);
                    }

                    onItemSelectedListener.selectedItem(view, (int) view.getTag());

                }


                break;
        }
    }


    /**
     * Selects one shop and all its goods through the child adapter, then redraws every row so each
     * selector is read again from the flag or the stored map.
     */
    public void selectedCar(CarBean car) {

        if (isEdit) {//编辑状态
            car.setSelect(true);
            List<CarBase> carBases = car.getList();
            for (CarBase cb : carBases) {
                adapter.selectedCar(cb);
            }

        } else {//非编辑状态
            // Non-edit mode writes a fresh one-entry map holding only this shop's key.
            Map<String, Object> shopSelected = new HashMap<>();

            //shopSelect逻辑
            String shopId = "" + car.getShop().getID();
            String carId = "" + car.getList().get(0).getID();
            String key = shopId + carId;
            shopSelected.put(key + "", true);
            shopSelectedState.setData(shopSelected);
            List<CarBase> carBases = car.getList();
            for (CarBase cb : carBases) {
                adapter.selectedCar(cb);
            }

        }
        this.notifyDataSetChanged();
    }

    /**
     * Mirror of selectedCar that writes false and clears each goods.
     */
    public void clearCar(CarBean car) {
        if (isEdit) {//编辑状态
            car.setSelect(false);

            List<CarBase> carBases = car.getList();
            for (CarBase cb : carBases) {
                adapter.clearCar(cb);
            }
        } else {//非编辑状态
            //shopSelect逻辑
            Map<String, Object> shopSelected = new HashMap<>();
            String shopId = "" + car.getShop().getID();
            String carId = "" + car.getList().get(0).getID();
            String key = shopId + carId;
            shopSelected.put(key + "", false);
            shopSelectedState.setData(shopSelected);


            List<CarBase> carBases = car.getList();
            for (CarBase cb : carBases) {
                adapter.clearCar(cb);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Does what selectedCar does for every shop; in non-edit mode all keys go into one map that is
     * stored once, after the loop.
     */
    public void selectedAllCar() {
        if (isEdit) {//编辑状态
            for (int i = 0; i < cars.size(); i++) {
                cars.get(i).setSelect(true);
                List<CarBase> carBases = cars.get(i).getList();
                for (CarBase cb : carBases) {
                    adapter.selectedCar(cb);
                }
            }

        } else {//非编辑状态

            //shopSelect逻辑
            Map<String, Object> shopSelected = new HashMap<>();
            // With two shops this map ends with two true entries, e.g. under keys "127" and "349".
            for (int i = 0; i < cars.size(); i++) {
                String shopId = "" + cars.get(i).getShop().getID();
                String carId = "" + cars.get(i).getList().get(0).getID();
                String key = shopId + carId;
                shopSelected.put(key + "", true);

                List<CarBase> carBases = cars.get(i).getList();
                for (CarBase cb : carBases) {
                    adapter.selectedCar(cb);
                }
            }
            shopSelectedState.setData(shopSelected);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Mirror of selectedAllCar that writes false for every shop and clears every goods.
     */
    public void clearAllCar() {

        if (isEdit) {//编辑状态
            // Throws NullPointerException if setData has not been given a list.
            for (int i = 0; i < cars.size(); i++) {
                cars.get(i).setSelect(false);

                List<CarBase> carBases = cars.get(i).getList();

                for (CarBase cb : carBases) {
                    adapter.clearCar(cb);
                }
            }

        } else {//非编辑状态

            //shopSelect逻辑
            Map<String, Object> shopSelected = new HashMap<>();
            for (int i = 0; i < cars.size(); i++) {
                String shopId = "" + cars.get(i).getShop().getID();
                String carId = "" + cars.get(i).getList().get(0).getID();
                String key = shopId + carId;
                shopSelected.put(key + "", false);

                List<CarBase> carBases = cars.get(i).getList();

                for (CarBase cb : carBases) {
                    adapter.clearCar(cb);
                }
            }
            shopSelectedState.setData(shopSelected);

        }
        this.notifyDataSetChanged();
    }

    /**
     * Holds one row's views; built once per row view and reused as rows are recycled.
     */
    private class ShopCarViewHolder extends RecyclerView.ViewHolder {
        private TextView item_shop_car2_shopName_tv;
        private ImageView item_shop_car2_image_iv;
        private RecyclerView item_shop_car2_recycle;
        private LinearLayout item_shop_car2_shop_select_ll;
        private LinearLayout item_shop_car2_ll;

        public ShopCarViewHolder(View itemView) {
            super(itemView);
            item_shop_car2_shop_select_ll = itemView.findViewById(R.id.item_shop_car2_shop_select_ll);
            item_shop_car2_ll = itemView.findViewById(R.id.item_shop_car2_ll);
            item_shop_car2_shopName_tv = itemView.findViewById(R.id.item_shop_car2_shopName_tv);
            item_shop_car2_image_iv = itemView.findViewById(R.id.item_shop_car2_image_iv);
            item_shop_car2_recycle = itemView.findViewById(R.id.item_shop_car2_recycle);
            // Each row's nested list is vertical and set up once here, so binds only swap its
            // adapter.
            item_shop_car2_recycle.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            item_shop_car2_recycle.setItemAnimator(new DefaultItemAnimator());//设置动画
        }
    }

    /**
     * Two-argument methods report shop-level changes from onClick with the shop position;
     * three-argument ones report goods-level changes with shop position p and goods position c.
     */
    public interface OnItemSelectedListener {
        void selectedItem(View view, int p);

        void cancelItem(View view, int p);

        void selectedItem(View view, int p, int c);

        void cancelItem(View view, int p, int c);
    }

    public interface OnItemClickListener {
        /**
         * p is the shop position and c the goods position inside that shop.
         */
        void clickItem(View view, int p, int c);
    }

    public interface OnNumChangeListener {
        /**
         * count comes from the child adapter's number change; p and c locate the goods.
         */
        void onNumChange(View view, int count, int p, int c);
    }

    /**
     * Must be set before the shop selector is tapped, because onClick calls it directly; the
     * child-event bridges skip it when null.
     */
    private OnItemSelectedListener onItemSelectedListener;
    private OnItemClickListener onItemClickListener;
    private OnNumChangeListener onNumChangeListener;

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }


    ///////////////////////////////////将父布局的点击事件抛出去
    public interface OnInnerClickListener {
        /**
         * p is the bind-time shop position read from the row's tag.
         */
        void onInnerClick(View v, int p);
    }

    private OnInnerClickListener onInnerClickListener;

    public void setOnInnerClickListener(OnInnerClickListener onInnerClickListener) {
        this.onInnerClickListener = onInnerClickListener;
    }


}
