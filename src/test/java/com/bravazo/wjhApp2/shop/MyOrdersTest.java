/*
 * Drives the My orders screens through the UI and checks them against the server's trades table.
 * Each test first calls Phone.fresh(), and the trade IDs, states and amounts asserted below all
 * assume the data it sets up. Tests that change a trade read its State back through state() rather
 * than from the screen. orders() is the shared way in: log in, open the My tab, tap one entry,
 * then wait for rows. PayTest and ReturnCommentTest also reach the list through orders() and
 * row().
 */
package com.bravazo.wjhApp2.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravazo.standin.Store;
import com.bravazo.wjhApp2.MainActivity;
import com.bravazo.wjhApp2.MyOrderListActivity;
import com.bravazo.wjhApp2.OrderDetailActivity;
import com.bravazo.wjhApp2.PayActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.StandIn;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My orders: the three tabs, each order's actions by state, the detail, cancel, confirm, remind. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    /** The action buttons of a row, in this order. */
    private static final int[] ACTIONS = {R.id.item_order_pay_ll, R.id.item_alert_send_ll, R.id.item_apply_back_ll,
            R.id.item_sure_receive_ll, R.id.item_judge_ll};

    @Before
    public void setUp() {
        Phone.fresh();
    }

    /** My tab → one of 全部订单 / 待付款 / 待收货, loaded with at least n rows. */
    static MyOrderListActivity orders(int entry, int n) {
        // Every caller gets this same buyer, so the rows and their indices match the expectations
        // in all three test classes that use this helper.
        Phone.logIn("13800000001", "123456");
        MainActivity main = Phone.open(MainActivity.class);
        // The My tab is opened first because entry is one of its buttons: my_handler_order,
        // my_handler_waitpay or my_handler_shouhuo in these tests.
        main.findViewById(R.id.bottom_main_my).performClick();
        main.findViewById(entry).performClick();
        MyOrderListActivity orders = Phone.next(main, MyOrderListActivity.class);
        // Blocks until the list holds at least n rows, so callers can index rows 0..n-1 at once; n
        // is a floor, which is why tabsAndActionsByState still checks the exact count.
        Phone.rows(orders.findViewById(R.id.swipe_target), n);
        return orders;
    }

    static View row(MyOrderListActivity orders, int i) {
        // i counts from 0 at the top of the list, where the newest order sits.
        return Phone.row(orders.findViewById(R.id.swipe_target), i);
    }

    /** The order detail that a row opens, loaded. */
    private static OrderDetailActivity detail(MyOrderListActivity orders, int i) {
        row(orders, i).performClick();
        OrderDetailActivity detail = Phone.next(orders, OrderDetailActivity.class);
        // The amount field fills only once the detail has loaded from the server, so an empty text
        // means not yet loaded; callers may assert detail fields right after this returns.
        Phone.waitUntil(() -> Phone.text(detail, R.id.order_detail_needPay_tv).length() > 0, 8000);
        return detail;
    }

    private static String actions(View row) {
        // Builds a mask of five digits, one per entry of ACTIONS in order, with 1 for shown; a
        // trade in state 14, for example, gives "00110": only return and confirm.
        StringBuilder shown = new StringBuilder();
        for (int id : ACTIONS) {
            shown.append(row.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0");
        }
        return shown.toString();
    }

    private static String state(String tradeId) {
        // Reads the trade straight from the server store rather than the screen, so it shows what
        // a tap really changed; the value comes back as text, e.g. "10" after a cancel.
        return Store.str(Phone.byId("trades", tradeId), "State");
    }

    /** All: newest first, each with the buttons of its state; then the unpaid and to-receive tabs. */
    @Test
    public void tabsAndActionsByState() {
        MyOrderListActivity orders = orders(R.id.my_handler_order, 7);
        RecyclerView rv = orders.findViewById(R.id.swipe_target);
        assertEquals(7, rv.getAdapter().getItemCount());
        // pay / remind / return / confirm / comment for 207(1) 206(15) 205(15) 204(15) 203(14) 202(2) 201(1)
        String[] expected = {"10000", "00001", "00001", "00001", "00110", "01000", "10000"};
        for (int i = 0; i < 7; i++) {
            assertEquals("row " + i, expected[i], actions(row(orders, i)));
        }
        // Row 4 is the same state-14 trade whose mask was just checked; a paid order labels its
        // amount 实付款, while the unpaid row 6 labels it 需付款.
        assertEquals("待确认", Phone.text(row(orders, 4), R.id.item_order_state_tv));
        assertEquals("实付款：", Phone.text(row(orders, 4), R.id.item_pay_finish_tv));
        assertEquals("需付款：", Phone.text(row(orders, 6), R.id.item_pay_finish_tv));
        assertEquals("待付款", Phone.text(row(orders, 6), R.id.item_order_state_tv));
        assertEquals("￥875.00", Phone.text(row(orders, 6), R.id.item_order_proPrice_tv));
        assertEquals("共2件商品", Phone.text(row(orders, 3), R.id.item_order_proCount_tv));

        // Switching tab reloads the same RecyclerView, so the wait is on its count reaching the
        // new tab's size, here the two unpaid orders 207 and 201.
        orders.findViewById(R.id.myorderlist_dfk_ll).performClick();
        Phone.waitUntil(() -> rv.getAdapter().getItemCount() == 2, 8000);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Only one order is waiting for receipt, and its shop name identifies it.
        orders.findViewById(R.id.myorderlist_dsh_ll).performClick();
        Phone.waitUntil(() -> rv.getAdapter().getItemCount() == 1, 8000);
        assertEquals("鑫达数控专营店", Phone.text(row(orders, 0), R.id.item_order_shopName_tv));
    }

    /** An unpaid order's detail: receiver, shop, amount; cancel closes it on the server. */
    @Test
    public void detailThenCancel() {
        // In the unpaid tab row 1 is trade 201, the older of the two unpaid orders, at 875.00.
        MyOrderListActivity orders = orders(R.id.my_handler_waitpay, 2);
        OrderDetailActivity detail = detail(orders, 1);
        assertEquals("张三", Phone.text(detail, R.id.order_detail_addr_name_tv));
        assertEquals("广东省深圳市南山区粤海街道科技园路1号", Phone.text(detail, R.id.order_detail_addr_addr_tv));
        assertEquals("恒通配件商城", Phone.text(detail, R.id.order_detail_shopName_tv));
        assertEquals("￥875.00", Phone.text(detail, R.id.order_detail_needPay_tv));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_pay_ll).getVisibility());
        // Cancel goes to the server, and only on its answer do the toast show and the screen
        // close; the trade's State then reads 10.
        assertEquals("订单已取消|", Phone.awaitToast(() -> detail.findViewById(R.id.order_detail_cancelOrder_ll).performClick()));
        assertTrue(detail.isFinishing());
        assertEquals("10", state("201"));
    }

    /** 付款 tapped before the order has loaded does nothing; once loaded it opens the payment. */
    @Test
    public void payTappedBeforeTheOrderLoadsWaitsForIt() {
        Phone.logIn("13800000001", "123456");
        OrderDetailActivity detail;
        // While this monitor is held the detail's load cannot complete, so the pay tap below lands
        // on an unloaded order and must start no activity.
        synchronized (StandIn.store()) { // the server answers only after the tap
            // The detail is opened directly with the extras a list row would pass: the trade ID
            // and OrderState 1, unpaid, which is why the pay button is visible before any data
            // arrives.
            detail = Phone.open(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    OrderDetailActivity.class).putExtra("OrderId", "201").putExtra("OrderState", 1));
            assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_pay_ll).getVisibility());
            detail.findViewById(R.id.order_detail_pay_ll).performClick();
            assertEquals(null, shadowOf(detail).getNextStartedActivity());
        }
        // Leaving the block releases the store, the load completes and the amount appears; a
        // second tap now starts PayActivity with the same trade ID.
        Phone.waitUntil(() -> Phone.text(detail, R.id.order_detail_needPay_tv).length() > 0, 8000);
        assertEquals("￥875.00", Phone.text(detail, R.id.order_detail_needPay_tv));
        detail.findViewById(R.id.order_detail_pay_ll).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("201", pay.getStringExtra("OrderId"));
    }

    /** A paid order awaiting shipment: remind the seller (a dialog), or cancel (the shop must close it). */
    @Test
    public void paidOrderRemindAndCancel() {
        MyOrderListActivity orders = orders(R.id.my_handler_order, 7);
        // Row 5 is trade 202 in state 2, whose only action is remind; the reminder opens a dialog
        // that its sure button closes.
        row(orders, 5).findViewById(R.id.item_alert_send_ll).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.sure_btn).performClick();
        assertFalse(alert.isShowing());

        OrderDetailActivity detail = detail(orders, 5);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_detail_alert_send_ll).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.order_detail_pay_ll).getVisibility());
        // The toast text is not checked here; what counts is the server state, 4 for trade 202,
        // rather than the 10 that cancelling an unpaid order gives.
        Phone.awaitToast(() -> detail.findViewById(R.id.order_detail_cancelOrder_ll).performClick());
        assertEquals("4", state("202"));
    }

    /** To receive → 确认收货: the order succeeds and leaves the tab. */
    @Test
    public void confirmReceipt() {
        // Trade 203 is the only order waiting for receipt.
        MyOrderListActivity orders = orders(R.id.my_handler_shouhuo, 1);
        assertEquals("确认收货成功|", Phone.awaitToast(() -> row(orders, 0).findViewById(R.id.item_sure_receive_ll).performClick()));
        // order_no_ll shows once the list has reloaded without the order; state 15 is the same
        // state the finished orders 204 to 206 carry.
        Phone.waitUntil(() -> orders.findViewById(R.id.order_no_ll).getVisibility() == View.VISIBLE, 8000);
        assertEquals(View.VISIBLE, orders.findViewById(R.id.order_no_ll).getVisibility());
        assertEquals("15", state("203"));
    }

    /** The order moved on the server (shipped) before cancel: refused, the detail stays. */
    @Test
    public void cancelRefusedAfterStateMoved() {
        MyOrderListActivity orders = orders(R.id.my_handler_waitpay, 2);
        OrderDetailActivity detail = detail(orders, 1);
        Store store = StandIn.store();
        // The trade is changed under the store's monitor, keeping the write apart from the
        // server's own handling; the detail screen still shows the old unpaid state, so its cancel
        // button stays available.
        synchronized (store) {
            store.byId("trades", "201").addProperty("State", 14);
        }
        // The server refuses because State is now 14, not unpaid; the screen must stay open and
        // the trade keep 14.
        assertEquals("|操作失败|", Phone.awaitToast(() -> detail.findViewById(R.id.order_detail_cancelOrder_ll).performClick()));
        assertFalse(detail.isFinishing());
        assertEquals("14", state("201"));
    }

    /** A short list is the last page: pushing for more asks nothing and leaves no spinner. */
    @Test
    public void shortListLoadsNoMore() {
        MyOrderListActivity orders = orders(R.id.my_handler_waitpay, 2);
        // A condition that never holds, used here only to let time pass so the first page settles
        // before loading more is forced.
        Phone.waitUntil(() -> false, 300);
        ((SwipeToLoadLayout) orders.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // Loading more is set by hand in place of the user's pull at the bottom; with two rows
        // being a short page, nothing is fetched, no dialog is left showing, and the count stays
        // 2.
        Phone.waitUntil(() -> false, 500);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ((RecyclerView) orders.findViewById(R.id.swipe_target)).getAdapter().getItemCount());
    }
}
