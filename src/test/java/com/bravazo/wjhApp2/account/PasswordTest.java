package com.bravazo.wjhApp2.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bravazo.wjhApp2.AccountSettingActivity;
import com.bravazo.wjhApp2.EditPwActivity;
import com.bravazo.wjhApp2.FindPasswordActivity;
import com.bravazo.wjhApp2.LoginActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finding a password by mobile or e-mail, and changing it: the new one is the one that logs in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() {
        Steps.fresh();
    }

    /** The login stays in a static of the app: leave none for the next test. */
    @After
    public void tearDown() {
        Phone.logOut();
    }

    private static void find(FindPasswordActivity find, String account) {
        Steps.type(find, R.id.findpw_username_et, account);
        ShadowToast.reset();
        find.findViewById(R.id.findpw_sure_btn).performClick();
        Phone.waitUntil(() -> ShadowToast.getLatestToast() != null, 8000);
    }

    /** The password in the last message the server sent to that address. */
    private static String sentPassword(String to) {
        List<JsonObject> sent = Steps.rows("outbox", "To", to);
        Matcher m = Pattern.compile("\\d{6}").matcher(sent.get(sent.size() - 1).get("Text").getAsString());
        assertTrue(m.find());
        return m.group();
    }

    @Test
    public void findPasswordByMobileThenLogInWithIt() {
        LoginActivity login = Steps.loginScreen();
        login.findViewById(R.id.forget_psw_tv).performClick();
        FindPasswordActivity find = Steps.next(login, FindPasswordActivity.class);
        find(find, "13800000002");
        assertEquals("新密码已发送到您的手机", Steps.toast());
        assertTrue(find.isFinishing());

        Steps.logIn(login, "13800000002", "654321");
        assertEquals("用户名或密码错误", Steps.toast());
        Steps.logIn(login, "13800000002", sentPassword("13800000002"));
        assertEquals("登录成功", Steps.toast());
    }

    @Test
    public void findPasswordByEmailAndAnUnknownAccount() {
        FindPasswordActivity find = Phone.open(FindPasswordActivity.class, new Intent());
        find(find, "nobody@shop.example");
        assertEquals("该邮箱未注册", Steps.toast());
        find(find, "13900000000");
        assertEquals("该手机号未注册", Steps.toast());
        assertFalse(find.isFinishing());

        find(find, "zhangsan@shop.example");
        assertEquals("新密码已发送到您的邮箱", Steps.toast());
        assertTrue(find.isFinishing());
        assertEquals("email", Steps.rows("outbox", "To", "zhangsan@shop.example").get(0).get("Type").getAsString());
        Steps.logIn(Steps.loginScreen(), "13800000001", sentPassword("zhangsan@shop.example"));
        assertEquals("登录成功", Steps.toast());
    }

    private static void change(EditPwActivity edit, String old, String now) {
        Steps.type(edit, R.id.editPw_old_pwd_et, old);
        Steps.type(edit, R.id.editPw_new_pwd_et, now);
        ShadowToast.reset();
        edit.findViewById(R.id.editPw_btn).performClick();
        Phone.waitUntil(() -> ShadowToast.getLatestToast() != null, 8000);
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        Phone.logIn("13800000001", "123456");
        AccountSettingActivity settings = Phone.open(AccountSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class));
        settings.findViewById(R.id.account_edit_pw_ll).performClick();
        EditPwActivity edit = Steps.next(settings, EditPwActivity.class);
        assertEquals("13800000001", ((TextView) edit.findViewById(R.id.editPw_username_tv)).getText().toString());
        change(edit, "123456", "abc999");
        assertEquals("修改密码成功，请重新登录", Steps.toast());
        assertTrue(edit.isFinishing());

        LoginActivity login = Steps.next(edit, LoginActivity.class);
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.login_username_et)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.login_pwd_et)).getText().toString());
        Steps.logIn(login, "13800000001", "abc999");
        assertEquals("登录成功", Steps.toast());
    }

    @Test
    public void aWrongOldPasswordChangesNothing() {
        Phone.logIn("13800000001", "123456");
        EditPwActivity edit = Phone.open(EditPwActivity.class, new Intent());
        change(edit, "111111", "abc999");
        assertEquals("原密码错误", Steps.toast());
        assertFalse(edit.isFinishing());
        Steps.logIn(Steps.loginScreen(), "13800000001", "abc999");
        assertEquals("用户名或密码错误", Steps.toast());
    }
}
