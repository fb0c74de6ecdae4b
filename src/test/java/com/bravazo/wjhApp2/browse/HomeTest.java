/*
 * Exercises MainActivity's home list: its row count, and a pull-refresh that picks up an ad added
 * to the StandIn store. It also checks the intents started by tapping a banner slide, an activity
 * row and an ad-group head, and the customer service dialog that dials an agent's number. The home
 * helper opens the screen and waits for its rows, and agents opens the dialog from the buttons
 * row. Started intents are taken one at a time from Robolectric's shadow, so each test consumes
 * them in the order its taps made them.
 */
package com.bravazo.wjhApp2.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bravazo.wjhApp2.MainActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.ProductActivity;
import com.bravazo.wjhApp2.ProductDetailActivity;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.ShopActivity;
import com.bravazo.wjhApp2.StandIn;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The home job: the home page, its links and its customer service. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from whatever Phone.fresh sets up.
        Phone.fresh();
    }

    private static MainActivity home() {
        MainActivity main = Phone.open(MainActivity.class);
        // Waits through Phone.rows for the list's rows before any test counts or taps them.
        Phone.rows(main.findViewById(R.id.swipe_target), 5);
        return main;
    }

    @Test
    public void homeShowsTheServedGroupsAndPullRefreshesThem() {
        MainActivity main = home();
        RecyclerView list = main.findViewById(R.id.swipe_target);
        // banner, buttons, 1 activity, 1 head + 3 imgs, 2 product groups, the footer
        assertEquals(10, Phone.count(list));

        // The ads table is changed while holding the store's monitor, as MallDaoTest also does, so
        // the edit does not interleave with other code that locks the same store.
        synchronized (StandIn.store()) {
            // A deep copy of ad 11 with a new ID adds one row of the same kind and leaves the
            // original untouched, so the list grows by exactly one, from 10 to 11.
            JsonObject ad = StandIn.store().byId("ads", "11").deepCopy();
            ad.addProperty("ID", 99);
            StandIn.store().table("ads").add(ad);
        }
        ((SwipeToLoadLayout) main.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        Phone.waitUntil(() -> Phone.count(list) == 11, 8000);
        assertEquals(11, Phone.count(list));
    }

    @Test
    public void tappingHomeItemsFollowsTheirLinks() {
        MainActivity main = home();
        RecyclerView list = main.findViewById(R.id.swipe_target);

        // Row 0 holds the slide area, and the ViewPager is its first child.
        ViewPager banner = (ViewPager) ((ViewGroup) Phone.row(list, 0).findViewById(R.id.item_type_slide)).getChildAt(0);
        // Slide pages are created after layout, so the test waits for at least one before
        // clicking.
        Phone.waitUntil(() -> banner.getChildCount() > 0, 3000);
        banner.getChildAt(0).performClick();
        // getNextStartedActivity hands over and removes the oldest started intent, so each tap is
        // checked against its own intent.
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("ProductId"));

        Phone.row(list, 2).performClick(); // activity: Keyword 主轴
        Intent keyword = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), keyword.getComponent().getClassName());
        assertEquals("主轴", keyword.getStringExtra("KeyWord"));
        assertTrue(keyword.getBooleanExtra("KeyWordSearch", false));

        Phone.row(list, 3).performClick(); // adgroup head: classify 21
        Intent classify = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), classify.getComponent().getClassName());
        assertEquals("21", classify.getStringExtra("CategoryId"));

        // Moving to position 2 makes the pager create the third slide's page. A ViewPager's child
        // order need not match slide positions, so every child is clicked and the shop intent is
        // picked out by class name.
        banner.setCurrentItem(2);
        Phone.waitUntil(() -> banner.getChildCount() > 2, 3000);
        Intent shop = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            if (started.getComponent().getClassName().equals(ShopActivity.class.getName())) {
                shop = started;
            }
        }
        assertNotNull("the third slide opens its shop", shop);
        assertEquals("2", shop.getStringExtra("ShopId"));
    }

    /** Taps the home page's customer service button: the list of agents it opens. */
    private static RecyclerView agents(MainActivity main) {
        // Row 1 is the buttons row; its message button adds the fragment tagged Kefu_Dialog, and
        // the test waits up to 8000 ms for it to appear before reading its list.
        Phone.row(main.findViewById(R.id.swipe_target), 1).findViewById(R.id.home_msg_ll).performClick();
        Phone.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("Kefu_Dialog") != null, 8000);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Kefu_Dialog");
        return Phone.rows(dialog.getView().findViewById(R.id.kefu_rv), 2);
    }

    @Test
    public void serviceListFromTheHomeButtonDialsTheTappedNumber() {
        MainActivity main = home();
        RecyclerView agents = agents(main);
        // Each row's texts are joined with "|" and each row ends with a newline; row 1 holds the
        // after-sales number.
        assertEquals("售前客服：|400-000-0001|\n售后客服：|400-000-0002|\n", Phone.rowsText(agents));

        Phone.row(agents, 1).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0002", dial.getDataString());
    }

    @Test
    public void theFirstCallAsksForThePhonePermissionThenDials() {
        // CALL_PHONE is denied up front, so tapping an agent must ask for the permission before
        // any dial.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.CALL_PHONE");
        MainActivity main = home();
        Phone.row(agents(main), 0).performClick();
        // The first started intent belongs to the permission request, not to ACTION_DIAL, and this
        // call also consumes it.
        assertNotEquals("no dialing before the permission", Intent.ACTION_DIAL, shadowOf(main).getNextStartedActivity().getAction());

        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals("android.permission.CALL_PHONE", asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        // Robolectric does not answer the request, so the test delivers the grant itself, using
        // the request code and permissions the activity asked for.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The dial carries row 0's number, the one tapped before the permission was asked.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertNotNull("granting dials the number tapped", dial);
        assertEquals("tel:400-000-0001", dial.getDataString());
    }

    /** The dialer needs no permission: refusing the phone permission still opens it with the number. */
    @Test
    public void aRefusedPhonePermissionStillOpensTheDialer() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.CALL_PHONE");
        MainActivity main = home();
        Phone.row(agents(main), 1).performClick();
        // Consuming the request's intent here makes the next started intent the dial.
        shadowOf(main).getNextStartedActivity(); // the permission request
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // A refusal still leads to ACTION_DIAL with row 1's number.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertNotNull("refusing still dials the number tapped", dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0002", dial.getDataString());
    }
}
