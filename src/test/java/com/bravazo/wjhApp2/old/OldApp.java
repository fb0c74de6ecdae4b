package com.bravazo.wjhApp2.old;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.StandIn;
import com.bravazo.wjhApp2.WjhLoginActivity;
import com.jalvilio.resourse.ActivityList;
import com.jalvilio.resourse.DataClass;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** The earlier version's screens in tests: a fresh server and no user, taps as far apart as a hand makes them. */
final class OldApp {
    private static long lastTap;

    private OldApp() {
    }

    /** A fresh stand-in and nobody logged in (the old screens keep the user and the home in statics). */
    static void reset() {
        StandIn.reset();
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

    /** What the server answers to a GET, as a WebView would load it. */
    static String get(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A form's submit, as the page's WebView would send it. */
    static String post(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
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

    /** A small picture in the app's files, as the photo picker hands back its path. */
    static File picture(Context context, String name) throws IOException {
        File file = new File(context.getCacheDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Logs in through the old login screen, as a screen that needs a user sends one there. */
    static WjhLoginActivity logIn(String mobile, String password) {
        WjhLoginActivity login = Phone.open(WjhLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WjhLoginActivity.class).putExtra("fromActivity", "我的工单"));
        type(login, R.id.edit_user, mobile);
        type(login, R.id.password, password);
        tap(login.findViewById(R.id.btn_login));
        Phone.waitUntil(login::isFinishing, 8000);
        return login;
    }
}
