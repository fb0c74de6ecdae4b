package com.bravazo.wjhApp2.shop;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravazo.standin.Store;
import com.bravazo.wjhApp2.MainActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.StandIn;
import com.bravazo.wjhApp2.bean.DataClass;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A buyer's steps through the shopping screens, shared by the shop tests. */
final class Shop {
    private Shop() {
    }

    /**
     * A fresh start: the seed data again, nobody logged in (the app's static login flag outlives a
     * test; a phone starting the app anew has none), and the permissions the app asks for granted.
     */
    static void fresh() {
        StandIn.reset();
        DataClass.setIsLogin(false, RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
    }

    /** Logs in as 张三 (balance 1000) and opens the main screen. */
    static MainActivity mainLoggedIn() {
        Phone.logIn("13800000001", "123456");
        return main();
    }

    static MainActivity main() {
        return Phone.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Opens a screen by its class, as another screen of the app starts it. */
    static <T extends Activity> T open(Class<T> type) {
        return Phone.open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the screen the activity starts next. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Phone.waitForStart(from, 8000);
        assertNotNull("a screen was started", intent);
        return Phone.open(type, intent);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void returnTo(Activity caller, Activity child) {
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits until the list shows at least n rows, laid out. */
    static void waitRows(RecyclerView rv, int n) {
        Phone.waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= n, 8000);
        layout(rv);
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /** The text of the latest toast: a plain one, or the first text of a custom view. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        List<TextView> texts = new ArrayList<>();
        collect(t.getView(), texts);
        StringBuilder sb = new StringBuilder();
        for (TextView tv : texts) {
            sb.append(tv.getText());
        }
        return sb.toString();
    }

    private static void collect(View v, List<TextView> out) {
        if (v instanceof TextView) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A copy of a server row (null when there is none). */
    static JsonObject stored(String table, String id) {
        Store store = StandIn.store();
        synchronized (store) {
            JsonObject row = store.byId(table, id);
            return row == null ? null : row.deepCopy();
        }
    }

    /** A field of a server row, as text. */
    static String stored(String table, String id, String field) {
        return Store.str(stored(table, id), field);
    }

    /** Copies of the server rows whose field has the value. */
    static List<JsonObject> storedWhere(String table, String field, String value) {
        Store store = StandIn.store();
        synchronized (store) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.where(table, field, value)) {
                rows.add(row.deepCopy());
            }
            return rows;
        }
    }

    /** Waits for a toast to appear after the step. */
    static String awaitToast(Runnable step) {
        ShadowToast.reset();
        step.run();
        Phone.waitUntil(() -> ShadowToast.getLatestToast() != null, 8000);
        return toast();
    }
}
