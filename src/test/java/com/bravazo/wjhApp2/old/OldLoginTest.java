/*
 * Checks WjhLoginActivity when other screens reach it and when it logs in by itself. Each test
 * types credentials with Phone.type, taps the login button with OldApp.tap, waits for the activity
 * to finish, and reads the logged-in user from the static DataClass.getUser. Phone.returnTo hands
 * a finished child's result back to the screen that started it; this is how the task list and the
 * login see what their child screens produced. OldApp.reset runs before every test, and one test
 * clears DataClass's user by hand between two logins.
 */
package com.bravazo.wjhApp2.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.RegistActivity;
import com.bravazo.wjhApp2.TaskActivity;
import com.bravazo.wjhApp2.account.RegisterTest;
import com.bravazo.wjhApp2.WjhLoginActivity;
import com.jalvilio.beans.Task;
import com.jalvilio.resourse.DataClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** B1: the old login, reached from a screen that needs a user, and its saved-password auto login. */
@RunWith(RobolectricTestRunner.class)
public class OldLoginTest {

    @Before
    public void setUp() {
        OldApp.reset();
    }

    @Test
    public void taskListSendsToLoginThenLoadsTheUsersOrders() {
        // Opened with no user, the task list starts the login first, and Phone.next picks that
        // login up.
        TaskActivity list = Phone.open(TaskActivity.class, new Intent(RuntimeEnvironment.getApplication(), TaskActivity.class)
                .putExtra("StateType", Task.StateType.ALL));
        WjhLoginActivity login = Phone.next(list, WjhLoginActivity.class);
        Phone.type(login, R.id.edit_user, "13800000001");
        Phone.type(login, R.id.password, "123456");
        OldApp.tap(login.findViewById(R.id.btn_login));
        // Login finishes asynchronously, so the test polls isFinishing for up to 8000 ms before
        // reading the result code.
        Phone.waitUntil(login::isFinishing, 8000);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("张三", DataClass.getUser().getName());
        assertTrue(DataClass.getUser().isLogined());

        // Handing the login's result back to the list lets the list carry on and load the user's
        // orders, which the wait below checks.
        Phone.returnTo(list, login);
        ListView rows = list.findViewById(R.id.task_list);
        Phone.waitUntil(() -> rows.getAdapter() != null, 8000);
        // The user's seeded orders give five rows.
        assertEquals(5, rows.getAdapter().getCount());
    }

    @Test
    public void savedPasswordLogsInByItselfUnlessOpenedAfterAPasswordChange() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WjhLoginActivity.class);
        ActivityController<WjhLoginActivity> first = Robolectric.buildActivity(WjhLoginActivity.class, intent).setup();
        Phone.type(first.get(), R.id.edit_user, "13800000001");
        Phone.type(first.get(), R.id.password, "123456");
        ((CheckBox) first.get().findViewById(R.id.login_chk)).setChecked(true);
        // The checked box is what keeps the credentials for the automatic logins later in this
        // test.
        OldApp.tap(first.get().findViewById(R.id.btn_login));
        Phone.waitUntil(first.get()::isFinishing, 8000);
        // Destroying the first screen and clearing DataClass's user leaves only what the checked
        // box saved, so any later login has to come from that.
        first.pause().stop().destroy();
        DataClass.setUser(null);

        WjhLoginActivity notAuto = Phone.open(WjhLoginActivity.class, new Intent(intent).putExtra("notAuto", true));
        // waitUntil returns at its 1500 ms limit instead of failing, as the assertFalse after it
        // relies on: with notAuto the screen must still be open.
        Phone.waitUntil(notAuto::isFinishing, 1500);
        assertFalse(notAuto.isFinishing());
        assertNull(DataClass.getUser());

        // The same intent without notAuto logs in from the saved credentials with no typing.
        WjhLoginActivity again = Phone.open(WjhLoginActivity.class, intent);
        Phone.waitUntil(again::isFinishing, 8000);
        assertTrue(again.isFinishing());
        assertEquals("13800000001", DataClass.getUser().getMobile());
    }

    /** 注册 opens the new version's registration; the number comes back into the mobile field and logs in here. */
    @Test
    public void aUserRegisteredInTheNewVersionLogsInHereToo() {
        WjhLoginActivity login = Phone.open(WjhLoginActivity.class);
        OldApp.tap(login.findViewById(R.id.txt_regist));
        RegistActivity regist = Phone.next(login, RegistActivity.class);
        // RegisterTest.register fills in the registration form, submits it and returns the message
        // shown.
        assertEquals("注册成功", RegisterTest.register(regist, "13900001111", "qwe123", "qwe123"));
        Phone.waitUntil(regist::isFinishing, 8000);
        // Handing the registration's result back to the login is what puts the new number in the
        // mobile field.
        Phone.returnTo(login, regist);
        assertEquals("13900001111", Phone.text(login, R.id.edit_user));
        Phone.type(login, R.id.password, "qwe123");
        OldApp.tap(login.findViewById(R.id.btn_login));
        Phone.waitUntil(login::isFinishing, 8000);
        assertEquals("13900001111", DataClass.getUser().getShowName());
        // A new account starts with no balance; a delta of 0 demands exactly 0.0.
        assertEquals(0.0, DataClass.getUser().getMoney(), 0);
    }

    /** The registered number stays in the mobile field when the login screen comes back to the front. */
    @Test
    public void theRegisteredNumberStaysWhenTheLoginComesBack() {
        ActivityController<WjhLoginActivity> screen = Robolectric.buildActivity(WjhLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WjhLoginActivity.class)).setup();
        WjhLoginActivity login = screen.get();
        OldApp.tap(login.findViewById(R.id.txt_regist));
        RegistActivity regist = Phone.next(login, RegistActivity.class);
        // Pausing and stopping the login while registration runs puts it in the background.
        // restart, then returnTo, then resume delivers the result before resume, as Android does
        // when the screen comes back, so the field must survive that whole cycle.
        screen.pause().stop();
        assertEquals("注册成功", RegisterTest.register(regist, "13900001111", "qwe123", "qwe123"));
        Phone.waitUntil(regist::isFinishing, 8000);
        screen.restart();
        Phone.returnTo(login, regist);
        screen.resume();
        assertEquals("13900001111", Phone.text(login, R.id.edit_user));
    }

    @Test
    public void wrongPasswordStaysWithAMessage() {
        WjhLoginActivity login = Phone.open(WjhLoginActivity.class);
        Phone.type(login, R.id.edit_user, "13800000001");
        Phone.type(login, R.id.password, "654321");
        // Phone.awaitToast runs the tap and returns the text of the toast it raises.
        assertEquals("帐号或密码不正确", Phone.awaitToast(() -> OldApp.tap(login.findViewById(R.id.btn_login))));
        assertFalse(login.isFinishing());
        // A refused login leaves no user in DataClass.
        assertNull(DataClass.getUser());
    }
}
