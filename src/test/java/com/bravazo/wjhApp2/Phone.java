package com.bravazo.wjhApp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A user's phone in tests: launches from the manifest, grants what the app asks, waits for the app's threads. */
public final class Phone {
    static final String[] PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE", "android.permission.CAMERA", "android.permission.CALL_PHONE"};

    private Phone() {
    }

    /** Starts the manifest's launcher activity, with the permissions granted. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        String name = found.get(0).activityInfo.name;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(name);
            return open(launcher, main);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens an activity the app started, as the system would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in through the login screen, as a user does; returns the login screen (finished on success). */
    public static LoginActivity logIn(String mobile, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((android.widget.EditText) login.findViewById(R.id.login_username_et)).setText(mobile);
        ((android.widget.EditText) login.findViewById(R.id.login_pwd_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(login::isFinishing, 8000);
        return login;
    }

    /**
     * Logs out as the account settings' exit does. The app keeps its login flag in a static
     * (DataClass), so a login made by an earlier test in the same JVM stays until this is called.
     */
    public static void logOut() {
        com.bravazo.wjhApp2.bean.DataClass.setIsLogin(false, RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper (and its delayed messages) until the activity starts another one. */
    public static Intent waitForStart(Activity from, long millis) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Lets the app's background threads and main looper run until the condition holds. */
    public static void waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * A fresh phone: the stand-in's seed, nobody logged in, the permissions granted, and none of the
     * app's process-wide state (the My tab's pending action, Glide built for an earlier test's
     * application) left by an earlier test.
     */
    public static void fresh() {
        StandIn.reset();
        logOut();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        com.bravazo.wjhApp2.frag.MyFragment.selected = -1;
        com.bumptech.glide.Glide.tearDown();
    }

    /** Opens a screen by its class, as another screen of the app starts it. */
    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Opens the screen the activity starts next, checking it is that one; its Intent arrives as the system delivers it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = waitForStart(from, 8000);
        assertNotNull("a screen is started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, delivered(intent));
    }

    /** Hands a finished screen's result back to the screen that started it, as the system does. */
    public static void returnTo(Activity caller, Activity child) {
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                delivered(shadowOf(child).getResultIntent()));
        waitUntil(() -> true, 100);
    }

    /** The Intent as another screen receives it: through a Parcel, so its extras are copies. */
    private static Intent delivered(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Types into the login screen and taps its button; returns the answer (a toast). */
    public static String logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.login_username_et, mobile);
        type(login, R.id.login_pwd_et, password);
        return awaitToast(() -> login.findViewById(R.id.login_btn).performClick());
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps the view and lets the main looper run what the tap posted. */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        waitUntil(() -> true, 100);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Every text shown in the view and its children, each followed by "|". */
    public static String shown(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** The latest toast's text; for a toast with its own layout, the texts it shows. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() != null ? shown(toast.getView()) : ShadowToast.getTextOfLatestToast();
    }

    /** Runs the step and waits for the toast it brings; returns its text. */
    public static String awaitToast(Runnable step) {
        ShadowToast.reset();
        step.run();
        waitUntil(() -> ShadowToast.getLatestToast() != null, 8000);
        return toast();
    }

    /** Waits until the latest toast has that text. */
    public static void toastShows(String text) {
        waitUntil(() -> text.equals(toast()), 8000);
        assertEquals(text, toast());
    }

    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Waits until the list has at least n rows. */
    public static RecyclerView rows(RecyclerView list, int n) {
        waitUntil(() -> count(list) >= n, 8000);
        return list;
    }

    /** The row at the position, scrolled into view and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 3000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + count(list));
        }
        return holder.itemView;
    }

    /** What each row of the list shows, a line per row. */
    public static String rowsText(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            sb.append(shown(row(list, i))).append('\n');
        }
        return sb.toString();
    }

    /** Copies of the stand-in's rows of a table (read under its lock). */
    public static List<JsonObject> table(String name) {
        return copies(StandIn.store().table(name));
    }

    /** Copies of the stand-in's rows whose field has the value. */
    public static List<JsonObject> where(String table, String field, String value) {
        return copies(StandIn.store().where(table, field, value));
    }

    /** A copy of the stand-in's row with that ID, or null. */
    public static JsonObject byId(String table, String id) {
        synchronized (StandIn.store()) {
            JsonObject row = StandIn.store().byId(table, id);
            return row == null ? null : row.deepCopy();
        }
    }

    private static List<JsonObject> copies(List<JsonObject> rows) {
        synchronized (StandIn.store()) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject row : rows) {
                out.add(row.deepCopy());
            }
            return out;
        }
    }

    /** The page at the url, as a WebView gets it. */
    public static String get(String url) {
        return post(url, null);
    }

    /** The page a form's submit gets, as the page's WebView sends it (a null form: a plain GET). */
    public static String post(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toString("UTF-8");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A photo on the phone, as the camera leaves it: a picture file known to the MediaStore; returns its path. */
    public static String photo(String name) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, name.endsWith(".heic") ? "image/heic" : "image/jpeg");
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        String path;
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            path = c.getString(0);
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return path;
    }

    /** The photo picker that the screen started hands back these photos (their paths). */
    public static void pickPhotos(Activity screen, String... paths) {
        Intent pick = waitForStart(screen, 8000);
        assertNotNull("the photo picker is started", pick);
        assertEquals(com.image.activity.PhotoMainActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imageList", new ArrayList<>(java.util.Arrays.asList(paths))));
    }

    /** Puts the phone's media scanner in place of the MediaStore, for a camera Intent. */
    public static void mediaScanner() {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /**
     * The phone's media scanner: for an app targeting SDK 29 or lower, a camera Intent asks it for
     * the uri of the file the photo goes to; it answers the file's own uri.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
