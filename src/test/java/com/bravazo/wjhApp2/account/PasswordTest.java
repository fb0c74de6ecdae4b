/*
 * Checks finding a password by mobile or e-mail and changing it. A found password replaces the old
 * one and is read from the server's "outbox" to log in. A change logs the user out to a login
 * screen that keeps the number but not the password. An unknown account or a wrong old password
 * changes nothing and keeps the screen open.
 */
package com.bravazo.wjhApp2.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravazo.wjhApp2.AccountSettingActivity;
import com.bravazo.wjhApp2.EditPwActivity;
import com.bravazo.wjhApp2.FindPasswordActivity;
import com.bravazo.wjhApp2.LoginActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finding a password by mobile or e-mail, and changing it: the new one is the one that logs in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() {
        Phone.fresh();
    }

    /**
     * Types the account, taps the confirm button, and returns the toast it causes.
     */
    private static String find(FindPasswordActivity find, String account) {
        Phone.type(find, R.id.findpw_username_et, account);
        return Phone.awaitToast(() -> find.findViewById(R.id.findpw_sure_btn).performClick());
    }

    /** The password in the last message the server sent to that address. */
    private static String sentPassword(String to) {
        // Takes the last message sent to that address and its first run of six digits; text
        // holding 482913 gives "482913". With no message, the index is -1 and get throws.
        List<JsonObject> sent = Phone.where("outbox", "To", to);
        Matcher m = Pattern.compile("\\d{6}").matcher(sent.get(sent.size() - 1).get("Text").getAsString());
        assertTrue(m.find());
        return m.group();
    }

    @Test
    public void findPasswordByMobileThenLogInWithIt() {
        LoginActivity login = Phone.open(LoginActivity.class);
        login.findViewById(R.id.forget_psw_tv).performClick();
        FindPasswordActivity find = Phone.next(login, FindPasswordActivity.class);
        assertEquals("新密码已发送到您的手机", find(find, "13800000002"));
        assertTrue(find.isFinishing());

        // Once a new password is sent, the old one no longer logs in.
        assertEquals("用户名或密码错误", Phone.logIn(login, "13800000002", "654321"));
        assertEquals("登录成功", Phone.logIn(login, "13800000002", sentPassword("13800000002")));
    }

    @Test
    public void findPasswordByEmailAndAnUnknownAccount() {
        FindPasswordActivity find = Phone.open(FindPasswordActivity.class);
        // Both an unknown e-mail and an unknown mobile are refused and leave the screen open.
        assertEquals("该邮箱未注册", find(find, "nobody@shop.example"));
        assertEquals("该手机号未注册", find(find, "13900000000"));
        assertFalse(find.isFinishing());

        assertEquals("新密码已发送到您的邮箱", find(find, "zhangsan@shop.example"));
        assertTrue(find.isFinishing());
        // The message to an e-mail address is stored with Type "email".
        assertEquals("email", Phone.where("outbox", "To", "zhangsan@shop.example").get(0).get("Type").getAsString());
        // The password mailed to the e-mail logs in the mobile account, so both name one user on
        // the server.
        assertEquals("登录成功", Phone.logIn(Phone.open(LoginActivity.class), "13800000001", sentPassword("zhangsan@shop.example")));
    }

    /**
     * Types the old and new passwords, taps the button, and returns the toast.
     */
    private static String change(EditPwActivity edit, String old, String now) {
        Phone.type(edit, R.id.editPw_old_pwd_et, old);
        Phone.type(edit, R.id.editPw_new_pwd_et, now);
        return Phone.awaitToast(() -> edit.findViewById(R.id.editPw_btn).performClick());
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        Phone.logIn("13800000001", "123456");
        AccountSettingActivity settings = Phone.open(AccountSettingActivity.class);
        settings.findViewById(R.id.account_edit_pw_ll).performClick();
        EditPwActivity edit = Phone.next(settings, EditPwActivity.class);
        assertEquals("13800000001", Phone.text(edit, R.id.editPw_username_tv));
        // A successful change finishes the edit screen and opens login with the number filled in
        // and the password empty.
        assertEquals("修改密码成功，请重新登录", change(edit, "123456", "abc999"));
        assertTrue(edit.isFinishing());

        LoginActivity login = Phone.next(edit, LoginActivity.class);
        assertEquals("13800000001", Phone.text(login, R.id.login_username_et));
        assertEquals("", Phone.text(login, R.id.login_pwd_et));
        assertEquals("登录成功", Phone.logIn(login, "13800000001", "abc999"));
    }

    @Test
    public void aWrongOldPasswordChangesNothing() {
        Phone.logIn("13800000001", "123456");
        EditPwActivity edit = Phone.open(EditPwActivity.class);
        // A wrong old password is refused, the screen stays, and the new password does not log in.
        assertEquals("原密码错误", change(edit, "111111", "abc999"));
        assertFalse(edit.isFinishing());
        assertEquals("用户名或密码错误", Phone.logIn(Phone.open(LoginActivity.class), "13800000001", "abc999"));
    }
}
