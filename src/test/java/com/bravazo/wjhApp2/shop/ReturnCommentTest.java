/*
 * Covers what a buyer does after delivery: asking for a return from the to-receive tab and
 * commenting on order lines, then reading back the server's trades, orderLines and comments
 * tables. commentScreen() and comment() together take a one-line order from the All list to a
 * submitted comment. The two-line order goes through OrderMoreCommentActivity, which opens the
 * same one-line screen for the picked line. The return tests share applyWithState(), which picks
 * the goods state in the APPLY_RETURN_STATE dialog and leaves the reason and submit to the caller.
 */
package com.bravazo.wjhApp2.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bravazo.standin.Store;
import com.bravazo.wjhApp2.ApplyReturnActivity;
import com.bravazo.wjhApp2.MainActivity;
import com.bravazo.wjhApp2.MyEvalueOrderListActivity;
import com.bravazo.wjhApp2.MyOrderListActivity;
import com.bravazo.wjhApp2.OrderMoreCommentActivity;
import com.bravazo.wjhApp2.OrderOneCommentActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Applying for a return; commenting on one line or a picked line; the lists to comment / commented. */
@RunWith(RobolectricTestRunner.class)
public class ReturnCommentTest {

    @Before
    public void setUp() {
        Phone.fresh();
    }

    /** All orders → a one-line order's 评价: the comment screen. */
    private static OrderOneCommentActivity commentScreen(int row) {
        // Row indices follow the All list from MyOrdersTest, newest first: row 1 is trade 206 and
        // row 2 is trade 205, both one-line orders whose 评价 opens the single comment screen.
        MyOrderListActivity orders = MyOrdersTest.orders(R.id.my_handler_order, 7);
        MyOrdersTest.row(orders, row).findViewById(R.id.item_judge_ll).performClick();
        return Phone.next(orders, OrderOneCommentActivity.class);
    }

    /** Gives the stars (1..5 on the overall bar), types the text and submits; returns the toast. */
    private static String comment(OrderOneCommentActivity one, int stars, String text) {
        // The shop name fills once the line has loaded, and stars and text must be set on a loaded
        // screen; children of all_star_ll count from 0, so 3 stars taps child 2.
        Phone.waitUntil(() -> Phone.text(one, R.id.shop_name_tv).length() > 0, 8000);
        ((ViewGroup) one.findViewById(R.id.all_star_ll)).getChildAt(stars - 1).performClick();
        Phone.type(one, R.id.comment_et, text);
        return Phone.awaitToast(() -> one.findViewById(R.id.comment_submit_ll).performClick());
    }

    /** To receive → 申请退货: the goods state is required; the refund is the order's amount. */
    @Test
    public void applyForReturn() {
        MyOrderListActivity orders = MyOrdersTest.orders(R.id.my_handler_shouhuo, 1);
        MyOrdersTest.row(orders, 0).findViewById(R.id.item_apply_back_ll).performClick();
        ApplyReturnActivity apply = Phone.next(orders, ApplyReturnActivity.class);
        Phone.waitUntil(() -> Phone.text(apply, R.id.apply_return_backMoney_tv).length() > 0, 8000);
        // The refund shown is the order's amount, 98.0, and submitting before a goods state is
        // picked is refused on the phone.
        assertEquals("￥98.0", Phone.text(apply, R.id.apply_return_backMoney_tv));
        assertEquals("请先选择货物状态", Phone.awaitToast(() -> apply.findViewById(R.id.apply_return_submit_ll).performClick()));

        apply.findViewById(R.id.apply_return_state_ll).performClick();
        // The state picker is a DialogFragment found by its tag once shown; tapping its receiver
        // icon sets the state text to 已收到货.
        Phone.waitUntil(() -> apply.getSupportFragmentManager().findFragmentByTag("APPLY_RETURN_STATE") != null, 2000);
        DialogFragment state = (DialogFragment) apply.getSupportFragmentManager().findFragmentByTag("APPLY_RETURN_STATE");
        state.getDialog().findViewById(R.id.apply_return_receiver_iv).performClick();
        assertEquals("已收到货", Phone.text(apply, R.id.apply_return_state_tv));
        Phone.type(apply, R.id.apply_return_reson_et, "刀头有崩口");
        assertEquals("退货申请已提交，等待卖家同意|",
                Phone.awaitToast(() -> apply.findViewById(R.id.apply_return_submit_ll).performClick()));
        assertTrue(apply.isFinishing());
        assertEquals("3", Store.str(Phone.byId("trades", "203"), "State"));
        assertEquals("98.0", Store.str(Phone.byId("trades", "203"), "ReturnMoney"));
        assertTrue(Phone.byId("orderLines", "303").get("ReturnIsGot").getAsBoolean());
        assertEquals("刀头有崩口", Store.str(Phone.byId("orderLines", "303"), "ReturnReason"));
    }

    /** To receive → 申请退货, with the goods state picked in its dialog. */
    private static ApplyReturnActivity applyWithState(MyOrderListActivity orders) {
        MyOrdersTest.row(orders, 0).findViewById(R.id.item_apply_back_ll).performClick();
        ApplyReturnActivity apply = Phone.next(orders, ApplyReturnActivity.class);
        apply.findViewById(R.id.apply_return_state_ll).performClick();
        Phone.waitUntil(() -> apply.getSupportFragmentManager().findFragmentByTag("APPLY_RETURN_STATE") != null, 2000);
        DialogFragment state = (DialogFragment) apply.getSupportFragmentManager().findFragmentByTag("APPLY_RETURN_STATE");
        state.getDialog().findViewById(R.id.apply_return_receiver_iv).performClick();
        return apply;
    }

    /** A state picked on an earlier return screen is not sent from the next one, which asks for its own. */
    @Test
    public void aStatePickedOnAnEarlierReturnScreenIsNotTakenByTheNext() {
        MyOrderListActivity orders = MyOrdersTest.orders(R.id.my_handler_shouhuo, 1);
        // The first screen gets a state but is finished without a submit; the second screen,
        // opened from the same row, must start with no state.
        applyWithState(orders).finish();
        MyOrdersTest.row(orders, 0).findViewById(R.id.item_apply_back_ll).performClick();
        ApplyReturnActivity apply = Phone.next(orders, ApplyReturnActivity.class);
        Phone.waitUntil(() -> Phone.text(apply, R.id.apply_return_backMoney_tv).length() > 0, 8000);
        assertEquals("请先选择货物状态", Phone.awaitToast(() -> apply.findViewById(R.id.apply_return_submit_ll).performClick()));
        // 14 shows that neither screen filed a return.
        assertEquals("14", Store.str(Phone.byId("trades", "203"), "State"));
    }

    /** The state dialog's delayed close still runs when the screen has gone to the background meanwhile. */
    @Test
    public void theStateDialogClosesAfterTheScreenWentToTheBackground() {
        ApplyReturnActivity apply = applyWithState(MyOrdersTest.orders(R.id.my_handler_shouhuo, 1));
        // Saving instance state is what the framework does as a screen goes to the background; the
        // dialog must still be removed within the 600 ms pause that follows.
        new Instrumentation().callActivityOnSaveInstanceState(apply, new Bundle());
        Phone.waitUntil(() -> false, 600);
        assertEquals(null, apply.getSupportFragmentManager().findFragmentByTag("APPLY_RETURN_STATE"));
    }

    /** A one-line finished order → 评价: the comment joins the product's comments. */
    @Test
    public void commentOnOneLine() {
        OrderOneCommentActivity one = commentScreen(1);
        assertEquals("评价成功|", comment(one, 3, "运行平稳，售后及时"));
        assertTrue(one.isFinishing());
        assertTrue(Phone.byId("orderLines", "307").get("IsBuyerComment").getAsBoolean());
        // The comment row holds the order line's ID in OrderID and names product 1.
        JsonObject c = Phone.where("comments", "OrderID", "307").get(0);
        assertEquals("1", Store.str(c, "ProductID"));
        assertEquals("2", Store.str(c, "Summary")); // 3 stars: 中评
        assertEquals("运行平稳，售后及时", Store.str(c, "Content"));
    }

    /** A two-line order → 评价 lists its lines; the picked line is commented, the other stays open. */
    @Test
    public void commentOnPickedLine() {
        MyOrderListActivity orders = MyOrdersTest.orders(R.id.my_handler_order, 7);
        // Row 3 is trade 204 with two lines, 304 and 305; its 评价 opens the list of lines instead
        // of the single screen.
        MyOrdersTest.row(orders, 3).findViewById(R.id.item_judge_ll).performClick();
        OrderMoreCommentActivity more = Phone.next(orders, OrderMoreCommentActivity.class);
        RecyclerView lines = more.findViewById(R.id.recycleview);
        Phone.rows(lines, 2);
        assertEquals("雕刻机控制系统套装", Phone.text(Phone.row(lines, 1), R.id.item_comment_pro_tv));
        // Row 1 of the lines is 305; after the comment only 305 is marked, and 304 stays open.
        Phone.row(lines, 1).findViewById(R.id.item_comment_comment_ll).performClick();
        OrderOneCommentActivity one = Phone.next(more, OrderOneCommentActivity.class);
        assertEquals("评价成功|", comment(one, 5, "好用"));
        assertTrue(Phone.byId("orderLines", "305").get("IsBuyerComment").getAsBoolean());
        assertFalse(Phone.byId("orderLines", "304").get("IsBuyerComment").getAsBoolean());
    }

    /** My tab → 评价: three lines to comment, one commented; a comment moves a line across. */
    @Test
    public void toCommentAndCommentedLists() {
        Phone.logIn("13800000001", "123456");
        MainActivity main = Phone.open(MainActivity.class);
        main.findViewById(R.id.bottom_main_my).performClick();
        // The 评价 entry on the My tab opens the per-line lists, starting on the to-comment tab with
        // three lines.
        main.findViewById(R.id.my_handler_pingjia).performClick();
        MyEvalueOrderListActivity lists = Phone.next(main, MyEvalueOrderListActivity.class);
        RecyclerView rv = lists.findViewById(R.id.swipe_target);
        Phone.rows(rv, 3);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("1325木工雕刻机", Phone.text(Phone.row(rv, 0), R.id.item_comment_pro_tv));
        // Commenting on row 0 and coming back reloads the list, which drops to two lines.
        Phone.row(rv, 0).findViewById(R.id.item_comment_comment_ll).performClick();
        OrderOneCommentActivity one = Phone.next(lists, OrderOneCommentActivity.class);
        assertEquals("评价成功|", comment(one, 5, "很好"));
        Phone.returnTo(lists, one);
        assertEquals(2, rv.getAdapter().getItemCount());

        // The commented tab then holds two lines, with the one just commented at the top and
        // marked as commented.
        lists.findViewById(R.id.my_evalue_orderlist_ypj_ll).performClick();
        // The wait checks both the count and the first name, because the to-comment rows also
        // number two and could briefly still be showing.
        Phone.waitUntil(() -> rv.getAdapter().getItemCount() == 2 && Phone.text(Phone.row(rv, 0),
                R.id.item_comment_pro_tv).equals("1325木工雕刻机"), 8000);
        assertEquals("1325木工雕刻机", Phone.text(Phone.row(rv, 0), R.id.item_comment_pro_tv));
        assertEquals(android.view.View.VISIBLE, Phone.row(rv, 0).findViewById(R.id.item_comment_commented_ll).getVisibility());
    }

    /** A line already commented (its order still offers 评价): the server refuses a second comment. */
    @Test
    public void secondCommentRefused() {
        OrderOneCommentActivity one = commentScreen(2);
        assertEquals("评论失败||", comment(one, 1, "再评一次"));
        assertFalse(one.isFinishing());
        assertTrue(Phone.where("comments", "OrderID", "306").isEmpty());
    }
}
