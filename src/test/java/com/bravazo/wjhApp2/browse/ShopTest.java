/*
 * Opens ShopActivity for a shop id and checks its header, its four product tabs and their paging,
 * its category list and the search limited to that shop. shop waits until the header name is
 * filled, and FollowTest opens shop screens through it too. tab taps a tab, waits for its row
 * count and for the wait dialog to close, then returns the row titles. Paging is driven through
 * SwipeToLoadLayout, and every dialog check reads Robolectric's latest dialog.
 */
package com.bravazo.wjhApp2.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.ProductActivity;
import com.bravazo.wjhApp2.ProductDetailActivity;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.SearchShopActivity;
import com.bravazo.wjhApp2.ShopActivity;
import com.bravazo.wjhApp2.ShopCategoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A shop's page: header, product tabs, categories and search within the shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Before
    public void setUp() {
        Phone.fresh();
    }

    static ShopActivity shop(String id) {
        ShopActivity shop = Phone.open(ShopActivity.class, new Intent().putExtra("ShopId", id));
        // The shop's name arrives with the loaded header, so a non-empty name means the screen has
        // its data.
        Phone.waitUntil(() -> ((TextView) shop.findViewById(R.id.shop_name_tv)).getText().length() > 0, 8000);
        return shop;
    }

    private static String titles(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Phone.count(list); i++) {
            // Keeps the first "|"-separated field of each row's shown text, which is the title,
            // and follows each with "|".
            sb.append(Phone.shown(Phone.row(list, i)).split("\\|")[0]).append('|');
        }
        return sb.toString();
    }

    /** Taps a tab and waits for its first page. */
    private static String tab(ShopActivity shop, int tab, int rows) {
        RecyclerView list = shop.findViewById(R.id.swipe_target);
        shop.findViewById(tab).performClick();
        // The row count and the closed wait dialog must both hold, so the next tap starts only
        // after this load is done.
        Phone.waitUntil(() -> Phone.count(list) == rows && !ShadowDialog.getLatestDialog().isShowing(), 8000);
        assertTrue(shop.findViewById(tab).isSelected());
        return titles(list);
    }

    @Test
    public void shopShowsItsHeaderAndItsFourProductTabs() {
        ShopActivity shop = shop("2");
        assertEquals("恒通配件商城", Phone.text(shop, R.id.shop_name_tv));
        RecyclerView list = Phone.rows(shop.findViewById(R.id.swipe_target), 10);
        // The sell tab is selected on opening, and its rows show the sold count as "已售:210",
        // unlike the results grid's "已售56".
        assertTrue(shop.findViewById(R.id.shop_sell_ll).isSelected());
        assertEquals("双刃螺旋铣刀10支装|￥98.00|已售:210|", Phone.shown(Phone.row(list, 0)));

        assertEquals("球头铣刀5支装|雕刻V刀30度|压缩铣刀双向|", tab(shop, R.id.shop_recommend_ll, 3));
        // An empty tab gives 0 rows and the titles "".
        assertEquals("", tab(shop, R.id.shop_machine_ll, 0));
        tab(shop, R.id.shop_accessories_ll, 10);
        assertEquals("3.2KW水冷主轴", titles(list).split("\\|")[0]);

        Phone.row(list, 0).performClick();
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row of the accessories tab opens product 5.
        assertEquals("5", detail.getStringExtra("ProductId"));
    }

    @Test
    public void aTabPagesToItsEndAndTheWaitIsOverEachTime() {
        ShopActivity shop = shop("2");
        RecyclerView list = Phone.rows(shop.findViewById(R.id.swipe_target), 10);
        Phone.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 8000);
        assertFalse("the wait dialog goes once the shop is shown", ShadowDialog.getLatestDialog().isShowing());

        SwipeToLoadLayout swipe = shop.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        // A second page of 3 rows takes the list from 10 to 13.
        Phone.waitUntil(() -> Phone.count(list) == 13, 8000);
        assertEquals(13, Phone.count(list));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        swipe.setLoadingMore(true);
        // The short page ends the tab, so another swipe ends at once and no wait dialog comes
        // back.
        assertFalse("three rows end the tab", swipe.isLoadingMore());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void twoQuickSwipesAtTheBottomShowEachProductOnce() {
        ShopActivity shop = shop("2");
        RecyclerView list = Phone.rows(shop.findViewById(R.id.swipe_target), 10);
        Phone.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 8000);

        SwipeToLoadLayout swipe = shop.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        swipe.setLoadingMore(true);
        // This wait is expected to run out: for 2 seconds the count must not pass 13, which shows
        // the doubled swipe loaded the second page only once.
        Phone.waitUntil(() -> Phone.count(list) > 13, 2000);
        assertEquals(13, Phone.count(list));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void allCategoriesListsTheShopsCategoriesAndOpensOne() {
        ShopActivity shop = shop("2");
        shop.findViewById(R.id.shop_cate_ll).performClick();
        ShopCategoryActivity categories = Phone.next(shop, ShopCategoryActivity.class);
        RecyclerView list = Phone.rows(categories.findViewById(R.id.recycleview), 2);
        // Shop 2's categories are 机器 and 配件; row 1 opens their products, and the first of them
        // matches the accessories tab.
        assertEquals("机器|\n配件|\n", Phone.rowsText(list));

        Phone.row(list, 1).performClick();
        Intent products = shadowOf(categories).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), products.getComponent().getClassName());
        RecyclerView grid = Phone.rows(Phone.open(ProductActivity.class, products).findViewById(R.id.swipe_target), 10);
        assertEquals("3.2KW水冷主轴|￥1280.00|已售56|", Phone.shown(Phone.row(grid, 0)));
    }

    @Test
    public void searchWithinTheShopFindsOnlyItsProducts() {
        ShopActivity shop = shop("2");
        shop.findViewById(R.id.top_title_search_ll).performClick();
        SearchShopActivity search = Phone.next(shop, SearchShopActivity.class);
        Phone.type(search, R.id.search_word_et, "V刀");
        search.findViewById(R.id.search_tv).performClick();
        ProductActivity products = Phone.next(search, ProductActivity.class);
        RecyclerView grid = Phone.rows(products.findViewById(R.id.swipe_target), 2);
        assertEquals("雕刻V刀30度|￥35.00|已售96|\n雕刻V刀60度|￥35.00|已售63|\n", Phone.rowsText(grid));

        // a new word from the results page searches the same shop again
        products.findViewById(R.id.top_title_search_ll).performClick();
        search = Phone.next(products, SearchShopActivity.class);
        // The shop search opened from results starts with the last word. A new search returns to
        // the same results screen, still limited to shop 2, where 刀 matches 9 products.
        assertEquals("V刀", Phone.text(search, R.id.search_word_et));
        Phone.type(search, R.id.search_word_et, "刀");
        search.findViewById(R.id.search_tv).performClick();
        Phone.returnTo(products, search);
        Phone.waitUntil(() -> Phone.count(grid) == 9, 8000);
        assertEquals("shop 3's 石材雕刻金刚石刀 is not among them", 9, Phone.count(grid));
    }

    @Test
    public void anotherShopOpenedOnTopKeepsThisShopsTab() {
        ShopActivity shop = shop("2");
        assertEquals("球头铣刀5支装|雕刻V刀30度|压缩铣刀双向|", tab(shop, R.id.shop_recommend_ll, 3));
        // Shop 1 is opened on top with its own 3 rows; this must not change shop 2's selected tab.
        Phone.rows(shop("1").findViewById(R.id.swipe_target), 3);

        RecyclerView list = shop.findViewById(R.id.swipe_target);
        ((SwipeToLoadLayout) shop.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        // This wait is expected to run out, because after the refresh the recommend tab still
        // gives its 3 rows.
        Phone.waitUntil(() -> Phone.count(list) != 3, 3000);
        assertTrue(shop.findViewById(R.id.shop_recommend_ll).isSelected());
        assertEquals("球头铣刀5支装|雕刻V刀30度|压缩铣刀双向|", titles(list));
    }
}
