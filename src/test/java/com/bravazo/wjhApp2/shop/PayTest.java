/*
 * Pays unpaid trades through PayActivity and checks the users, trades and transfers tables
 * afterwards. payScreenFor() is the common start: the unpaid tab from MyOrdersTest, a row's pay
 * button, and a wait until the screen shows the trade's amount and a balance of 1000.00. Tests
 * that must leave the order unpaid end with assertUnpaid. It checks both the trade's State and
 * that the balance is untouched.
 */
package com.bravazo.wjhApp2.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravazo.standin.Store;
import com.bravazo.wjhApp2.MyOrderListActivity;
import com.bravazo.wjhApp2.PayActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.RechargeActivity;
import com.bravazo.wjhApp2.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paying unpaid orders from My orders: by balance, by bank transfer, by WeChat; a short balance. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Before
    public void setUp() {
        Phone.fresh();
    }

    /** My tab → 待付款 (207: 1660, 201: 875) → a row's pay button → the payment screen. */
    private static PayActivity payScreenFor(int row, String amount) {
        // Row 0 is trade 207 at 1660.00 and row 1 is trade 201 at 875.00, newest first.
        MyOrderListActivity orders = MyOrdersTest.orders(R.id.my_handler_waitpay, 2);
        MyOrdersTest.row(orders, row).findViewById(R.id.item_order_pay_ll).performClick();
        PayActivity pay = Phone.next(orders, PayActivity.class);
        // The amount fills from the server, so waiting on the exact text also proves the right
        // trade was loaded.
        Phone.waitUntil(() -> Phone.text(pay, R.id.pay_money_tv).equals(amount), 8000);
        assertEquals(amount, Phone.text(pay, R.id.pay_money_tv));
        assertEquals("1000.00", Phone.text(pay, R.id.yue_tv));
        return pay;
    }

    private static void assertUnpaid(String tradeId) {
        // State 1 is unpaid and 1000.00 is user 1's starting balance; both must be unchanged.
        assertEquals("1", Store.str(Phone.byId("trades", tradeId), "State"));
        assertEquals("1000.00", Store.str(Phone.byId("users", "1"), "Money"));
    }

    @Test
    public void payByBalanceLowersBalanceAndPaysOrder() {
        PayActivity pay = payScreenFor(1, "875.00");
        // Balance is the pay type already picked when the screen opens.
        assertEquals("余额支付", Phone.text(pay, R.id.sure_pay_type_tv));
        assertEquals("支付成功|", Phone.awaitToast(() -> pay.findViewById(R.id.sure_pay_ll).performClick()));
        // 1000.00 - 875.00 leaves 125.00, and trade 201 moves to State 2.
        assertEquals("125.00", Store.str(Phone.byId("users", "1"), "Money"));
        assertEquals("2", Store.str(Phone.byId("trades", "201"), "State"));
        // on to all orders; the other unpaid order's payment screen shows the new balance
        MyOrderListActivity orders = Phone.next(pay, MyOrderListActivity.class);
        RecyclerView list = orders.findViewById(R.id.swipe_target);
        Phone.rows(list, 7);
        assertEquals("等发货", Phone.text(Phone.row(list, 6), R.id.item_order_state_tv));
        // Row 6 is now 201, shown as waiting to ship; row 0 is 207, still unpaid, and its pay
        // screen reads the new balance.
        Phone.row(list, 0).findViewById(R.id.item_order_pay_ll).performClick();
        assertEquals("125.00", Phone.text(Phone.next(orders, PayActivity.class), R.id.yue_tv));
    }

    @Test
    public void bankTransferIsRecordedAndOrderStaysUnpaid() {
        PayActivity pay = payScreenFor(1, "875.00");
        pay.findViewById(R.id.pay_type_duigong_ll).performClick();
        assertEquals("对公转账", Phone.text(pay, R.id.sure_pay_type_tv));
        pay.findViewById(R.id.sure_pay_ll).performClick();
        // The bank details come as a DialogFragment tagged BankInfo_Dialog; its sure button
        // records a transfer for trade 201 but leaves the trade unpaid and the balance as it was.
        Phone.waitUntil(() -> pay.getSupportFragmentManager().findFragmentByTag("BankInfo_Dialog") != null, 2000);
        View sure = ((DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("BankInfo_Dialog"))
                .getDialog().findViewById(R.id.bank_info_sure_ll);
        assertEquals("支付成功|", Phone.awaitToast(sure::performClick));
        assertEquals("201", Store.str(Phone.byId("transfers", "1"), "TradeIDs"));
        assertUnpaid("201");
    }

    @Test
    public void weChatWithoutTheAppLeavesOrderUnpaid() {
        PayActivity pay = payScreenFor(1, "875.00");
        pay.findViewById(R.id.pay_type_weixin_ll).performClick();
        assertEquals("微信支付", Phone.text(pay, R.id.sure_pay_type_tv));
        // With no WeChat app on the device the pay tap stops at this toast, and nothing is paid.
        assertEquals("没有安装微信", Phone.awaitToast(() -> pay.findViewById(R.id.sure_pay_ll).performClick()));
        assertUnpaid("201");
    }

    /** WeChat hands its result to the app's entry screen: cancelled there, the payment screen says so. */
    @Test
    public void weChatCancelledResultReachesPayScreen() {
        PayActivity pay = payScreenFor(1, "875.00");
        pay.findViewById(R.id.pay_type_weixin_ll).performClick();
        // The result arrives by a direct onResp call on the entry screen, the way WeChat would
        // hand it over; a user cancel gives the toast and closes the entry screen.
        WXPayEntryActivity entry = Phone.open(WXPayEntryActivity.class);
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertEquals("取消支付|", Phone.awaitToast(() -> entry.onResp(cancelled)));
        assertTrue(entry.isFinishing());
        assertUnpaid("201");
    }

    /** 1660 > 1000: the confirm button gives way to the recharge row; recharging needs WeChat. */
    @Test
    public void shortBalanceOffersRechargeOnly() {
        // 1660.00 exceeds the 1000.00 balance, so with balance payment sure_pay_ll is hidden and
        // recharge_ll shown.
        PayActivity pay = payScreenFor(0, "1660.00");
        assertEquals(View.GONE, pay.findViewById(R.id.sure_pay_ll).getVisibility());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.recharge_ll).getVisibility());
        // Bank transfer does not draw on the balance, so the confirm button returns; the type is
        // switched back to balance before tapping recharge.
        pay.findViewById(R.id.pay_type_duigong_ll).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.sure_pay_ll).getVisibility());
        pay.findViewById(R.id.pay_type_yue_ll).performClick();
        pay.findViewById(R.id.recharge_ll).performClick();

        RechargeActivity recharge = Phone.next(pay, RechargeActivity.class);
        assertEquals("1000.00", Phone.text(recharge, R.id.recharge_yue_tv));
        // 700 on top of 1000 would cover the 1660, but recharging also needs WeChat, so it stops
        // at the toast: the screen stays and no prepay row is written for user 1.
        Phone.type(recharge, R.id.recharge_money_et, "700");
        assertEquals("没有安装微信", Phone.awaitToast(() -> recharge.findViewById(R.id.recharge_sure_ll).performClick()));
        assertFalse(recharge.isFinishing());
        assertTrue(Phone.where("wxPrepays", "UserID", "1").isEmpty());
        assertUnpaid("207");
    }
}
