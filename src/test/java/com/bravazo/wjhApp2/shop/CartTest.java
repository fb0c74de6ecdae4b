package com.bravazo.wjhApp2.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.bravazo.wjhApp2.CarActivity;
import com.bravazo.wjhApp2.LoginActivity;
import com.bravazo.wjhApp2.MainActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.ProductDetailActivity;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.browse.DetailTest;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adding to the cart from a product, and the cart itself (Cart tab and CarActivity). */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Before
    public void setUp() {
        Phone.fresh();
    }

    /** Taps add-to-cart or buy-now, raises the quantity in the popup and confirms. */
    static void popup(ProductDetailActivity detail, int button, int more) {
        detail.findViewById(button).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        for (int i = 0; i < more; i++) {
            pop.getContentView().findViewById(R.id.btn_increase).performClick();
        }
        pop.getContentView().findViewById(R.id.addcar_sure_ll).performClick();
    }

    /** 张三's cart line of a product, or null. */
    static JsonObject cartLine(String productId) {
        for (JsonObject row : Phone.where("carts", "BuyerID", "1")) {
            if (row.get("ProductID").getAsString().equals(productId)) {
                return row;
            }
        }
        return null;
    }

    static CarActivity carScreen() {
        Phone.logIn("13800000001", "123456");
        CarActivity car = Phone.open(CarActivity.class);
        Phone.rows(car.findViewById(R.id.swipe_target), 2);
        return car;
    }

    /** Row r of the cart's shops, laid out; its lines are item_shop_car2_recycle. */
    static View shop(View screen, int r) {
        return Phone.row(screen.findViewById(R.id.swipe_target), r);
    }

    static View line(View shop, int i) {
        return Phone.row(shop.findViewById(R.id.item_shop_car2_recycle), i);
    }

    /** Logged out: confirm opens the login first; after it the product goes into the cart. */
    @Test
    public void addToCartLogsInFirst() {
        ProductDetailActivity detail = DetailTest.detail("10");
        popup(detail, R.id.pd_bottom_addToCar, 2);
        LoginActivity login = Phone.next(detail, LoginActivity.class);
        assertEquals("登录成功", Phone.logIn(login, "13800000001", "123456"));
        assertEquals("加入购物车成功|", Phone.awaitToast(() -> Phone.returnTo(detail, login)));
        assertEquals(4, cartLine("10").get("Count").getAsInt()); // 1 already there + 3
        assertNull(Phone.waitForStart(detail, 300)); // no order page
        assertEquals("加入购物车成功|", Phone.awaitToast(() -> popup(detail, R.id.pd_bottom_addToCar, 0)));
        assertEquals("the count the new popup shows", 5, cartLine("10").get("Count").getAsInt());
    }

    /** The cart tab: a checked line makes the total; + changes the quantity; edit mode deletes a shop. */
    @Test
    public void cartTabTotalQuantityAndDelete() {
        Phone.logIn("13800000001", "123456");
        MainActivity main = Phone.open(MainActivity.class);
        main.findViewById(R.id.bottom_main_car).performClick();
        View cart = main.findViewById(R.id.car_Login_ll);
        Phone.rows(cart.findViewById(R.id.swipe_target), 2);
        assertEquals("鑫达数控专营店", Phone.text(shop(cart, 1), R.id.item_shop_car2_shopName_tv));
        View line = line(shop(cart, 0), 0);
        assertEquals("双刃螺旋铣刀10支装", Phone.text(line, R.id.item_car_pro_tv));
        line.findViewById(R.id.item_car_select_ll).performClick();
        assertEquals("￥196.00", Phone.text(main, R.id.car_totalMoney_tv));
        assertEquals("(2)", Phone.text(main, R.id.shop_count_tv));

        line.findViewById(R.id.btn_increase).performClick();
        Phone.waitUntil(() -> Phone.text(main, R.id.car_totalMoney_tv).equals("￥294.00"), 8000);
        assertEquals("￥294.00", Phone.text(main, R.id.car_totalMoney_tv));
        assertEquals(3, cartLine("9").get("Count").getAsInt());

        main.findViewById(R.id.top_car_edit_tv).performClick();
        shop(cart, 1).findViewById(R.id.item_shop_car2_shop_select_ll).performClick();
        assertEquals("删除", Phone.text(main, R.id.car_edit_delete_tv));
        assertEquals("操作成功", Phone.awaitToast(() -> main.findViewById(R.id.car_edit_delete_ll).performClick()));
        assertEquals(1, ((RecyclerView) cart.findViewById(R.id.swipe_target)).getAdapter().getItemCount());
        assertNull(cartLine("10"));
        assertTrue(cartLine("5") != null);
    }

    /** Select-all in edit mode turns delete into clear; the cart opened again shows the empty view. */
    @Test
    public void clearCartShowsEmptyView() {
        CarActivity car = carScreen();
        car.findViewById(R.id.top_car_edit_tv).performClick();
        car.findViewById(R.id.car_edit_selectAll_ll).performClick();
        assertEquals("清空", Phone.text(car, R.id.car_edit_delete_tv));
        assertEquals("操作成功", Phone.awaitToast(() -> car.findViewById(R.id.car_edit_delete_ll).performClick()));
        assertTrue(Phone.where("carts", "BuyerID", "1").isEmpty());

        CarActivity again = Phone.open(CarActivity.class);
        Phone.waitUntil(() -> again.findViewById(R.id.empty_car_ll).getVisibility() == View.VISIBLE, 8000);
        assertEquals(View.GONE, again.findViewById(R.id.unEmpty_car_ll).getVisibility());
        again.findViewById(R.id.empty_car_focus_ll).performClick();
        assertEquals("com.bravazo.wjhApp2.MyCollectListActivity",
                Phone.waitForStart(again, 2000).getComponent().getClassName());
    }

    /** Checked lines are kept on the phone: a new cart screen shows them checked, with their total. */
    @Test
    public void checkedLinesKeptAcrossScreens() {
        CarActivity first = carScreen();
        View content = first.findViewById(android.R.id.content);
        shop(content, 1).findViewById(R.id.item_shop_car2_shop_select_ll).performClick();
        assertEquals("￥45.00", Phone.text(first, R.id.car_totalMoney_tv));

        CarActivity again = Phone.open(CarActivity.class);
        Phone.rows(again.findViewById(R.id.swipe_target), 2);
        View shop = shop(again.findViewById(android.R.id.content), 1);
        assertEquals("￥45.00", Phone.text(again, R.id.car_totalMoney_tv));
        assertTrue(shop.findViewById(R.id.item_shop_car2_shop_select_ll).isSelected());
        assertTrue(line(shop, 0).findViewById(R.id.item_car_select_ll).isSelected());
    }

    /** A line checked before its shop is marked once: delete then removes that shop only, not the whole cart. */
    @Test
    public void lineThenItsShopInEditModeDeletesThatShopOnly() {
        CarActivity car = carScreen();
        View content = car.findViewById(android.R.id.content);
        car.findViewById(R.id.top_car_edit_tv).performClick();
        line(shop(content, 0), 0).findViewById(R.id.item_car_select_ll).performClick();
        shop(content, 0).findViewById(R.id.item_shop_car2_shop_select_ll).performClick();
        assertEquals("删除", Phone.text(car, R.id.car_edit_delete_tv));
        assertEquals("操作成功", Phone.awaitToast(() -> car.findViewById(R.id.car_edit_delete_ll).performClick()));
        assertNull(cartLine("9"));
        assertTrue(cartLine("10") != null);
    }

    /** In edit mode a shop is marked once each of its lines is picked, one of them before the row was bound again. */
    @Test
    public void linesPickedOneByOneInEditModeMarkTheirShop() {
        CarActivity car = carScreen();
        View content = car.findViewById(android.R.id.content);
        car.findViewById(R.id.top_car_edit_tv).performClick();
        line(shop(content, 0), 0).findViewById(R.id.item_car_select_ll).performClick();
        ((RecyclerView) content.findViewById(R.id.swipe_target)).getAdapter().notifyItemChanged(0);
        Phone.waitUntil(() -> false, 200);
        line(shop(content, 0), 1).findViewById(R.id.item_car_select_ll).performClick();
        assertTrue(shop(content, 0).findViewById(R.id.item_shop_car2_shop_select_ll).isSelected());
    }

    /** Below 1 the server refuses the quantity: a failure toast, the stored count stays. */
    @Test
    public void quantityBelowOneRefused() {
        CarActivity car = carScreen();
        View line = line(shop(car.findViewById(android.R.id.content), 1), 0);
        assertEquals("操作失败,请稍后重试", Phone.awaitToast(() -> line.findViewById(R.id.btn_decrease).performClick()));
        assertEquals(1, cartLine("10").get("Count").getAsInt());
    }
}
