/*
 * Places orders through the UI and checks the trades, orderLines and carts tables the server
 * writes. Two routes reach OrderActivity: checkout() taps lines on the cart tab and then the pay
 * bar, and the buy-now popup on a product detail. Both normally end in orderPage(), which waits
 * for the default address before any assertion. Submitting starts PayActivity with one trade ID
 * per shop, comma-separated, and the tests read those trades back to check notes, addresses and
 * totals.
 */
package com.bravazo.wjhApp2.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.bravazo.standin.Store;
import com.bravazo.wjhApp2.MainActivity;
import com.bravazo.wjhApp2.OrderActivity;
import com.bravazo.wjhApp2.OrderAddrActivity;
import com.bravazo.wjhApp2.OrderProListActivity;
import com.bravazo.wjhApp2.PayActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.ProductDetailActivity;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.browse.DetailTest;
import com.bravazo.wjhApp2.StandIn;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Placing orders: from the cart's checked lines, or buy now from a product. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Before
    public void setUp() {
        Phone.fresh();
    }

    /** Cart tab → the step checks lines → checkout: the order page with its default address. */
    private static OrderActivity checkout(java.util.function.Consumer<View> check) {
        // Account 1 has a default address, which orderPage() relies on; car_Login_ll is the cart
        // shown to a logged-in buyer.
        Phone.logIn("13800000001", "123456");
        MainActivity main = Phone.open(MainActivity.class);
        main.findViewById(R.id.bottom_main_car).performClick();
        View cart = main.findViewById(R.id.car_Login_ll);
        // The cart must show at least two rows before the step taps, or its taps could miss lines
        // not yet bound.
        Phone.rows(cart.findViewById(R.id.swipe_target), 2);
        // The step gets the cart view and taps select boxes; the checked lines are what
        // pay_order_ll carries to the order page.
        check.accept(cart);
        main.findViewById(R.id.pay_order_ll).performClick();
        return orderPage(main);
    }

    private static OrderActivity orderPage(android.app.Activity from) {
        OrderActivity order = Phone.next(from, OrderActivity.class);
        // The receiver name fills once the default address has loaded, so this wait would time out
        // for a buyer without one; noAddressNoOrder uses Phone.next directly for that reason.
        Phone.waitUntil(() -> Phone.text(order, R.id.order_addr_name_tv).length() > 0, 8000);
        return order;
    }

    private static View group(OrderActivity order, int i) {
        // Each row of order_rv is one shop's group of lines; the tests expect group i's note to
        // end up on the i-th trade ID of the submitted OrderId.
        return Phone.row(order.findViewById(R.id.order_rv), i);
    }

    private static void note(OrderActivity order, int group, String text) {
        ((EditText) group(order, group).findViewById(R.id.buyer_msg_et)).setText(text);
    }

    /** Two shops' lines, another address, a note per shop → two unpaid orders, the lines leave the cart. */
    @Test
    public void orderFromCartWithOtherAddressAndNotes() {
        OrderActivity order = checkout(cart -> {
            CartTest.line(CartTest.shop(cart, 0), 0).findViewById(R.id.item_car_select_ll).performClick(); // 铣刀 ×2
            CartTest.shop(cart, 1).findViewById(R.id.item_shop_car2_shop_select_ll).performClick(); // 金刚石刀 ×1
        });
        // 241.00 is the goods for the two checked lines, 16.00 the two shops' shipping, and 257.00
        // their sum, the same figure the pay screen shows later.
        assertEquals("广东省深圳市南山区粤海街道 科技园路1号", Phone.text(order, R.id.order_addr_addr_tv));
        assertEquals("￥241.00", Phone.text(order, R.id.order_totalMoney_tv));
        assertEquals("+￥16.00", Phone.text(order, R.id.order_carryMoney_tv));
        assertEquals("￥257.00", Phone.text(order, R.id.order_paymoney_tv));

        // Picking another address goes through OrderAddrActivity; row 1 is account 1's second
        // address, and returnTo hands the choice back to the order page.
        order.findViewById(R.id.order_addr_detail_ll).performClick();
        OrderAddrActivity pick = Phone.next(order, OrderAddrActivity.class);
        RecyclerView addrs = pick.findViewById(R.id.recycleview);
        Phone.rows(addrs, 2);
        Phone.row(addrs, 1).performClick();
        Phone.returnTo(order, pick);
        assertEquals("山东省济南市历下区解放路街道 泉城路88号", Phone.text(order, R.id.order_addr_addr_tv));

        note(order, 0, "刀具请分开包装");
        note(order, 1, "周末送货");
        order.findViewById(R.id.submit_order_ll).performClick();
        Intent pay = Phone.waitForStart(order, 8000);
        // Two shops give two trades, so OrderId carries two IDs joined by a comma.
        String[] ids = pay.getStringExtra("OrderId").split(",");
        assertEquals(2, ids.length);
        PayActivity payScreen = Phone.open(PayActivity.class, pay);
        Phone.waitUntil(() -> Phone.text(payScreen, R.id.pay_money_tv).equals("257.00"), 8000);
        assertEquals("257.00", Phone.text(payScreen, R.id.pay_money_tv));

        // The first trade carries the first group's note, the picked address and 204.0 of the
        // 257.00 total; the second trade holds the other note.
        JsonObject first = Phone.byId("trades", ids[0]);
        assertEquals("刀具请分开包装", Store.str(first, "BuyerMessage"));
        assertEquals("泉城路88号", Store.str(first, "ReceiverAddress"));
        assertEquals("204.0", Store.str(first, "TotalFee"));
        assertEquals("周末送货", Store.str(Phone.byId("trades", ids[1]), "BuyerMessage"));
        // Carts 1 and 2 were the checked lines and are gone; cart 3 was not checked and stays.
        assertNull(Phone.byId("carts", "1"));
        assertNull(Phone.byId("carts", "2"));
        assertTrue(Phone.byId("carts", "3") != null);
    }

    /**
     * Shipping is each shop's highest line fee, summed: 恒通 max(8, 20) + 鑫达 8 = 28. A shop's
     * lines open in their own list; leaving the order page asks first.
     */
    @Test
    public void shippingIsHighestFeePerShop() {
        // The select-all box sits outside the cart view, so it is found from the root view; every
        // line is then checked.
        OrderActivity order = checkout(cart -> cart.getRootView().findViewById(R.id.car_selectAll_ll).performClick());
        // 1521.00 goods plus 28.00 shipping gives 1549.00.
        assertEquals("￥1521.00", Phone.text(order, R.id.order_totalMoney_tv));
        assertEquals("+￥28.00", Phone.text(order, R.id.order_carryMoney_tv));
        assertEquals("￥1549.00", Phone.text(order, R.id.order_paymoney_tv));

        // Group 0 holds two lines totalling three pieces, so it shows 共3件 and opens
        // OrderProListActivity listing those two lines.
        assertEquals("共3件", Phone.text(group(order, 0), R.id.order_pro_more_count_tv));
        group(order, 0).findViewById(R.id.order_pro_more_show_ll).performClick();
        OrderProListActivity lines = Phone.next(order, OrderProListActivity.class);
        assertEquals("共3件", Phone.text(lines, R.id.top_count_tv));
        assertEquals(2, ((RecyclerView) lines.findViewById(R.id.orderList_recycle)).getAdapter().getItemCount());

        order.findViewById(R.id.top_back_iv).performClick(); // asks first
        assertFalse(order.isFinishing());
        // Only the dialog's sure button lets the page finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        assertTrue(order.isFinishing());
    }

    /** Buy now with a note: one order of the product and quantity, the note kept apart from the count. */
    @Test
    public void buyNowWithNote() {
        Phone.logIn("13800000001", "123456");
        // Product 10's buy-now popup leads straight to the order page, so the cart plays no part
        // in this order.
        ProductDetailActivity detail = DetailTest.detail("10");
        CartTest.popup(detail, R.id.pd_bottom_buyNow, 1);
        OrderActivity order = orderPage(detail);
        assertEquals("石材雕刻金刚石刀", Phone.text(group(order, 0), R.id.order_pro_one_content_tv));
        assertEquals("X2", Phone.text(group(order, 0), R.id.order_pro_one_count_tv));
        // 98.00 is the whole amount to pay, shipping included, for the two pieces.
        assertEquals("￥98.00", Phone.text(order, R.id.order_paymoney_tv));
        note(order, 0, "请尽快发货");
        order.findViewById(R.id.submit_order_ll).performClick();
        Intent pay = Phone.waitForStart(order, 8000);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        String id = pay.getStringExtra("OrderId");
        assertEquals("请尽快发货", Store.str(Phone.byId("trades", id), "BuyerMessage"));
        assertEquals("98.0", Store.str(Phone.byId("trades", id), "TotalFee"));
        // Exactly one order line belongs to the new trade, and its Count is 2, so the note did not
        // leak into the quantity.
        List<JsonObject> lines = Phone.where("orderLines", "TradeID", id);
        assertEquals(1, lines.size());
        assertEquals("2", Store.str(lines.get(0), "Count"));
        assertEquals("1", Store.str(Phone.byId("carts", "2"), "Count")); // the cart is not touched
    }

    /** A note typed and then erased again is not sent with the order. */
    @Test
    public void anErasedNoteIsNotSent() {
        Phone.logIn("13800000001", "123456");
        ProductDetailActivity detail = DetailTest.detail("10");
        CartTest.popup(detail, R.id.pd_bottom_buyNow, 1);
        OrderActivity order = orderPage(detail);
        note(order, 0, "请尽快发货");
        // Setting empty text after a note checks that the page reads the field's latest value, not
        // the first one typed.
        note(order, 0, "");
        order.findViewById(R.id.submit_order_ll).performClick();
        Intent pay = Phone.waitForStart(order, 8000);
        assertEquals("", Store.str(Phone.byId("trades", pay.getStringExtra("OrderId")), "BuyerMessage"));
    }

    /** A buyer with no default address must pick one: submit is refused on the phone. */
    @Test
    public void noAddressNoOrder() {
        Phone.logIn("13800000002", "654321");
        ProductDetailActivity detail = DetailTest.detail("10");
        // Account 2 has no default address, so the order page never fills the receiver name;
        // orderPage() would wait in vain, hence Phone.next and a fixed pause.
        CartTest.popup(detail, R.id.pd_bottom_buyNow, 0);
        OrderActivity order = Phone.next(detail, OrderActivity.class);
        Phone.waitUntil(() -> false, 1000);
        // The refusal happens on the phone: no PayActivity starts, and account 2 has no trades at
        // all.
        assertEquals("请选择收货地址", Phone.awaitToast(() -> order.findViewById(R.id.submit_order_ll).performClick()));
        assertNull(Phone.waitForStart(order, 500));
        assertTrue(Phone.where("trades", "BuyerID", "2").isEmpty());
    }

    /** A cart line gone from the server meanwhile: the order is refused, the failure toast shows. */
    @Test
    public void refusedOrderShowsFailure() {
        // Only shop 1's line, cart 2, is checked.
        OrderActivity order = checkout(cart -> CartTest.shop(cart, 1).findViewById(R.id.item_shop_car2_shop_select_ll).performClick());
        Store store = StandIn.store();
        // The cart line is removed under the store's monitor after the order page has loaded, so
        // the submit names a line the server no longer has.
        synchronized (store) {
            store.table("carts").remove(store.byId("carts", "2"));
        }
        assertEquals("提交订单失败|", Phone.awaitToast(() -> order.findViewById(R.id.submit_order_ll).performClick()));
        assertNull(Phone.waitForStart(order, 500));
    }
}
