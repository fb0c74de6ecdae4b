/*
 * Robolectric checks of the app's start and its main screen. The launcher opens WelcomeActivity,
 * which shows its ad and then starts MainActivity, and the home list fills from the server. The
 * bottom tabs switch both the shown view and the selected tab, Back returns to Home, and a pull on
 * the home list hides the search bar until the refresh ends. Each test begins from Phone.fresh().
 * Because the views fill in after the activity opens, checks poll with Phone.waitUntil under a
 * time limit instead of asserting at once.
 */
package com.bravazo.wjhApp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bravazo.wjhApp2.model.ModelShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start job: from the manifest's launcher (its ad shown) to MainActivity showing the stand-in's home page; its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs before every test, so no test sees data or login state left by another.
     */
    @Before
    public void setUp() {
        Phone.fresh();
    }

    @Test
    public void launcherShowsTheAdThenOpensMainWithHomeContent() {
        Activity welcome = Phone.launch();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        // Waits up to 4000 ms for the ad picture view to turn visible.
        Phone.waitUntil(() -> welcome.findViewById(R.id.adPic_iv).getVisibility() == View.VISIBLE, 4000);
        // While the ad is up, nothing has been started yet; an early start of the next screen
        // would fail here.
        assertNull("the ad stays up until the count ends", shadowOf(welcome).getNextStartedActivity());
        // Waits up to 4000 ms for the welcome screen to start another activity; the next line
        // requires that one was started.
        Intent next = Phone.waitForStart(welcome, 4000);
        assertNotNull("the count's end opens the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Starting MainActivity does not hide the ad view.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.adPic_iv).getVisibility());

        // Opens MainActivity with the intent the welcome screen built, so it starts the way the
        // launcher path starts it.
        MainActivity main = Phone.open(MainActivity.class, next);
        RecyclerView home = main.findViewById(R.id.swipe_target);
        // The null check is needed because the adapter may not be set yet on the first poll; more
        // than three items means the home page's sections have loaded.
        Phone.waitUntil(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 3, 8000);
        assertTrue(home.getAdapter().getItemCount() > 3);
    }

    /** An ad picture the server cannot give is not kept as the ad: nothing stored, the splash counts on. */
    @Test
    public void anAdPictureThatFailsToDownloadIsNotKept() {
        // Locks the store while changing ad "1", as StandIn asks; the new picture name is one the
        // server cannot give, per the method's comment.
        synchronized (StandIn.store()) {
            StandIn.store().byId("ads", "1").addProperty("Code", "splash1.webp");
        }
        Activity welcome = Phone.launch();
        // Allows 10000 ms, longer than the normal path, so the failed download and the full count
        // can both finish.
        Intent next = Phone.waitForStart(welcome, 10000);
        // No PicPathUrl under "adPicInfo" means the failed picture was not recorded as the ad.
        assertEquals(null, new ModelShare(welcome, "adPicInfo").getData().get("PicPathUrl"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The ad view stays INVISIBLE instead of showing a picture that never arrived.
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.adPic_iv).getVisibility());
    }

    @Test
    public void eachTabOpensWithItsContent() {
        // openMain has already waited for home content and checked that Home is the selected tab.
        MainActivity main = openMain();
        // Category: the first-level classes from the server.
        main.findViewById(R.id.bottom_main_category).performClick();
        RecyclerView classes = main.findViewById(R.id.category_left_rv);
        // Waits up to 8000 ms for the first-level category list to fill.
        Phone.waitUntil(() -> classes.getAdapter().getItemCount() > 0, 8000);
        assertTrue(classes.isShown() && classes.getAdapter().getItemCount() > 0);
        assertTabs(main, R.id.bottom_main_category);
        // The home list is hidden once another tab is chosen.
        assertFalse(main.findViewById(R.id.swipe_target).isShown());
        // Cart and My, logged out: their logged-out views.
        main.findViewById(R.id.bottom_main_car).performClick();
        // The condition is never true, so this is a fixed 300 ms pause that gives the tab switch
        // time to finish.
        Phone.waitUntil(() -> false, 300);
        assertTrue(main.findViewById(R.id.car_unLogin_ll).isShown());
        assertFalse(main.findViewById(R.id.car_Login_ll).isShown());
        assertTabs(main, R.id.bottom_main_car);
        main.findViewById(R.id.bottom_main_my).performClick();
        Phone.waitUntil(() -> false, 300);
        assertTrue(main.findViewById(R.id.unlogin_info_ll).isShown());
        assertFalse(main.findViewById(R.id.login_info_ll).isShown());
        // The category list from the earlier tab is no longer shown.
        assertFalse(classes.isShown());
        assertTabs(main, R.id.bottom_main_my);
        // Back goes home.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Phone.waitUntil(() -> false, 300);
        assertTrue(main.findViewById(R.id.swipe_target).isShown());
        assertTabs(main, R.id.bottom_main_home);
    }

    @Test
    public void homePullHidesSearchBarUntilTheRefreshEnds() {
        MainActivity main = openMain();
        SwipeToLoadLayout swipe = main.findViewById(R.id.swipeToLoadLayout);
        View searchBar = main.findViewById(R.id.top_title_view);
        // Every event of the drag shares this down time, so they form a single gesture.
        long down = SystemClock.uptimeMillis();
        // Down at y=10, then moves to 60, 200 and 400: a 390-pixel drag downward that pulls the
        // swipe layout.
        touch(swipe, down, MotionEvent.ACTION_DOWN, 10);
        touch(swipe, down, MotionEvent.ACTION_MOVE, 60);
        touch(swipe, down, MotionEvent.ACTION_MOVE, 200);
        touch(swipe, down, MotionEvent.ACTION_MOVE, 400);
        // Runs the pending main-thread work so the search bar's visibility change can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, searchBar.getVisibility());
        // Releasing at y=400 ends the pull; the bar must come back only once isRefreshing() is
        // false.
        touch(swipe, down, MotionEvent.ACTION_UP, 400);
        Phone.waitUntil(() -> searchBar.getVisibility() == View.VISIBLE && !swipe.isRefreshing(), 5000);
        assertEquals(View.VISIBLE, searchBar.getVisibility());
    }

    /**
     * Opens MainActivity without a launch intent, waits up to 8000 ms for more than three home
     * items, and checks that Home is selected.
     */
    private static MainActivity openMain() {
        MainActivity main = Phone.open(MainActivity.class);
        RecyclerView home = main.findViewById(R.id.swipe_target);
        Phone.waitUntil(() -> home.getAdapter().getItemCount() > 3, 8000);
        assertTabs(main, R.id.bottom_main_home);
        return main;
    }

    /** Only the given tab of the bottom bar is selected. */
    private static void assertTabs(Activity main, int selected) {
        // Each of the four tabs must be selected exactly when it is the given one, so a stray
        // second selection also fails.
        for (int tab : new int[]{R.id.bottom_main_home, R.id.bottom_main_category, R.id.bottom_main_car, R.id.bottom_main_my}) {
            assertEquals(tab == selected, main.findViewById(tab).isSelected());
        }
    }

    private static void touch(View view, long downTime, int action, float y) {
        // Touches at the view's horizontal centre with no meta keys; the event is recycled after
        // dispatch because obtain() takes it from a pool.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
