package com.bravazo.wjhApp2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravazo.wjhApp2.MainActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.StandIn;
import com.bravazo.wjhApp2.frag.DeclareFragDialog;
import com.bravazo.wjhApp2.frag.DeclarePage1Fragment;
import com.bravazo.wjhApp2.frag.DeclarePage2Fragment;
import com.bravazo.wjhApp2.frag.DeclarePage3Fragment;
import com.bridefen.WheelView;
import com.google.gson.JsonObject;
import com.nui.multiphotopicker.model.SelectImages;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What a user of the service screens does and sees, and a fresh phone for each test. */
final class Service {
    private Service() {
    }

    /**
     * A fresh phone: the stand-in's seed, and none of the app's process-wide state (the cached
     * user, the declaration's picked photos and remembered-choice stores) left by an earlier test.
     */
    static void freshPhone() {
        StandIn.reset();
        Phone.logOut();
        DeclarePage3Fragment.mDataList.clear();
        SelectImages.nowSelect.clear();
        clear(DeclarePage1Fragment.class, "user_ReportInfo_share");
        clear(DeclarePage2Fragment.class, "product_ReportInfo_share");
        clear(DeclarePage3Fragment.class, "service_ReportInfo_share");
    }

    private static void clear(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in as 张三, opens the home page and taps one of its buttons; returns the screen it starts. */
    static Intent fromHome(int button) {
        Phone.logIn("13800000001", "123456");
        MainActivity main = Phone.open(MainActivity.class, new Intent());
        RecyclerView home = main.findViewById(R.id.swipe_target);
        Phone.waitUntil(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 1, 8000);
        home.scrollToPosition(1);
        Phone.waitUntil(() -> home.findViewHolderForAdapterPosition(1) != null, 3000);
        home.findViewHolderForAdapterPosition(1).itemView.findViewById(button).performClick();
        Intent next = Phone.waitForStart(main, 3000);
        assertNotNull("the home button opens a screen", next);
        return next;
    }

    /** Opens the screen the intent names, as the system does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            return Phone.open((Class<T>) Class.forName(intent.getComponent().getClassName()), delivered(intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the screen the activity started next, checking which one it is. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = Phone.waitForStart(from, 3000);
        assertNotNull("a screen is started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Phone.open(expected, delivered(intent));
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Phone.waitUntil(() -> true, 100);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast with that text. */
    static void toastShows(String text) {
        Phone.waitUntil(() -> text.equals(toast()), 8000);
        assertEquals(text, toast());
    }

    /** The dialog of that tag once it shows, laid out. */
    static DialogFragment dialog(FragmentActivity screen, String tag) {
        Phone.waitUntil(() -> {
            DialogFragment d = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
            return d != null && d.getView() != null && d.getView().getHeight() > 0;
        }, 8000);
        DialogFragment d = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("the dialog " + tag + " shows", d);
        return d;
    }

    /** Taps OK on the dialog and waits until it is gone. */
    static void ok(FragmentActivity screen, DialogFragment d) {
        d.getView().findViewById(R.id.declare_dialog_sure).performClick();
        Phone.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag(d.getTag()) == null, 3000);
    }

    /**
     * In the list dialog that a pick opens: taps the row that many rows below the middle one (the
     * first item), waits until the wheel has stopped on it, and taps OK.
     */
    static void pick(FragmentActivity screen, int index) {
        DialogFragment d = dialog(screen, "Declare_Dialog");
        WheelView wheel = d.getView().findViewById(R.id.wheel_view);
        // A row is twice the wheel's 18sp text.
        float row = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                screen.getResources().getDisplayMetrics());
        float y = wheel.getHeight() / 2f + index * row;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y, 0));
        Phone.waitUntil(() -> selectedIndex(d) == index, 5000);
        assertEquals("the wheel stops on the tapped row", index, selectedIndex(d));
        ok(screen, d);
    }

    private static int selectedIndex(DialogFragment d) {
        try {
            Field f = DeclareFragDialog.class.getDeclaredField("selectedIndex");
            f.setAccessible(true);
            return f.getInt(d);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every text shown in the view and its children, joined by "|". */
    static String shown(View view) {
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

    /** The row at the position of a list, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Phone.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the list shows that many rows, and returns the count. */
    static int rows(RecyclerView list, int n) {
        Phone.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n, 8000);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A photo on the phone, as the camera leaves it: a picture file known to the MediaStore. */
    static String photo(String name) {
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

    /** The rows of a stand-in table, copied under its lock. */
    static List<JsonObject> table(String name) {
        synchronized (StandIn.store()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : StandIn.store().table(name)) {
                rows.add(row.deepCopy());
            }
            return rows;
        }
    }

    /** The intent as another screen receives it: through a Parcel, so its extras are copies. */
    static Intent delivered(Intent intent) {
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

    /** Hands a result back to the screen that started the request, as the system does. */
    static void result(Activity to, Intent request, int code, Intent data) {
        shadowOf(to).receiveResult(request, code, delivered(data));
        Phone.waitUntil(() -> true, 100);
    }
}
