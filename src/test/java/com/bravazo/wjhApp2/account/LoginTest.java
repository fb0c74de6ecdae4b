package com.bravazo.wjhApp2.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging in: from the My tab, a refused password, the stored user, and the action that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Steps.fresh();
    }

    /** The login stays in a static of the app: leave none for the next test. */
    @After
    public void tearDown() {
        Phone.logOut();
    }

    @Test
    public void logInFromMyTabShowsNameAvatarAndBalance() {
        MainActivity main = Steps.main();
        main.findViewById(R.id.bottom_main_my).performClick();
        View header = main.findViewById(R.id.unlogin_info_ll);
        Phone.waitUntil(header::isShown, 2000);
        header.performClick();
        LoginActivity login = Steps.next(main, LoginActivity.class);
        Steps.logIn(login, "13800000001", "123456");
        assertEquals("登录成功", Steps.toast());
        assertTrue(login.isFinishing());
        Steps.returnTo(main, login);

        TextView money = main.findViewById(R.id.my_money_tv);
        Phone.waitUntil(() -> money.getText().length() > 0, 8000);
        assertEquals("￥1000.00", money.getText().toString());
        assertEquals("张三", ((TextView) main.findViewById(R.id.my_name_tv)).getText().toString());
        assertFalse(header.isShown());
        ImageView avatar = main.findViewById(R.id.my_detail_head_iv);
        Phone.waitUntil(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.my_unlogin_icon, 8000);
        assertNotEquals("the avatar replaced the placeholder", R.drawable.my_unlogin_icon,
                shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity login = Steps.loginScreen();
        Steps.logIn(login, "13800000001", "654321");
        assertEquals("用户名或密码错误", Steps.toast());
        assertFalse(login.isFinishing());
        assertFalse(DataClass.getIsLogin(app));
    }

    @Test
    public void storedUserIsReadBackAndFillsTheLoginScreen() {
        Phone.logIn("13800000002", "654321");
        Object stored = new ModelShare(app, "userAllInfo").getData().get("Mobile");
        assertNotEquals("stored encrypted", "13800000002", stored);
        DataClass.userinfo = null;
        User user = DataClass.getUser(app);
        assertEquals("2", user.getID());
        assertEquals("1002", user.getUserId());
        assertEquals("李四", user.getUserName());
        assertEquals("0.00", user.getMoney());
        assertEquals("13800000002", user.getLoginName());
        assertEquals("2", DataClass.getUserId(app));

        LoginActivity again = Steps.loginScreen();
        assertEquals("13800000002", ((EditText) again.findViewById(R.id.login_username_et)).getText().toString());
        assertEquals("654321", ((EditText) again.findViewById(R.id.login_pwd_et)).getText().toString());
    }

    @Test
    public void theActionThatAskedForTheLoginGoesOn() {
        MainActivity main = Steps.main();
        // the cart's login link: the cart shows afterwards
        main.findViewById(R.id.bottom_main_car).performClick();
        main.findViewById(R.id.car_toLogin_tv).performClick();
        LoginActivity login = Steps.next(main, LoginActivity.class);
        Steps.logIn(login, "13800000001", "123456");
        Steps.returnTo(main, login);
        Phone.waitUntil(() -> main.findViewById(R.id.car_Login_ll).isShown(), 2000);
        assertTrue(main.findViewById(R.id.car_Login_ll).isShown());
        assertFalse(main.findViewById(R.id.car_unLogin_ll).isShown());

        // the settings' change-password row: the password screen opens afterwards
        Phone.logOut();
        AccountSettingActivity settings = Phone.open(AccountSettingActivity.class,
                new android.content.Intent(app, AccountSettingActivity.class));
        settings.findViewById(R.id.account_edit_pw_ll).performClick();
        login = Steps.next(settings, LoginActivity.class);
        Steps.logIn(login, "13800000001", "123456");
        Steps.returnTo(settings, login);
        assertEquals(EditPwActivity.class.getName(), Phone.waitForStart(settings, 2000).getComponent().getClassName());
        assertEquals("张三", ((TextView) settings.findViewById(R.id.account_name_tv)).getText().toString());

        // a product's follow button: the product is followed afterwards
        Phone.logOut();
        ProductDetailActivity product = Phone.open(ProductDetailActivity.class,
                new android.content.Intent(app, ProductDetailActivity.class).putExtra("ProductId", "1"));
        View follow = product.findViewById(R.id.pd_detail_bottom_focus);
        Phone.waitUntil(() -> {
            TextView title = product.findViewById(R.id.page1_proName_tv);
            return title != null && title.getText().length() > 0;
        }, 8000);
        follow.performClick();
        login = Steps.next(product, LoginActivity.class);
        Steps.logIn(login, "13800000001", "123456");
        Steps.returnTo(product, login);
        Phone.waitUntil(follow::isSelected, 8000);
        assertTrue(follow.isSelected());
        assertTrue(Steps.rows("collects", "SellerID", "1").stream()
                .anyMatch(c -> c.get("UserID").getAsInt() == 1 && c.get("Type").getAsInt() == 1));
    }
}
