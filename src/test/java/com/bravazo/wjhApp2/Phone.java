package com.bravazo.wjhApp2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
            return Robolectric.buildActivity(launcher, main).setup().get();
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
}
