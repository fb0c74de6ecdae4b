/*
 * Covers keyword search from the home and results screens: the SearchActivity form, the
 * ProductActivity results it starts, paging of those results and the search history. searchFor
 * types a word, taps search and returns the started intent or null. history reads the history
 * list. withoutHistory clears any history left by an earlier test, because that history is kept in
 * the app's database. Results screens are opened from the captured intent with Phone.open. A
 * search started from results comes back to the same results screen through Phone.returnTo.
 */
package com.bravazo.wjhApp2.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bravazo.wjhApp2.MainActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.ProductActivity;
import com.bravazo.wjhApp2.ProductDetailActivity;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Searching products by keyword, with the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        Phone.fresh();
    }

    private static Intent searchFor(SearchActivity search, String word) {
        Phone.type(search, R.id.search_word_et, word);
        search.findViewById(R.id.search_tv).performClick();
        // Returns null when the tap started no activity, as happens for a blank word.
        return shadowOf(search).getNextStartedActivity();
    }

    private static String history(SearchActivity search) {
        ListView list = search.findViewById(R.id.searchword_lv);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is followed by "|", so an empty list gives "".
            sb.append(list.getAdapter().getItem(i)).append('|');
        }
        return sb.toString();
    }

    @Test
    public void searchFromHomeShowsMatchingProductsBestSellersFirst() {
        MainActivity main = Phone.open(MainActivity.class);
        main.findViewById(R.id.top_title_search_ll).performClick();
        // Tapping the title search bar starts SearchActivity, and Phone.next opens that screen
        // from main's started intent.
        Intent results = searchFor(Phone.next(main, SearchActivity.class), "主轴");
        assertEquals(ProductActivity.class.getName(), results.getComponent().getClassName());
        ProductActivity products = Phone.open(ProductActivity.class, results);
        RecyclerView grid = Phone.rows(products.findViewById(R.id.swipe_target), 2);
        // Best sellers come first: 56 sold comes before 34, so row 1 is the 1.5KW spindle, product
        // 6.
        assertEquals("3.2KW水冷主轴|￥1280.00|已售56|\n1.5KW风冷主轴|￥860.00|已售34|\n", Phone.rowsText(grid));

        Phone.row(grid, 1).performClick();
        Intent detail = shadowOf(products).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra("ProductId"));
    }

    /** The history lives in the app's database, which outlives one test: start from none. */
    private static SearchActivity withoutHistory() {
        SearchActivity search = Phone.open(SearchActivity.class);
        // The history area is only visible when there are entries; the sure button of the confirm
        // dialog deletes them.
        if (search.findViewById(R.id.search_history_ll).getVisibility() == View.VISIBLE) {
            search.findViewById(R.id.search_clean_ll).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        }
        // A new instance is returned so the screen is built from the emptied history.
        return Phone.open(SearchActivity.class);
    }

    @Test
    public void historyKeepsEachWordOnceAndClearsAfterConfirm() {
        SearchActivity first = withoutHistory();
        assertEquals(View.GONE, first.findViewById(R.id.search_history_ll).getVisibility());
        searchFor(first, "主轴");
        // The surrounding spaces are trimmed, and the repeated 主轴 adds no second entry: the
        // expected history below holds each word once.
        searchFor(first, " 控制 ");
        searchFor(first, "主轴");

        SearchActivity again = Phone.open(SearchActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.search_history_ll).getVisibility());
        assertEquals("控制|主轴|", history(again));
        ((ListView) again.findViewById(R.id.searchword_lv)).performItemClick(null, 0, 0);
        assertEquals("控制", shadowOf(again).getNextStartedActivity().getStringExtra("KeyWord"));

        again.findViewById(R.id.search_clean_ll).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancelling the confirm dialog leaves the history in the database, as a newly opened
        // screen shows.
        confirm.findViewById(R.id.cancel_btn).performClick();
        assertEquals("控制|主轴|", history(Phone.open(SearchActivity.class)));

        again.findViewById(R.id.search_clean_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        // Confirming hides the history on this screen at once and on any screen opened afterwards.
        assertEquals(View.GONE, again.findViewById(R.id.search_history_ll).getVisibility());
        assertEquals(View.GONE, Phone.open(SearchActivity.class).findViewById(R.id.search_history_ll).getVisibility());
    }

    @Test
    public void aShorterWordKeepsTheEarlierWordThatHoldsIt() {
        SearchActivity search = withoutHistory();
        searchFor(search, "水冷主轴");
        searchFor(search, "主轴");
        // 主轴 is contained in 水冷主轴, yet both words are kept as separate entries.
        assertEquals("水冷主轴|主轴|", history(Phone.open(SearchActivity.class)));
    }

    @Test
    public void anEmptyWordIsRefused() {
        SearchActivity search = withoutHistory();
        // A blank word starts nothing, shows a toast and saves no history.
        assertNull(searchFor(search, "  "));
        assertEquals("输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, Phone.open(SearchActivity.class).findViewById(R.id.search_history_ll).getVisibility());
    }

    @Test
    public void resultsEndOnAnEmptyPageAndANewWordReplacesThem() {
        ProductActivity products = Phone.open(ProductActivity.class,
                new Intent().putExtra("KeyWord", "刀").putExtra("KeyWordSearch", true));
        // The keyword 刀 fills a first page of 10 rows.
        RecyclerView grid = Phone.rows(products.findViewById(R.id.swipe_target), 10);
        SwipeToLoadLayout swipe = products.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        // The load is over once swiping has stopped and the latest wait dialog is dismissed; the
        // next page is empty, so the grid stays at 10.
        Phone.waitUntil(() -> !swipe.isLoadingMore() && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing(), 8000);
        assertEquals("a full page then an empty one: the ten stay", 10, Phone.count(grid));
        swipe.setLoadingMore(true);
        // After an empty page, loading more is switched off, so a new swipe ends at once.
        assertFalse(swipe.isLoadingMore());

        products.findViewById(R.id.top_title_search_ll).performClick();
        SearchActivity search = Phone.next(products, SearchActivity.class);
        assertEquals("刀", search.getIntent().getStringExtra("KeyWord"));
        // The search screen opened from results receives the current word and the FromProduct
        // flag. A search from it finishes that screen, and the existing grid reloads with the new
        // word.
        assertTrue(search.getIntent().getBooleanExtra("FromProduct", false));
        searchFor(search, "雕刻V刀");
        assertTrue(search.isFinishing());
        Phone.returnTo(products, search);
        Phone.waitUntil(() -> Phone.count(grid) == 2, 8000);
        assertEquals("雕刻V刀30度|￥35.00|已售96|\n雕刻V刀60度|￥35.00|已售63|\n", Phone.rowsText(grid));

        products.findViewById(R.id.top_title_search_ll).performClick();
        search = Phone.next(products, SearchActivity.class);
        searchFor(search, "激光雕刻铣刀");
        Phone.returnTo(products, search);
        // A word with no matching product shows the empty-result view.
        Phone.waitUntil(() -> products.findViewById(R.id.product_no_ll).getVisibility() == View.VISIBLE, 8000);
        assertEquals(View.VISIBLE, products.findViewById(R.id.product_no_ll).getVisibility());
    }
}
