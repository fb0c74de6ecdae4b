package com.bravazo.wjhApp2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.bravazo.wjhApp2.MainActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.frag.DeclareFragDialog;
import com.bravazo.wjhApp2.frag.DeclarePage1Fragment;
import com.bravazo.wjhApp2.frag.DeclarePage2Fragment;
import com.bravazo.wjhApp2.frag.DeclarePage3Fragment;
import com.bridefen.WheelView;
import com.nui.multiphotopicker.model.SelectImages;

import java.lang.reflect.Field;

/** What is particular to the service screens: their state on a fresh phone, the home's buttons, the declaration's dialogs. */
final class Service {
    private Service() {
    }

    /**
     * A fresh phone, and none of the declaration's process-wide state (its picked photos and
     * remembered-choice stores) left by an earlier test.
     */
    static void fresh() {
        Phone.fresh();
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

    /** Logs in as 张三, opens the home page and taps one of its service buttons; opens the screen it starts. */
    static <T extends Activity> T fromHome(int button, Class<T> screen) {
        Phone.logIn("13800000001", "123456");
        MainActivity main = Phone.open(MainActivity.class);
        RecyclerView home = Phone.rows(main.findViewById(R.id.swipe_target), 2);
        Phone.row(home, 1).findViewById(button).performClick();
        return Phone.next(main, screen);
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
}
