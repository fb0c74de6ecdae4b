/*
 * Reads MallDao's splash ad path and home groups from the StandIn store after StandIn.reset,
 * adding ads to its ads table while holding the store's monitor. getMall gives maps with a "type"
 * and a "value". That value is a list of HomeBase, one HomeBase or null, and the second test
 * flattens all of them into one string of type:code entries.
 */
package com.bravazo.wjhApp2.dao;

import static org.junit.Assert.assertEquals;

import com.bravazo.wjhApp2.StandIn;
import com.bravazo.wjhApp2.bean.HomeBase;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** The rules the start and home screens rest on, read through MallDao from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MallDaoTest {

    @Before
    public void setUp() {
        // Each test starts from the reset data, so ads added by one test do not reach another.
        StandIn.reset();
    }

    /**
     * Group is 2 for every added ad; only the ID, code and position vary.
     */
    private static void addAd(int id, String position, String code) {
        JsonObject ad = new JsonObject();
        ad.addProperty("ID", id);
        ad.addProperty("Code", code);
        ad.addProperty("StrPositionId", position);
        ad.addProperty("Group", 2);
        synchronized (StandIn.store()) {
            StandIn.store().table("ads").add(ad);
        }
    }

    @Test
    public void adPicPathIsTheFirstSplashAdsCode() throws IOException {
        addAd(99, "homepage", "splash2.jpg");
        // A second homepage ad is added after the stored one, yet the path is still the first
        // one's code.
        assertEquals("splash1.jpg", MallDao.getInstance().getAdPicPath());

        synchronized (StandIn.store()) {
            StandIn.store().table("ads").removeIf(ad -> ad.get("StrPositionId").getAsString().equals("homepage"));
        }
        // With every homepage ad removed, the result is the empty string, not null.
        assertEquals("no splash ad", "", MallDao.getInstance().getAdPicPath());
    }

    /** Each group type in the served order; an ad group gives its heads, then its pictures, before the next group. */
    @Test
    @SuppressWarnings("unchecked")
    public void mallReadsEachGroupType() throws IOException {
        // An extra adgroup_head ad with no pictures of its own appears as one more
        // head:adhead2.jpg entry, after the three imgs of the first head.
        addAd(98, "adgroup_head", "adhead2.jpg");
        StringBuilder read = new StringBuilder();
        for (Map<String, Object> item : MallDao.getInstance().getMall()) {
            Object value = item.get("value");
            read.append(item.get("type")).append(':');
            if (value instanceof List) {
                for (HomeBase ad : (List<HomeBase>) value) {
                    read.append(ad.getCode()).append(',');
                }
            } else if (value != null) {
                read.append(((HomeBase) value).getCode());
            }
            // A null value, as for the button entry, leaves just "button:" before this space.
            read.append(' ');
        }
        assertEquals("banner:banner1.jpg,banner2.jpg,banner3.jpg, button: activity:activity1.jpg head:adhead1.jpg "
                + "imgs:adimg1.jpg imgs:adimg2.jpg imgs:adimg3.jpg head:adhead2.jpg productgroup:pg1.jpg productgroup:pg2.jpg ",
                read.toString());
    }
}
