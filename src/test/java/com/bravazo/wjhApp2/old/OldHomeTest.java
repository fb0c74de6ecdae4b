/*
 * Drives the home screen under Robolectric: home() logs in through WjhLoginActivity with the
 * Relogin extra and waits until WjhMainFragActivity has its balance view, then hands that activity
 * to the tests here and to other tests in this package that call it. Each test taps a view with
 * OldApp.tap, catches the intent the tap starts with Phone.waitForStart, and checks its extras and
 * what the server returns for the URL through Phone.get or Phone.post. setUp calls OldApp.reset
 * before every test, so no test starts from another's leftovers.
 */
package com.bravazo.wjhApp2.old;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bravazo.wjhApp2.ChargingStandard;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.ResetPasswordActivity;
import com.bravazo.wjhApp2.WjhLoginActivity;
import com.bravazo.wjhApp2.WjhMainFragActivity;
import com.jalvilio.connections.HttpRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B2, B3, B4, B5: the old home after a relogin, its banner and the grid's web pages. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {

    @Before
    public void setUp() {
        // Runs before each test, so every login below starts from the state OldApp.reset sets up
        // and not from what an earlier test left.
        OldApp.reset();
    }

    /** Logs in with Relogin, as after a password reset, and opens the home the login starts. */
    static WjhMainFragActivity home(String mobile, String password) {
        // Phone.open builds the login from this explicit intent, so the Relogin extra is already
        // there when the screen is created.
        WjhLoginActivity login = Phone.open(WjhLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WjhLoginActivity.class).putExtra("Relogin", true));
        Phone.type(login, R.id.edit_user, mobile);
        Phone.type(login, R.id.password, password);
        OldApp.tap(login.findViewById(R.id.btn_login));
        // Phone.next returns the activity the login itself started, so callers get the home that
        // the tap produced.
        WjhMainFragActivity home = Phone.next(login, WjhMainFragActivity.class);
        // The balance view appears only once the home has laid out. Waiting up to 5000 ms for it
        // keeps callers from looking up views that don't exist yet.
        Phone.waitUntil(() -> home.findViewById(R.id.account_balance_value) != null, 5000);
        return home;
    }

    @Test
    public void homeShowsTheBalanceAndTheBannerOpensItsLink() {
        WjhMainFragActivity home = home("13800000001", "123456");
        // The label is a fixed prefix followed by the balance printed as a double, so a balance of
        // 1000 reads 1000.0 and not 1000.00.
        assertEquals("账户余额:1000.0元", Phone.text(home, R.id.account_balance_value));
        ViewPager banner = home.findViewById(R.id.main_fragment_viewpager);
        // The banner's adapter is set only after its items arrive, so the count is read only after
        // this wait of up to 8000 ms.
        Phone.waitUntil(() -> banner.getAdapter() != null, 8000);
        assertEquals(2, banner.getAdapter().getCount());
        // Casting the first page to an ImageView holding a BitmapDrawable checks that the banner
        // image was decoded into a bitmap, and not only that a view exists.
        assertNotNull("the stand-in's picture", ((BitmapDrawable) ((ImageView) banner.getChildAt(0)).getDrawable()).getBitmap());

        OldApp.tap(banner.getChildAt(0));
        // A banner tap opens ChargingStandard with a two-element url extra: the title first, then
        // the link.
        Intent page = Phone.waitForStart(home, 2000);
        assertEquals(ChargingStandard.class.getName(), page.getComponent().getClassName());
        assertArrayEquals(new String[] {"新款五轴水刀上市", "http://www.jetportal.example/news/1.html"},
                page.getStringArrayExtra("url"));
    }

    @Test
    public void gridIconsOpenTheirPagesForTheUser() throws Exception {
        WjhMainFragActivity home = home("13800000003", "888888");
        // icons, pages and shows are parallel arrays. Index i pairs a grid button with the path
        // its tap must open and a piece of text the served page must contain.
        int[] icons = {R.id.home_user1_account, R.id.home_policy1_bt, R.id.home_charge1_bt, R.id.home_video1_bt,
                R.id.home_notification1_bt, R.id.home_contact1_bt, R.id.home_qrcode1_bt, R.id.home_store1_bt};
        String[] pages = {"page.aspx?type=zhanghu&userid=3", "page.aspx?type=baoxiu&userid=3",
                "page.aspx?type=shoufei&&userid=3", "page.aspx?type=videolist&userid=3",
                "page.aspx?type=tongzhi&userid=3", "page.aspx?type=contactus&userid=3",
                "page.aspx?type=erweima&userid=3", "/MallMobile/Default.aspx?userName=13800000003&password=21557495541508B13B0D535B0559EB42"};
        String[] shows = {"50.00 元", "24小时内上门", "100 元/次", "视频教程", "通知公告", "400-000-0000", "/upload/qrcode/3.png", "欢迎，王五"};
        for (int i = 0; i < icons.length; i++) {
            OldApp.tap(home.findViewById(icons[i]));
            Intent start = Phone.waitForStart(home, 2000);
            // Element 1 of the url extra is the address; element 0 is the page title.
            String url = start.getStringArrayExtra("url")[1];
            // The expected URL is HttpRequest.URL with one trailing slash removed, then a slash
            // only before a relative path, then the path. A base ending in '/' plus
            // page.aspx?type=zhanghu&userid=3 gives base/page.aspx?type=zhanghu&userid=3, and the
            // mall path already starts with '/', so no second slash is added.
            assertEquals(HttpRequest.URL.replaceAll("/$", "") + (pages[i].startsWith("/") ? "" : "/") + pages[i], url);
            // Opening ChargingStandard from the caught intent lets the test check that its WebView
            // loads exactly the URL carried in the extra.
            ChargingStandard page = Phone.open(ChargingStandard.class, start);
            WebView web = page.findViewById(R.id.charging_standard_webview);
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            // pages[i] is the failure message, so a failing round names its page.
            assertTrue(pages[i], Phone.get(url).contains(shows[i]));
        }
    }

    @Test
    public void withdrawWithTheFirstPasswordGoesThroughAPasswordChange() throws Exception {
        WjhMainFragActivity home = home("13800000001", "123456");
        // While the account still has its first password, the cash button leads to
        // ResetPasswordActivity with iscash set, not to the withdrawal page.
        OldApp.tap(home.findViewById(R.id.home_cash1_bt));
        ResetPasswordActivity page = Phone.next(home, ResetPasswordActivity.class);
        assertTrue(page.getIntent().getBooleanExtra("iscash", false));
        WebView web = page.findViewById(R.id.resetpwd_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(HttpRequest.URL + "Passport/ResetPassword.aspx?id=1", url);
        // The page's form, then the page's script.
        assertTrue(Phone.post(url, "oldPassword=123456&newPassword=abc123&ensurePassword=abc123").contains("jsObj.HtmlcallJava()"));
        // Calls HtmlcallJava on the object registered as jsObj, the call the page's script names,
        // so the test reaches what the app does after the password change.
        OldApp.call(shadowOf(web).getJavascriptInterface("jsObj"), "HtmlcallJava");
        // After the change the reset page starts the withdrawal page itself and finishes.
        Intent withdraw = Phone.waitForStart(page, 2000);
        assertEquals(HttpRequest.URL + "page.aspx?type=withdraw&userid=1", withdraw.getStringArrayExtra("url")[1]);
        assertTrue(page.isFinishing());

        // A second tap now goes straight to ChargingStandard with the withdrawal title and URL, so
        // the change was remembered for this user.
        OldApp.tap(home.findViewById(R.id.home_cash1_bt));
        Intent direct = Phone.waitForStart(home, 2000);
        assertEquals(ChargingStandard.class.getName(), direct.getComponent().getClassName());
        assertArrayEquals(new String[] {"我要提现", HttpRequest.URL + "page.aspx?type=withdraw&userid=1"},
                direct.getStringArrayExtra("url"));
    }

    @Test
    public void rechargeIsNotOpenYet() {
        WjhMainFragActivity home = home("13800000003", "888888");
        OldApp.tap(home.findViewById(R.id.home_recharge1_bt));
        assertEquals("正在建设中，敬请期待！", Phone.toast());
        // A null next-started activity shows the recharge tap only raised the toast and opened
        // nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
