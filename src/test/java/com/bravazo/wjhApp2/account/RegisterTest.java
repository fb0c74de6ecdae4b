/*
 * Registers through the form opened from the login screen. A success finishes the form, adds
 * exactly one "users" row whose Psw is CipherUtil.generatePassword of the typed password, and puts
 * the number back into the login screen, where it logs in. A number already taken and two unequal
 * passwords are both refused with the form left open. Neither refusal adds a row.
 */
package com.bravazo.wjhApp2.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bravazo.wjhApp2.LoginActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.RegistActivity;
import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.util.CipherUtil;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Registering from the login screen; a taken number and unequal passwords are refused. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        Phone.fresh();
    }

    /** Fills the registration form and taps 注册; returns the toast. */
    public static String register(RegistActivity regist, String mobile, String password, String again) {
        Phone.type(regist, R.id.regist_username_et, mobile);
        Phone.type(regist, R.id.regist_pwd_et, password);
        Phone.type(regist, R.id.regist_sure_pwd_et, again);
        return Phone.awaitToast(() -> regist.findViewById(R.id.regist_btn).performClick());
    }

    @Test
    public void registerReturnsTheNumberToLoginAndTheAccountLogsIn() {
        LoginActivity login = Phone.open(LoginActivity.class);
        login.findViewById(R.id.regist_tv).performClick();
        RegistActivity regist = Phone.next(login, RegistActivity.class);
        assertEquals("注册成功", register(regist, "13900000009", "abc123", "abc123"));
        assertTrue(regist.isFinishing());
        List<JsonObject> rows = Phone.where("users", "Mobile", "13900000009");
        assertEquals(1, rows.size());
        // The server holds the password in the form generatePassword gives, not as typed.
        assertEquals(CipherUtil.generatePassword("abc123"), rows.get(0).get("Psw").getAsString());

        // Returning to the login screen fills its name field with the new number.
        Phone.returnTo(login, regist);
        EditText name = login.findViewById(R.id.login_username_et);
        assertEquals("13900000009", name.getText().toString());
        assertEquals("登录成功", Phone.logIn(login, name.getText().toString(), "abc123"));
        // The stored user after the login is the new account.
        assertEquals("13900000009", DataClass.getUser(RuntimeEnvironment.getApplication()).getMobile());
    }

    @Test
    public void takenNumberAndUnequalPasswordsAreRefused() {
        RegistActivity regist = Phone.open(RegistActivity.class);
        // A number already in "users" is refused, and the form stays open.
        assertEquals("注册失败，该手机号已注册", register(regist, "13800000002", "abc123", "abc123"));
        assertFalse(regist.isFinishing());

        // Unequal passwords are refused before any row is written, as the next checks show.
        assertEquals("两次输入的密码不一致，请检查后注册", register(regist, "13900000010", "abc123", "abc124"));
        assertFalse(regist.isFinishing());
        assertTrue(Phone.where("users", "Mobile", "13900000010").isEmpty());
        // The refused attempt did not duplicate the existing row.
        assertEquals(1, Phone.where("users", "Mobile", "13800000002").size());
    }
}
