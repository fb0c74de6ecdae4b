package com.bravazo.wjhApp2.old;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.WjhLoginActivity;
import com.jalvilio.resourse.ActivityList;
import com.jalvilio.resourse.DataClass;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** The earlier version's screens in tests: a fresh phone and no user, taps as far apart as a hand makes them. */
final class OldApp {
    private static long lastTap;

    private OldApp() {
    }

    /** A fresh phone and nobody logged in (the old screens keep the user and the home in statics). */
    static void reset() {
        Phone.fresh();
        DataClass.setUser(null);
        ActivityList.homeActivity = null;
        ActivityList.userCenterActivity = null;
        lastTap = System.currentTimeMillis();
    }

    /** A tap, after the app's double-tap guard (500 ms, for any earlier tap) has passed. */
    static void tap(View v) {
        waitForTheGuard();
        v.performClick();
    }

    /** A tap on a row of a list or a cell of a grid. */
    static void tapRow(AdapterView<?> list, int position) {
        waitForTheGuard();
        shadowOf(list).performItemClick(position);
    }

    private static void waitForTheGuard() {
        Phone.waitUntil(() -> System.currentTimeMillis() - lastTap > 600, 2000);
        lastTap = System.currentTimeMillis();
    }

    /** A page script's call into the object the app gave the WebView. */
    static void call(Object bridge, String method, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Logs in through the old login screen, as a screen that needs a user sends one there. */
    static WjhLoginActivity logIn(String mobile, String password) {
        WjhLoginActivity login = Phone.open(WjhLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WjhLoginActivity.class).putExtra("fromActivity", "我的工单"));
        Phone.type(login, R.id.edit_user, mobile);
        Phone.type(login, R.id.password, password);
        tap(login.findViewById(R.id.btn_login));
        Phone.waitUntil(login::isFinishing, 8000);
        return login;
    }
}
