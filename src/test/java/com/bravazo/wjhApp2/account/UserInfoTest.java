/*
 * Robolectric tests walk from the account settings screen, opened by setUp after logging in, to
 * the user-info page and the info-editing page, both WebViews on pages served by the app's server.
 * Robolectric's WebView renders nothing, so tests read a page's source again from its last loaded
 * URL and act as the page's script by calling the JavaScript bridge registered as myObj directly.
 * uploadPhoto carries a photo from that bridge through the photo picker and a camera capture
 * simulated by writing a JPEG, back to the edit page, and returns the name the page is told. The
 * edit test then finds that name in the idCards and users tables and checks the served info page.
 * Other tests cover the picker being destroyed and recreated around the camera, a save refused for
 * missing photos, and links to other sites.
 */
package com.bravazo.wjhApp2.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.GridView;

import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.AccountSettingActivity;
import com.bravazo.wjhApp2.FillUserInfoActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.UserInfoActivity;
import com.image.activity.PhotoMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Collections;

import javax.imageio.ImageIO;

/** The user-info page and the edit page with its ID-card photos (WebViews on the server's pages). */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    /**
     * Account settings screen opened anew in setUp for each test; its rows lead to the info and
     * edit pages.
     */
    private AccountSettingActivity settings;

    @Before
    public void setUp() {
        Phone.fresh();
        // The user logged in here is the one the pages address as id=1 below.
        Phone.logIn("13800000001", "123456");
        settings = Phone.open(AccountSettingActivity.class);
    }

    /** The page as the WebView gets it (Robolectric's WebView shows no page). */
    private static String page(WebView web) {
        // Robolectric only records the URL, so the HTML is fetched again from that same URL
        // through Phone.get; the result is the page source, not what is rendered.
        return Phone.get(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void userInfoPageShowsTheUser() {
        settings.findViewById(R.id.login_info_ll).performClick();
        UserInfoActivity info = Phone.next(settings, UserInfoActivity.class);
        WebView web = info.findViewById(R.id.webView);
        assertEquals(HttpRequestURL.URL + "/Passport/Info.aspx?id=1", shadowOf(web).getLastLoadedUrl());
        String html = page(web);
        assertTrue(html.contains("张三"));
        assertTrue(html.contains("￥1000.00"));
    }

    /** The page's upload button: the picker, a photo from the camera, the upload; the name the page is told. */
    private static String uploadPhoto(FillUserInfoActivity fill, boolean front) throws IOException {
        // The page's script reaches the activity through the object registered as myObj, so
        // calling its methods here does what a tap on the page's upload button would.
        FillUserInfoActivity.MyObj page = (FillUserInfoActivity.MyObj)
                shadowOf((WebView) fill.findViewById(R.id.webView)).getJavascriptInterface("myObj");
        if (front) {
            page.updatePicFront();
        } else {
            page.updatePicBack();
        }
        // The upload call must open the photo picker; Phone.next takes it as the activity that
        // fill started next.
        PhotoMainActivity picker = Phone.next(fill, PhotoMainActivity.class);
        Phone.mediaScanner();
        ((GridView) picker.findViewById(R.id.photo_main_gv)).performItemClick(null, 0, 0);
        // Tapping the grid's first cell starts the camera; the wait allows up to 2000 ms for that
        // start.
        Intent camera = Phone.waitForStart(picker, 2000);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A 2000 by 1200 black JPEG is written to the path the camera intent asked for, so the
        // picker finds a real file when the result comes back.
        ImageIO.write(new BufferedImage(2000, 1200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // RESULT_OK with no data intent: the picker has to rely on the output path it chose
        // itself, not on anything in the result.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        picker.findViewById(R.id.photo_main_send_btn).performClick();
        Phone.returnTo(fill, picker);

        String call = front ? "javascript:getImageFront(\"" : "javascript:getImageBack(\"";
        WebView web = fill.findViewById(R.id.webView);
        // The photo is handed back to the page only after the picker returns and the upload
        // answers, so the test waits up to 8000 ms for that javascript: call.
        Phone.waitUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith(call), 8000);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(call));
        // Strips the call prefix and the closing quote and parenthesis:
        // javascript:getImageFront("a.jpg") leaves a.jpg.
        return url.substring(call.length(), url.length() - 2);
    }

    @Test
    public void editInfoWithIdCardPhotos() throws IOException {
        settings.findViewById(R.id.account_fill_userinfo_ll).performClick();
        FillUserInfoActivity fill = Phone.next(settings, FillUserInfoActivity.class);
        WebView web = fill.findViewById(R.id.webView);
        // The served edit page must wire its button to the bridge, or the calls made in
        // uploadPhoto would match nothing a user can tap.
        assertTrue(page(web).contains("myObj.updatePicFront()"));

        String front = uploadPhoto(fill, true);
        String back = uploadPhoto(fill, false);
        // The returned names are looked up in the idCards table: Side is 1 for the front photo and
        // 0 for the back.
        assertEquals("1", Phone.where("idCards", "Name", front).get(0).get("Side").getAsString());
        assertEquals("0", Phone.where("idCards", "Name", back).get(0).get("Side").getAsString());

        // the page's save button: it posts the form and hands the answer to myObj.getInfosResult
        String answer = Phone.post(HttpRequestURL.URL + "Passport/InfoEdit.aspx?id=1",
                "UserName=张三丰&Email=z@shop.example&IdCardFront=" + front + "&IdCardBack=" + back);
        ((FillUserInfoActivity.MyObj) shadowOf(web).getJavascriptInterface("myObj")).getInfosResult(answer);
        // A successful answer shows a toast and closes the edit page.
        assertEquals("操作成功", Phone.toast());
        assertTrue(fill.isFinishing());
        // The saved user record points at the front photo by the same name the page was told.
        assertEquals(front, Phone.byId("users", "1").get("IdCardFront").getAsString());
        assertTrue(Phone.get(HttpRequestURL.URL + "Passport/Info.aspx?id=1").contains("张三丰"));
    }

    @Test
    public void aPhotoTakenWhileThePhoneHadClosedThePickerIsChosenWhenItComesBack() throws IOException {
        settings.findViewById(R.id.account_fill_userinfo_ll).performClick();
        FillUserInfoActivity fill = Phone.next(settings, FillUserInfoActivity.class);
        ((FillUserInfoActivity.MyObj) shadowOf((WebView) fill.findViewById(R.id.webView))
                .getJavascriptInterface("myObj")).updatePicFront();
        Intent pick = Phone.waitForStart(fill, 8000);
        // The picker is built by hand from the intent fill started, so its lifecycle can be driven
        // step by step below.
        ActivityController<PhotoMainActivity> first = Robolectric.buildActivity(PhotoMainActivity.class, pick).setup();
        Phone.mediaScanner();
        ((GridView) first.get().findViewById(R.id.photo_main_gv)).performItemClick(null, 0, 0);
        Intent camera = Phone.waitForStart(first.get(), 2000);
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        // The phone closed the picker behind the camera; it comes back and gets the photo before it shows.
        Bundle saved = new Bundle();
        // Saving state before the stop and destroy is what lets the recreated picker know which
        // file the camera was asked to write.
        first.pause().saveInstanceState(saved).stop().destroy();
        ActivityController<PhotoMainActivity> again = Robolectric.buildActivity(PhotoMainActivity.class, pick)
                .create(saved).start().restoreInstanceState(saved).postCreate(saved);
        // The camera result arrives after restore but before resume, the order Android uses when
        // it recreates an activity to deliver a result.
        shadowOf(again.get()).receiveResult(camera, Activity.RESULT_OK, null);
        again.resume().visible();
        Phone.waitUntil(() -> true, 500);
        again.get().findViewById(R.id.photo_main_send_btn).performClick();
        // Send must return exactly one path, that of the photo written before the first picker was
        // destroyed.
        assertEquals(Collections.singletonList(photo.getPath()),
                shadowOf(again.get()).getResultIntent().getStringArrayListExtra("imageList"));
    }

    @Test
    public void savingWithoutIdCardPhotosIsRefused() {
        FillUserInfoActivity fill = Phone.open(FillUserInfoActivity.class);
        // The form carries no IdCardFront or IdCardBack; the answer goes to the bridge as the page
        // would pass it.
        String answer = Phone.post(HttpRequestURL.URL + "Passport/InfoEdit.aspx?id=1", "UserName=张三&Email=");
        ((FillUserInfoActivity.MyObj) shadowOf((WebView) fill.findViewById(R.id.webView))
                .getJavascriptInterface("myObj")).getInfosResult(answer);
        assertEquals("请上传身份证正反面照片", Phone.toast());
        // Refused: the edit page stays open so the user can still add the photos.
        assertFalse(fill.isFinishing());
    }

    /** A link to another site opens outside the app, away from the page's myObj. */
    @Test
    public void aLinkToAnotherSiteOpensOutsideTheApp() {
        FillUserInfoActivity fill = Phone.open(FillUserInfoActivity.class);
        WebView web = fill.findViewById(R.id.webView);
        // True means the WebView does not load the URL itself; instead the activity starts a view
        // intent for it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/offer"));
        Intent out = shadowOf(fill).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://elsewhere.example/offer", out.getDataString());
    }
}
