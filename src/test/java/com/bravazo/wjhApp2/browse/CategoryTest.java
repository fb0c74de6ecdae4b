/*
 * Robolectric tests of the category tab and the product list it opens, run against data reset
 * before each test. The category tab pairs a left list of top categories with a right list of
 * subcategories that reloads when a left row is tapped. A right row opens ProductActivity with the
 * CategoryId and CategorySearch extras that category() builds. The product list loads ten rows a
 * page through SwipeToLoadLayout, shows an empty view when nothing comes back, and must keep its
 * own query apart from lists opened later.
 */
package com.bravazo.wjhApp2.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bravazo.wjhApp2.MainActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.ProductActivity;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browsing categories and the products of a category. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Before
    public void setUp() {
        Phone.fresh();
    }

    private static Intent category(String id) {
        // The two extras a category row puts on the ProductActivity intent, so a list opened here
        // loads as if reached from the category tab.
        return new Intent().putExtra("CategoryId", id).putExtra("CategorySearch", true);
    }

    @Test
    public void categoriesShowLevelTwoWithAdsAndOpenItsProducts() {
        MainActivity main = Phone.open(MainActivity.class);
        main.findViewById(R.id.bottom_main_category).performClick();
        RecyclerView left = Phone.rows(main.findViewById(R.id.category_left_rv), 2);
        RecyclerView right = Phone.rows(main.findViewById(R.id.category_right_rv), 4);
        // rowsText ends each of a row's texts with a bar and each row with a line break; the
        // fourth right row shows no text, so it adds only the line break.
        assertEquals("雕刻机|\n配件|\n", Phone.rowsText(left));
        assertEquals("木工雕刻机|\n石材雕刻机|\n激光切割机|\n\n", Phone.rowsText(right));

        Phone.row(left, 1).findViewById(R.id.item_category_left_name).performClick();
        // Picking the second top category reloads the right list: four named rows plus the
        // textless one make five.
        Phone.waitUntil(() -> Phone.count(right) == 5, 8000);
        assertEquals("主轴|\n控制系统|\n刀具|\n雕刻软件|\n\n", Phone.rowsText(right));

        Phone.row(right, 2).performClick();
        Intent products = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("23", products.getStringExtra("CategoryId"));
        assertTrue(products.getBooleanExtra("CategorySearch", false));

        // The search bar sits in the tab's layout two levels above the left list.
        View searchBar = ((View) left.getParent().getParent()).findViewById(R.id.top_title_search_ll);
        searchBar.performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void productsOfACategoryArePagedByTen() {
        ProductActivity products = Phone.open(ProductActivity.class, category("23"));
        RecyclerView grid = Phone.rows(products.findViewById(R.id.swipe_target), 10);
        assertEquals(10, Phone.count(grid));
        assertTrue(Phone.shown(Phone.row(grid, 0)).startsWith("双刃螺旋铣刀10支装|"));

        SwipeToLoadLayout swipe = products.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        // The second page brings one more product: 10 + 1 = 11.
        Phone.waitUntil(() -> Phone.count(grid) == 11, 8000);
        assertEquals(11, Phone.count(grid));
        // a page of one ends the list: no further load starts
        swipe.setLoadingMore(true);
        assertFalse(swipe.isLoadingMore());

        swipe.setRefreshing(true);
        Phone.waitUntil(() -> Phone.count(grid) == 10, 8000);
        // Refreshing drops the eleven rows and loads page 1 again, so the count falls back to 10.
        assertEquals("a refresh starts again at page 1", 10, Phone.count(grid));
    }

    @Test
    public void aCategoryWithoutProductsShowsTheEmptyView() {
        ProductActivity products = Phone.open(ProductActivity.class, category("24"));
        Phone.waitUntil(() -> products.findViewById(R.id.product_no_ll).getVisibility() == View.VISIBLE, 8000);
        assertEquals(View.VISIBLE, products.findViewById(R.id.product_no_ll).getVisibility());
        assertEquals(View.GONE, products.findViewById(R.id.product_have_ll).getVisibility());
    }

    @Test
    public void aListOpenedLaterDoesNotChangeWhatAnEarlierOneLoads() {
        ProductActivity keyword = Phone.open(ProductActivity.class,
                new Intent().putExtra("KeyWord", "主轴").putExtra("KeyWordSearch", true));
        RecyclerView first = Phone.rows(keyword.findViewById(R.id.swipe_target), 2);
        Phone.rows(Phone.open(ProductActivity.class, category("23")).findViewById(R.id.swipe_target), 10);

        ((SwipeToLoadLayout) keyword.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        // A reload that took the later list's category would change the count from 2; the text
        // check below pins the rows to the keyword's results either way.
        Phone.waitUntil(() -> Phone.count(first) != 2, 3000);
        assertEquals("3.2KW水冷主轴|￥1280.00|已售56|\n1.5KW风冷主轴|￥860.00|已售34|\n", Phone.rowsText(first));
    }
}
