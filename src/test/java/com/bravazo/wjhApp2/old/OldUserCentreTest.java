/*
 * Drives the user-centre screens under Robolectric. Each test reaches them from a logged-in home
 * screen built by OldHomeTest.home, or through OldApp.logIn, then taps views with OldApp.tap and
 * follows each started activity with Phone.next. Web pages are checked by the URL their WebView
 * last loaded, and their JavaScript bridge objects are called directly through OldApp.call,
 * because the WebView runs no script here. Form posts go through Phone.post. After each step the
 * assertions read the user held by DataClass.getUser.
 */
package com.bravazo.wjhApp2.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.bravazo.wjhApp2.ChangePwdActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.ResetPasswordActivity;
import com.bravazo.wjhApp2.StandIn;
import com.bravazo.wjhApp2.TaskActivity;
import com.bravazo.wjhApp2.UserCentertActivity;
import com.bravazo.wjhApp2.UserCentertEditActivity;
import com.bravazo.wjhApp2.WjhLoginActivity;
import com.bravazo.wjhApp2.WjhMainFragActivity;
import com.google.gson.JsonObject;
import com.jalvilio.connections.HttpRequest;
import com.jalvilio.resourse.DataClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** B8: the user centre: info page, info edit with the ID card, password change, update check, log out. */
@RunWith(RobolectricTestRunner.class)
public class OldUserCentreTest {

    @Before
    public void setUp() {
        // Called before every test, because tests here change the 123456 and 888888 passwords and
        // add a versions row, while the other tests expect the original data.
        OldApp.reset();
    }

    /**
     * Taps the home screen's user-info button and takes the activity that tap started, so the
     * given home activity must be the one in front.
     */
    private static UserCentertActivity centre(WjhMainFragActivity home) {
        OldApp.tap(home.findViewById(R.id.home_user_info1_bt));
        return Phone.next(home, UserCentertActivity.class);
    }

    @Test
    public void editTheInfoWithBothSidesOfTheIdCard() throws Exception {
        UserCentertActivity centre = centre(OldHomeTest.home("13800000001", "123456"));
        WebView info = centre.findViewById(R.id.user_info_webview);
        // The info page carries the logged-in account's id as its query; id=1 belongs to the
        // account that logs in with 13800000001.
        assertEquals(HttpRequest.URL + "Passport/Info.aspx?id=1", shadowOf(info).getLastLoadedUrl());

        OldApp.tap(centre.findViewById(R.id.userinfo_edit));
        UserCentertEditActivity edit = Phone.next(centre, UserCentertEditActivity.class);
        WebView form = edit.findViewById(R.id.user_info_edit_webview);
        String url = shadowOf(form).getLastLoadedUrl();
        // Unlike the info URL, this one keeps a leading slash after the base URL and adds
        // device=a, and the exact string is compared.
        assertEquals(HttpRequest.URL + "/Passport/InfoEdit.aspx?device=a&id=1", url);
        // myObj is the name the edit activity registered its bridge under; calling its methods
        // here stands in for what the page's script would do.
        Object bridge = shadowOf(form).getJavascriptInterface("myObj");
        String[] sides = new String[2];
        // Side 0 calls updatePicFront and waits for getImageFront; side 1 uses the Back pair. The
        // value handed to the page lies between the opening quote and the closing quote and
        // parenthesis.
        for (int side = 0; side < 2; side++) {
            OldApp.call(bridge, side == 0 ? "updatePicFront" : "updatePicBack");
            Phone.pickPhotos(edit, Phone.photo("card" + side + ".jpg"));
            String call = side == 0 ? "javascript:getImageFront(\"" : "javascript:getImageBack(\"";
            // The picked photo comes back to the page asynchronously, so the test polls for up to
            // 8 seconds for the javascript: URL.
            Phone.waitUntil(() -> shadowOf(form).getLastLoadedUrl().startsWith(call), 8000);
            String loaded = shadowOf(form).getLastLoadedUrl();
            // Example: for javascript:getImageFront("abc") the prefix up to the quote is cut and
            // the last two characters, the quote and parenthesis, are dropped, leaving abc.
            sides[side] = loaded.substring(call.length(), loaded.length() - 2);
        }
        // The page's save, then its script with the answer.
        String answer = Phone.post(url, "UserName=张三丰&Email=zsf@shop.example&IdCardFront=" + sides[0] + "&IdCardBack=" + sides[1]);
        // Handing the page's save answer to getInfosResult is what finishes the edit activity.
        OldApp.call(bridge, "getInfosResult", answer);
        assertTrue(edit.isFinishing());

        Phone.returnTo(centre, edit);
        // The new name only shows up some time after returning to the centre, so it is polled
        // before being asserted.
        Phone.waitUntil(() -> "张三丰".equals(DataClass.getUser().getName()), 5000);
        assertEquals("张三丰", DataClass.getUser().getName());
        assertTrue(DataClass.getUser().isLogined());
    }

    @Test
    public void changingThePasswordOnItsPageLogsOutToALoginThatTakesTheNewOne() throws Exception {
        WjhMainFragActivity home = OldHomeTest.home("13800000001", "123456");
        UserCentertActivity centre = centre(home);
        OldApp.tap(centre.findViewById(R.id.userinfo_changepwd));
        ResetPasswordActivity reset = Phone.next(centre, ResetPasswordActivity.class);
        // The centre opens the page without iscash set to true; an absent extra also reads as
        // false.
        assertFalse(reset.getIntent().getBooleanExtra("iscash", false));
        WebView web = reset.findViewById(R.id.resetpwd_webview);
        // Two different new passwords: the page answers with its mismatch message, and the later
        // login with zs2017 shows nothing was changed by this post.
        String page = Phone.post(shadowOf(web).getLastLoadedUrl(), "oldPassword=123456&newPassword=zs2017&ensurePassword=zs2018");
        assertTrue(page.contains("两次输入的密码不一致"));
        page = Phone.post(shadowOf(web).getLastLoadedUrl(), "oldPassword=123456&newPassword=zs2017&ensurePassword=zs2017");
        // A matching post returns a page that calls jsObj.HtmlcallJava(), and the test makes that
        // call itself.
        assertTrue(page.contains("jsObj.HtmlcallJava()"));
        OldApp.call(shadowOf(web).getJavascriptInterface("jsObj"), "HtmlcallJava");

        // HtmlcallJava starts the login screen with Relogin set, finishes home, centre and
        // password page, and clears the user. Logging in again with zs2017 proves the new password
        // took effect.
        Intent relogin = Phone.waitForStart(reset, 2000);
        assertEquals(WjhLoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertTrue(relogin.getBooleanExtra("Relogin", false));
        assertTrue(home.isFinishing() && centre.isFinishing() && reset.isFinishing());
        assertNull(DataClass.getUser());
        OldHomeTest.home("13800000001", "zs2017");
    }

    @Test
    public void changePasswordScreenChecksThenAsksTheServer() {
        OldApp.logIn("13800000003", "888888");
        ChangePwdActivity change = Phone.open(ChangePwdActivity.class);
        // A five-character password fails the local minimum-of-six check, and the toast is read at
        // once without waiting.
        fill(change, "888888", "12345", "12345");
        assertEquals("请输入不小于6位的密码！", Phone.toast());
        // A wrong old password passes the local checks and is refused remotely, so toastShows
        // waits for that toast.
        fill(change, "111111", "w5w5w5", "w5w5w5");
        Phone.toastShows("原始密码不正确");
        fill(change, "888888", "w5w5w5", "w5w5w5");
        // The correct old password leads to a login screen started with notAuto true. The user is
        // cleared before logging in with the new password, and a finishing login activity counts
        // as success.
        Intent login = Phone.waitForStart(change, 5000);
        assertEquals("修改成功！", Phone.toast());
        assertTrue(login.getBooleanExtra("notAuto", false));
        DataClass.setUser(null);
        assertTrue(OldApp.logIn("13800000003", "w5w5w5").isFinishing());
    }

    @Test
    public void aNewPasswordWithAPlusAndAnAmpersandIsTheOneTheNextLoginTakes() {
        OldApp.logIn("13800000003", "888888");
        ChangePwdActivity change = Phone.open(ChangePwdActivity.class);
        // Sent unescaped, + and & would change a form-encoded body, so a login with the whole
        // string shows it was stored intact.
        fill(change, "888888", "w5+w5&w5", "w5+w5&w5");
        Phone.waitForStart(change, 5000);
        assertEquals("修改成功！", Phone.toast());
        DataClass.setUser(null);
        assertTrue(OldApp.logIn("13800000003", "w5+w5&w5").isFinishing());
    }

    @Test
    public void checkForUpdatesSaysWhetherThereIsANewerVersion() {
        UserCentertActivity centre = centre(OldHomeTest.home("13800000001", "123456"));
        OldApp.tap(centre.findViewById(R.id.userinfo_checkupdate));
        Phone.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        assertEquals("\n当前已是最新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The row is added while holding the store's lock, as tests do whenever they change it.
        synchronized (StandIn.store()) {
            JsonObject v = new JsonObject();
            v.addProperty("ID", 2);
            v.addProperty("VersionCode", "2");
            v.addProperty("Name", "wjhApp2-2.apk");
            v.addProperty("Message", "修复问题");
            StandIn.store().table("versions").add(v);
        }
        // Cleared so the wait below sees the second check's dialog and not the first one, which is
        // still recorded.
        ShadowAlertDialog.reset();
        OldApp.tap(centre.findViewById(R.id.userinfo_checkupdate));
        Phone.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        assertEquals("最新版本:wjhApp2-2.apk，是否更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void logOutThenTheWorkOrdersAskForALoginAgain() {
        WjhMainFragActivity home = OldHomeTest.home("13800000001", "123456");
        UserCentertActivity centre = centre(home);
        // Log out keeps the user object but marks it logged out.
        OldApp.tap(centre.findViewById(R.id.userinfo_cancel));
        assertTrue(centre.isFinishing());
        assertFalse(DataClass.getUser().isLogined());
        // The default x would come back if the key were missing, so the empty string proves the
        // saved password was blanked rather than removed.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("userData", Context.MODE_PRIVATE)
                .getString("password", "x"));

        // With the user logged out, the work-order list opens and then sends the user to the login
        // screen.
        OldApp.tap(home.findViewById(R.id.home_mytask1_bt));
        TaskActivity list = Phone.next(home, TaskActivity.class);
        assertEquals(WjhLoginActivity.class.getName(), Phone.waitForStart(list, 2000).getComponent().getClassName());
    }

    /**
     * Types all three fields and submits. Callers then read the toast or the started activity.
     */
    private static void fill(ChangePwdActivity change, String old, String neu, String ensure) {
        Phone.type(change, R.id.et_oldPwd, old);
        Phone.type(change, R.id.et_newPwd, neu);
        Phone.type(change, R.id.et_ensure_newPwd, ensure);
        OldApp.tap(change.findViewById(R.id.btn_submit));
    }
}
