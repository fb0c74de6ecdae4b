package com.bravazo.wjhApp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start job: from the manifest's launcher to MainActivity showing the stand-in's home page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        StandIn.reset();
    }

    @Test
    public void launcherOpensMainWithHomeContent() {
        Activity welcome = Phone.launch();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        Intent next = Phone.waitForStart(welcome, 8000);
        assertNotNull("the splash opens the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Phone.open(MainActivity.class, next);
        RecyclerView home = main.findViewById(R.id.swipe_target);
        Phone.waitUntil(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 3, 8000);
        assertTrue(home.getAdapter().getItemCount() > 3);
    }
}
