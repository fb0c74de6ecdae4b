/*
 * Opens PayMoneyActivity for a logged-in user and tries to pay 100, first by WeChat and then by
 * Alipay. Both attempts must fail, the balance on screen must not change, and the Alipay attempt
 * must leave exactly one unpaid order in the alipayOrders table. setUp resets OldApp and logs in
 * before the test.
 */
package com.bravazo.wjhApp2.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.Button;

import com.bravazo.wjhApp2.PayMoneyActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** B5: the recharge screen; neither WeChat nor Alipay takes a payment here, so the balance stays. */
@RunWith(RobolectricTestRunner.class)
public class OldRechargeTest {

    @Before
    public void setUp() {
        OldApp.reset();
        OldApp.logIn("13800000001", "123456");
    }

    @Test
    public void rechargeByWeChatOrAlipayEndsUnpaid() {
        PayMoneyActivity pay = Phone.open(PayMoneyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PayMoneyActivity.class).putExtra("money", 1000.0));
        assertEquals("当前余额：1000.0 元", Phone.text(pay, R.id.tv_user_money));
        Button recharge = pay.findViewById(R.id.btn_inMoney);
        // Recharge starts disabled and becomes enabled after an amount is typed, so the test waits
        // up to 2000 ms for that.
        assertFalse(recharge.isEnabled());
        Phone.type(pay, R.id.et_money, "100");
        Phone.waitUntil(recharge::isEnabled, 2000);

        // The first tap uses the payment method selected by default, which the toast shows is
        // WeChat.
        OldApp.tap(recharge);
        assertEquals("没有安装微信", Phone.toast());

        // Tapping the Alipay row switches the method before the second attempt.
        OldApp.tap(pay.findViewById(R.id.ll_zhi_pay));
        OldApp.tap(recharge);
        Phone.toastShows("支付失败");
        assertEquals("当前余额：1000.0 元", Phone.text(pay, R.id.tv_user_money));
        List<JsonObject> orders = Phone.table("alipayOrders");
        assertEquals(1, orders.size());
        // The order stores the amount 100 as the two-decimal string 100.00.
        assertEquals("100.00", orders.get(0).get("Money").getAsString());
        assertEquals("unpaid", orders.get(0).get("State").getAsString());
    }
}
