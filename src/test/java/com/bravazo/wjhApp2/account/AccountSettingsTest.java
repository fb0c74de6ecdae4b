/*
 * A logged-in user opens the My tab, sees a name and balance, and goes to the settings screen
 * through the header's setting icon. Logging out there finishes the settings screen. Main then
 * shows the logged-out My view, and DataClass no longer reports a login.
 */
package com.bravazo.wjhApp2.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bravazo.wjhApp2.AccountSettingActivity;
import com.bravazo.wjhApp2.MainActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.DataClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account settings: the user's header, and logging out back to the My tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Before
    public void setUp() {
        Phone.fresh();
    }

    @Test
    public void logOutReturnsToTheMyTabLoggedOut() {
        // Logs in before MainActivity opens, so the screen starts in the logged-in state.
        Phone.logIn("13800000003", "888888");
        MainActivity main = Phone.open(MainActivity.class);
        main.findViewById(R.id.bottom_main_my).performClick();
        TextView name = main.findViewById(R.id.my_name_tv);
        // Waits up to 8000 ms for the name to be shown and non-empty before reading the balance.
        Phone.waitUntil(() -> name.isShown() && name.getText().length() > 0, 8000);
        assertEquals("￥50.00", Phone.text(main, R.id.my_money_tv));

        main.findViewById(R.id.header_setting_my_iv).performClick();
        AccountSettingActivity settings = Phone.next(main, AccountSettingActivity.class);
        assertEquals("王五", Phone.text(settings, R.id.account_name_tv));
        View exit = settings.findViewById(R.id.account_exit_login_ll);
        assertTrue(exit.isShown());
        exit.performClick();
        // Tapping log out finishes the settings screen itself.
        assertTrue(settings.isFinishing());
        // Hands control back to main so it can react to the logout.
        Phone.returnTo(main, settings);

        Phone.waitUntil(() -> main.findViewById(R.id.unlogin_info_ll).isShown(), 2000);
        assertTrue(main.findViewById(R.id.unlogin_info_ll).isShown());
        assertFalse(main.findViewById(R.id.login_info_ll).isShown());
        // The stored login flag is cleared as well as the views.
        assertFalse(DataClass.getIsLogin(RuntimeEnvironment.getApplication()));
    }
}
