package com.bravazo.wjhApp2.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bravazo.wjhApp2.LoginActivity;
import com.bravazo.wjhApp2.MainActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.StandIn;
import com.bravazo.wjhApp2.frag.MyFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A user's steps through the account screens, shared by the account tests. */
final class Steps {
    private Steps() {
    }

    /**
     * A fresh phone: the server's seed data, nobody logged in, no action of the My tab pending and
     * Glide built anew for this test's application (all three live in statics, which outlast a test).
     */
    static void fresh() {
        StandIn.reset();
        Phone.logOut();
        MyFragment.selected = -1;
        com.bumptech.glide.Glide.tearDown();
    }

    /** The permissions the app asks for, as the user grants them. */
    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.CAMERA");
    }

    /** The main screen, as the launcher's splash opens it. */
    static MainActivity main() {
        grant();
        return Phone.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Opens the screen that the activity starts next. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Phone.waitForStart(from, 8000);
        assertNotNull("a screen was started", intent);
        return Phone.open(type, intent);
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void returnTo(Activity caller, Activity child) {
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types into the login screen and taps the button; waits for the answer (a toast). */
    static void logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.login_username_et, mobile);
        type(login, R.id.login_pwd_et, password);
        ShadowToast.reset();
        login.findViewById(R.id.login_btn).performClick();
        Phone.waitUntil(() -> ShadowToast.getLatestToast() != null, 8000);
    }

    /** Opens the login screen as the app does. */
    static LoginActivity loginScreen() {
        grant();
        return Phone.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** The rows of a server table whose field equals the value (read under the store's lock). */
    static java.util.List<com.google.gson.JsonObject> rows(String table, String field, String value) {
        synchronized (StandIn.store()) {
            return StandIn.store().where(table, field, value);
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
