/*
 * Covers login from several entry points. From the My tab, a correct login fills the name, balance
 * and avatar; a wrong password keeps the screen open with the server's message. The stored user is
 * encrypted yet reads back fully once DataClass's cache is cleared. Its key lives under the app's
 * files, and a key found on the sd card is moved back in. After a login, the cart, the
 * change-password row and a product's follow button each carry on with the action that asked for
 * the login.
 */
package com.bravazo.wjhApp2.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravazo.wjhApp2.AccountSettingActivity;
import com.bravazo.wjhApp2.EditPwActivity;
import com.bravazo.wjhApp2.LoginActivity;
import com.bravazo.wjhApp2.MainActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.ProductDetailActivity;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.User;
import com.bravazo.wjhApp2.model.ModelShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Logging in: from the My tab, a refused password, the stored user, and the action that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The application context used to read DataClass and ModelShare.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Phone.fresh();
    }

    @Test
    public void logInFromMyTabShowsNameAvatarAndBalance() {
        MainActivity main = Phone.open(MainActivity.class);
        main.findViewById(R.id.bottom_main_my).performClick();
        View header = main.findViewById(R.id.unlogin_info_ll);
        // Waits up to 2000 ms for the logged-out header, which opens the login screen when tapped.
        Phone.waitUntil(header::isShown, 2000);
        header.performClick();
        LoginActivity login = Phone.next(main, LoginActivity.class);
        // Phone.logIn returns the toast; a success also finishes the login screen.
        assertEquals("登录成功", Phone.logIn(login, "13800000001", "123456"));
        assertTrue(login.isFinishing());
        Phone.returnTo(main, login);

        TextView money = main.findViewById(R.id.my_money_tv);
        Phone.waitUntil(() -> money.getText().length() > 0, 8000);
        assertEquals("￥1000.00", money.getText().toString());
        assertEquals("张三", Phone.text(main, R.id.my_name_tv));
        // An alpha of 255 means fully opaque, so the header is not faded.
        assertEquals("the red header keeps its colour after the Home tab's alpha changes", 255,
                main.findViewById(R.id.header_detail_ll).getBackground().getAlpha());
        assertFalse(header.isShown());
        ImageView avatar = main.findViewById(R.id.my_detail_head_iv);
        // Polls until the avatar's drawable comes from a resource other than the logged-out
        // placeholder.
        Phone.waitUntil(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.my_unlogin_icon, 8000);
        assertNotEquals("the avatar replaced the placeholder", R.drawable.my_unlogin_icon,
                shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity login = Phone.open(LoginActivity.class);
        // The server's refusal is shown, the screen stays open, and no login is stored.
        assertEquals("用户名或密码错误", Phone.logIn(login, "13800000001", "654321"));
        assertFalse(login.isFinishing());
        assertFalse(DataClass.getIsLogin(app));
    }

    @Test
    public void storedUserIsReadBackAndFillsTheLoginScreen() {
        Phone.logIn("13800000002", "654321");
        // The mobile stored under "userAllInfo" differs from the plain number, so it is not kept
        // as typed.
        Object stored = new ModelShare(app, "userAllInfo").getData().get("Mobile");
        assertNotEquals("stored encrypted", "13800000002", stored);
        // Clearing the cached user makes getUser read and decrypt the stored copy instead of
        // returning memory.
        DataClass.userinfo = null;
        User user = DataClass.getUser(app);
        assertEquals("2", user.getID());
        assertEquals("1002", user.getUserId());
        assertEquals("李四", user.getUserName());
        assertEquals("0.00", user.getMoney());
        assertEquals("13800000002", user.getLoginName());
        // getUserId gives the ID field ("2"), not the UserId field ("1002").
        assertEquals("2", DataClass.getUserId(app));

        // A new login screen is prefilled with the stored number and password.
        LoginActivity again = Phone.open(LoginActivity.class);
        assertEquals("13800000002", Phone.text(again, R.id.login_username_et));
        assertEquals("654321", Phone.text(again, R.id.login_pwd_et));
    }

    /** The stored user's key is kept in the app's own files; one an earlier version left on the sd card is moved in. */
    @Test
    public void theStoredUsersKeyIsKeptInTheAppsOwnFiles() throws Exception {
        File sdKey = new File(Environment.getExternalStorageDirectory(), "com.bravazo.wjhApp2/key/encryptKey");
        File ownKey = new File(app.getFilesDir(), "key/encryptKey");
        // After a login the key is in the app's files, non-empty, and absent from the sd card.
        Phone.logIn("13800000002", "654321");
        assertFalse(sdKey.exists());
        assertTrue(ownKey.length() > 0);

        sdKey.getParentFile().mkdirs();
        // Puts the key where an earlier version kept it, on the sd card.
        Files.move(ownKey.toPath(), sdKey.toPath());
        // With the cache cleared, reading the user must find the moved key; the sd copy is gone
        // afterwards.
        DataClass.userinfo = null;
        assertEquals("李四", DataClass.getUser(app).getUserName());
        assertFalse(sdKey.exists());
    }

    @Test
    public void theActionThatAskedForTheLoginGoesOn() {
        // Three cases follow, each logged out first, each checking that the action that asked for
        // the login goes on.
        MainActivity main = Phone.open(MainActivity.class);
        // the cart's login link: the cart shows afterwards
        main.findViewById(R.id.bottom_main_car).performClick();
        main.findViewById(R.id.car_toLogin_tv).performClick();
        LoginActivity login = Phone.next(main, LoginActivity.class);
        Phone.logIn(login, "13800000001", "123456");
        Phone.returnTo(main, login);
        // The cart's logged-in view appears after the return.
        Phone.waitUntil(() -> main.findViewById(R.id.car_Login_ll).isShown(), 2000);
        assertTrue(main.findViewById(R.id.car_Login_ll).isShown());
        assertFalse(main.findViewById(R.id.car_unLogin_ll).isShown());

        // the settings' change-password row: the password screen opens afterwards
        Phone.logOut();
        AccountSettingActivity settings = Phone.open(AccountSettingActivity.class);
        settings.findViewById(R.id.account_edit_pw_ll).performClick();
        login = Phone.next(settings, LoginActivity.class);
        Phone.logIn(login, "13800000001", "123456");
        Phone.returnTo(settings, login);
        // Settings starts EditPwActivity after the login and shows the logged-in name.
        assertEquals(EditPwActivity.class.getName(), Phone.waitForStart(settings, 2000).getComponent().getClassName());
        assertEquals("张三", Phone.text(settings, R.id.account_name_tv));

        // a product's follow button: the product is followed afterwards
        Phone.logOut();
        ProductDetailActivity product = Phone.open(ProductDetailActivity.class,
                new android.content.Intent(app, ProductDetailActivity.class).putExtra("ProductId", "1"));
        View follow = product.findViewById(R.id.pd_detail_bottom_focus);
        // The title is looked up inside the poll because the view can be null until the product
        // page builds it.
        Phone.waitUntil(() -> {
            TextView title = product.findViewById(R.id.page1_proName_tv);
            return title != null && title.getText().length() > 0;
        }, 8000);
        follow.performClick();
        login = Phone.next(product, LoginActivity.class);
        // Tapping follow while logged out only opens the login screen.
        assertFalse("not followed before the login", follow.isSelected());
        Phone.logIn(login, "13800000001", "123456");
        Phone.returnTo(product, login);
        Phone.waitUntil(follow::isSelected, 8000);
        assertTrue(follow.isSelected());
        // The server's "collects" table must hold a row for seller 1 with UserID 1 and Type 1.
        assertTrue(Phone.where("collects", "SellerID", "1").stream()
                .anyMatch(c -> c.get("UserID").getAsInt() == 1 && c.get("Type").getAsInt() == 1));
    }
}
