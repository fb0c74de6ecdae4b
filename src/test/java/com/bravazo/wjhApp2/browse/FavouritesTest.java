/*
 * Robolectric tests of the favourites screen and its products and shops tabs, reached through the
 * My tab of a new MainActivity. Tests change follows either through the detail and shop screens,
 * via DetailTest.detail and ShopTest.shop, or by editing the store behind StandIn.store() while
 * holding its lock. A list is read once listOf sees the expected row count and no showing dialog;
 * titles() reduces each row to its title so a whole list compares as one string.
 * FollowTest.follows checks what the store kept after a cancel or delete. The edit-mode tests pin
 * the tick boxes and the selected counter, and how both behave across a late load, a rebind and
 * leaving edit mode.
 */
package com.bravazo.wjhApp2.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bravazo.wjhApp2.MainActivity;
import com.bravazo.wjhApp2.MyCollectListActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.ProductDetailActivity;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.ShopActivity;
import com.bravazo.wjhApp2.StandIn;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Favourites: the products and shops tabs, cancelling one, deleting several in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Before
    public void setUp() {
        Phone.fresh();
    }

    /** Opens the favourites from the My tab's products or shops entry. */
    private static MyCollectListActivity favourites(int entry) {
        // Each call opens a new MainActivity and goes through the My tab, as a user would.
        MainActivity main = Phone.open(MainActivity.class);
        main.findViewById(R.id.bottom_main_my).performClick();
        main.findViewById(entry).performClick();
        return Phone.next(main, MyCollectListActivity.class);
    }

    private static String titles(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Phone.count(list); i++) {
            String[] texts = Phone.shown(Phone.row(list, i)).split("\\|");
            // When the first field is 选择 and more follow, the title is the second field: 选择|A|…
            // gives A, while A|… gives A as well.
            sb.append(texts[texts.length > 1 && texts[0].equals("选择") ? 1 : 0]).append('|');
        }
        return sb.toString();
    }

    private static RecyclerView listOf(MyCollectListActivity favourites, int rows) {
        RecyclerView list = favourites.findViewById(R.id.swipe_target);
        // Both the row count and the closed dialog are awaited, so a list still loading is never
        // read.
        Phone.waitUntil(() -> Phone.count(list) == rows && !ShadowDialog.getLatestDialog().isShowing(), 8000);
        return list;
    }

    @Test
    public void productsAndShopsTabsShowWhatTheUserFollows() {
        Phone.logIn("13800000001", "123456");
        MyCollectListActivity favourites = favourites(R.id.my_collect_product_ll);
        RecyclerView list = listOf(favourites, 3);
        // The tab opened from the products entry is marked selected.
        assertTrue(favourites.findViewById(R.id.mycollectlist_product_ll).isSelected());
        assertEquals("石材雕刻机1325|双刃螺旋铣刀10支装|3.2KW水冷主轴|", titles(list));
        Phone.row(list, 1).performClick();
        assertEquals(ProductDetailActivity.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());

        favourites.findViewById(R.id.mycollectlist_shop_ll).performClick();
        list = listOf(favourites, 1);
        assertEquals("恒通配件商城|", titles(list));
        Phone.row(list, 0).performClick();
        Intent shop = shadowOf(favourites).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("ShopId"));
    }

    @Test
    public void aFollowedProductIsListedFirstAndALongPressCancelsIt() {
        Phone.logIn("13800000001", "123456");
        ProductDetailActivity detail = DetailTest.detail("2");
        // Following product 2 from its detail page; the wait ends when the button turns selected.
        detail.findViewById(R.id.pd_detail_bottom_focus).performClick();
        Phone.waitUntil(() -> detail.findViewById(R.id.pd_detail_bottom_focus).isSelected(), 8000);

        MyCollectListActivity favourites = favourites(R.id.my_collect_product_ll);
        RecyclerView list = listOf(favourites, 4);
        // The product just followed heads the list, ahead of the three already there.
        assertEquals("六工序木门雕刻机|石材雕刻机1325|双刃螺旋铣刀10支装|3.2KW水冷主轴|", titles(list));

        // A long press opens a dialog whose first entry cancels the follow.
        Phone.row(list, 2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_handle1_ll).performClick();
        Phone.waitUntil(() -> Phone.count(list) == 3, 8000);
        assertEquals("六工序木门雕刻机|石材雕刻机1325|3.2KW水冷主轴|", titles(list));
        assertEquals("已取消关注|", Phone.toast());
        // The store must agree: the cancelled follow is missing from what FollowTest.follows reads
        // back.
        assertEquals("5,3,2,", FollowTest.follows("1", 1));
    }

    @Test
    public void editModeDeletesTheSelectedShops() {
        Phone.logIn("13800000001", "123456");
        ShopActivity shop = ShopTest.shop("1");
        // Following shops 1 and 3 adds two shops to the user's one, giving the three rows below.
        shop.findViewById(R.id.shop_focus_ll).performClick();
        Phone.waitUntil(() -> shop.findViewById(R.id.shop_focus_ll).isSelected(), 8000);
        ShopActivity other = ShopTest.shop("3");
        other.findViewById(R.id.shop_focus_ll).performClick();
        Phone.waitUntil(() -> other.findViewById(R.id.shop_focus_ll).isSelected(), 8000);

        MyCollectListActivity favourites = favourites(R.id.my_collect_shop_ll);
        RecyclerView list = listOf(favourites, 3);
        assertEquals("鑫达数控专营店|精工雕刻机旗舰店|恒通配件商城|", titles(list));
        TextView edit = favourites.findViewById(R.id.top_edit_tv);
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        // The tick boxes exist in every row but show only in edit mode.
        View box0 = Phone.row(list, 0).findViewById(R.id.item_collect_select_shop_ll);
        View box2 = Phone.row(list, 2).findViewById(R.id.item_collect_select_shop_ll);
        assertEquals(View.VISIBLE, box0.getVisibility());
        box0.performClick();
        box2.performClick();
        assertTrue(box0.isSelected());
        TextView count = favourites.findViewById(R.id.mycollectlist_delete_count_tv);
        // The counter tracks the ticks: two rows ticked.
        assertEquals("已选中了2项", count.getText().toString());

        favourites.findViewById(R.id.mycollectlist_delete_ll).performClick();
        // Deleting removes both ticked shops, leaving one row and resetting the counter.
        Phone.waitUntil(() -> Phone.count(list) == 1, 8000);
        assertEquals("精工雕刻机旗舰店|", titles(list));
        assertEquals("1,", FollowTest.follows("1", 0));
        assertEquals("已选中了0项", count.getText().toString());
    }

    @Test
    public void noFavouritesShowsTheEmptyView() {
        Phone.logIn("13800000002", "654321");
        MyCollectListActivity favourites = favourites(R.id.my_collect_product_ll);
        Phone.waitUntil(() -> favourites.findViewById(R.id.collect_no_ll).getVisibility() == View.VISIBLE, 8000);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.collect_no_ll).getVisibility());
        assertEquals(View.GONE, favourites.findViewById(R.id.collect_have_ll).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void editTappedBeforeTheShopsArriveStillSelectsThem() {
        Phone.logIn("13800000001", "123456");
        MyCollectListActivity favourites;
        // Holding the store's lock keeps the shops from being served until the block ends, so the
        // edit tap lands before any row exists.
        synchronized (StandIn.store()) {
            // the shops are still on their way when 编辑 is tapped
            favourites = favourites(R.id.my_collect_shop_ll);
            ((TextView) favourites.findViewById(R.id.top_edit_tv)).performClick();
        }
        // The list arrives only after the lock is released; ticking must still work on rows bound
        // after edit mode began.
        RecyclerView list = listOf(favourites, 1);
        Phone.row(list, 0).findViewById(R.id.item_collect_select_shop_ll).performClick();
        TextView count = favourites.findViewById(R.id.mycollectlist_delete_count_tv);
        assertEquals("已选中了1项", count.getText().toString());
    }

    @Test
    public void leavingEditModeDropsTheSelection() {
        Phone.logIn("13800000001", "123456");
        MyCollectListActivity favourites = favourites(R.id.my_collect_shop_ll);
        RecyclerView list = listOf(favourites, 1);
        TextView edit = favourites.findViewById(R.id.top_edit_tv);
        edit.performClick();
        // The tick box shows once edit mode has rebound the row.
        Phone.waitUntil(() -> Phone.row(list, 0).findViewById(R.id.item_collect_select_shop_ll).isShown(), 3000);
        Phone.row(list, 0).findViewById(R.id.item_collect_select_shop_ll).performClick();
        TextView count = favourites.findViewById(R.id.mycollectlist_delete_count_tv);
        assertEquals("已选中了1项", count.getText().toString());
        edit.performClick();
        // Leaving edit mode hides the delete bar; the edit tap below enters it again.
        Phone.waitUntil(() -> !favourites.findViewById(R.id.mycollectlist_edit_ll).isShown(), 3000);

        edit.performClick();
        // Re-entering edit mode starts with nothing ticked, so the delete below removes nothing
        // and the shop follow stays.
        assertEquals("已选中了0项", count.getText().toString());
        favourites.findViewById(R.id.mycollectlist_delete_ll).performClick();
        assertEquals("2,", FollowTest.follows("1", 0));
    }

    /** In edit mode a ticked row bound again (as when it scrolls back into view) keeps its tick, products and shops alike. */
    @Test
    public void aTickedRowBoundAgainKeepsItsTick() {
        Phone.logIn("13800000001", "123456");
        // Each entry holds the My-tab entry to open, the rows that tab lists and the id of its
        // tick box.
        for (int[] tab : new int[][] {{R.id.my_collect_product_ll, 3, R.id.item_collect_select_ll},
                {R.id.my_collect_shop_ll, 1, R.id.item_collect_select_shop_ll}}) {
            MyCollectListActivity favourites = favourites(tab[0]);
            RecyclerView list = listOf(favourites, tab[1]);
            favourites.findViewById(R.id.top_edit_tv).performClick();
            Phone.waitUntil(() -> Phone.row(list, 0).findViewById(tab[2]).isShown(), 3000);
            Phone.row(list, 0).findViewById(tab[2]).performClick();
            // Rebinding every row does to a ticked row what scrolling it back into view does.
            list.getAdapter().notifyDataSetChanged();
            // A wait on a condition that never holds, giving the rebind time to run before the row
            // is looked up again.
            Phone.waitUntil(() -> false, 200);
            View box = Phone.row(list, 0).findViewById(tab[2]);
            assertTrue(box.isSelected());
            box.performClick();
            // Unticking the rebound box brings the counter to 0, so the kept tick was the same
            // selection, not a second one.
            assertEquals("已选中了0项", Phone.text(favourites, R.id.mycollectlist_delete_count_tv));
        }
    }

    @Test
    public void favouritesArePagedByTen() {
        Phone.logIn("13800000001", "123456");
        synchronized (StandIn.store()) {
            // Nine product follows for user 1 are added with ids 111 to 119; with the three
            // already there that makes 12, a page of ten and then two.
            for (int id = 11; id <= 19; id++) {
                JsonObject c = new JsonObject();
                c.addProperty("ID", 100 + id);
                c.addProperty("UserID", 1);
                c.addProperty("Type", 1);
                c.addProperty("SellerID", id);
                c.addProperty("AddTime", "2018-03-01 09:00:" + id);
                StandIn.store().table("collects").add(c);
            }
        }
        MyCollectListActivity favourites = favourites(R.id.my_collect_product_ll);
        RecyclerView list = listOf(favourites, 10);
        assertEquals(10, Phone.count(list));
        SwipeToLoadLayout swipe = favourites.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        Phone.waitUntil(() -> Phone.count(list) == 12, 8000);
        assertTrue(titles(list).endsWith("|球头铣刀5支装|平底铣刀6支装|"));
        swipe.setLoadingMore(true);
        // A last page of two ends the list, so no further load starts.
        assertFalse(swipe.isLoadingMore());
    }

    @Test
    public void cancellingAFollowAlreadyGoneIsRefusedAndTheRowStays() {
        Phone.logIn("13800000001", "123456");
        MyCollectListActivity favourites = favourites(R.id.my_collect_product_ll);
        RecyclerView list = listOf(favourites, 3);
        synchronized (StandIn.store()) {
            // A follow is removed from the store after the list has loaded, so the list still
            // shows a row whose follow is gone.
            StandIn.store().table("collects").removeIf(c -> c.get("SellerID").getAsInt() == 9);
        }
        Phone.row(list, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_handle1_ll).performClick();
        // The server refuses the cancel and the toast says so.
        Phone.toastShows("操作失败|");
        // A refused cancel leaves all three rows in place.
        assertEquals("石材雕刻机1325|双刃螺旋铣刀10支装|3.2KW水冷主轴|", titles(list));
    }
}
