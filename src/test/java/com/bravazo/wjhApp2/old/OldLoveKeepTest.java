package com.bravazo.wjhApp2.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.bravazo.wjhApp2.LoveKeepActivity;
import com.bravazo.wjhApp2.Phone;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.StandIn;
import com.bravazo.wjhApp2.WjhMainFragActivity;
import com.google.gson.JsonObject;
import com.image.activity.PhotoMainActivity;
import com.jalvilio.connections.HttpRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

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
        LoveKeepActivity love = Phone.open(LoveKeepActivity.class, Phone.waitForStart(home, 2000));
        WebView web = love.findViewById(R.id.web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(HttpRequest.VKURL + "API/AiXinBao.aspx?device=a&comId=0", url);
        assertTrue(OldApp.get(url).contains("myObj.updatePic()"));

        OldApp.call(shadowOf(web).getJavascriptInterface("myObj"), "updatePic");
        Intent pick = Phone.waitForStart(love, 2000);
        assertEquals(PhotoMainActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(OldApp.picture(love, "flood.jpg").getPath());
        shadowOf(love).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("imageList", chosen));
        Phone.waitUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"), 8000);

        JsonObject upload;
        synchronized (StandIn.store()) {
            upload = StandIn.store().table("uploads").get(StandIn.store().table("uploads").size() - 1);
        }
        assertEquals("flood.jpg", upload.get("FileName").getAsString());
        assertEquals("javascript:getImage('upload/aixinbao/" + upload.get("ID").getAsString() + "_flood.jpg')",
                shadowOf(web).getLastLoadedUrl());
    }
}
