/*
 * Follows the home's love-heart button into LoveKeepActivity and checks its WebView bridge and its
 * link handling. The first test calls the page's myObj.updatePic through OldApp.call, supplies a
 * photo with Phone.pickPhotos, waits until the WebView loads a javascript: URL, and matches that
 * URL against the newest row of the uploads table. The second test asks the WebViewClient about a
 * link to another site and checks the ACTION_VIEW intent it starts, and that the WebView keeps its
 * page.
 */
package com.bravazo.wjhApp2.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.bravazo.wjhApp2.LoveKeepActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.WjhMainFragActivity;
import com.google.gson.JsonObject;
import com.jalvilio.connections.HttpRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** B9: the LoveKeep page from the old home, with a photo the app uploads for it. */
@RunWith(RobolectricTestRunner.class)
public class OldLoveKeepTest {

    @Before
    public void setUp() {
        OldApp.reset();
    }

    @Test
    public void aPhotoChosenOnThePageIsUploadedAndHandedToIt() throws Exception {
        WjhMainFragActivity home = OldHomeTest.home("13800000001", "123456");
        OldApp.tap(home.findViewById(R.id.home_loveheart1_bt));
        LoveKeepActivity love = Phone.next(home, LoveKeepActivity.class);
        WebView web = love.findViewById(R.id.web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(HttpRequest.VKURL + "API/AiXinBao.aspx?device=a&comId=0", url);
        // The served page must contain myObj.updatePic(), the bridge call the test makes next.
        assertTrue(Phone.get(url).contains("myObj.updatePic()"));

        OldApp.call(shadowOf(web).getJavascriptInterface("myObj"), "updatePic");
        String photo = Phone.photo("flood.jpg");
        Phone.pickPhotos(love, photo);
        // The app reports the finished upload to the page by loading a javascript: URL, so the
        // test waits up to 8000 ms for one.
        Phone.waitUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"), 8000);

        List<JsonObject> uploads = Phone.table("uploads");
        // The newest upload is the last row of the table.
        JsonObject upload = uploads.get(uploads.size() - 1);
        String name = new File(photo).getName();
        assertEquals(name, upload.get("FileName").getAsString());
        // The path given to getImage is the folder, the row ID from the server, an underscore and
        // the file name. ID 7 with flood.jpg gives upload/aixinbao/7_flood.jpg.
        assertEquals("javascript:getImage('upload/aixinbao/" + upload.get("ID").getAsString() + "_" + name + "')",
                shadowOf(web).getLastLoadedUrl());
    }

    /** A link to another site opens outside the app, away from the page's bridge; the page stays. */
    @Test
    public void aLinkToAnotherSiteOpensOutsideTheApp() {
        WjhMainFragActivity home = OldHomeTest.home("13800000001", "123456");
        OldApp.tap(home.findViewById(R.id.home_loveheart1_bt));
        LoveKeepActivity love = Phone.next(home, LoveKeepActivity.class);
        WebView web = love.findViewById(R.id.web);
        // shouldOverrideUrlLoading returning true means the WebView doesn't load the link itself;
        // the activity starts an outside viewer instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/offer"));
        Intent out = shadowOf(love).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://elsewhere.example/offer", out.getDataString());
        assertEquals(HttpRequest.VKURL + "API/AiXinBao.aspx?device=a&comId=0", shadowOf(web).getLastLoadedUrl());
    }
}
