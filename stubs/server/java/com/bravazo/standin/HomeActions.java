// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.TreeMap;

/**
 * The start and home screens: the splash ad, the home page groups, the ads of a level-1
 * category and the customer-service list. Ads live in the "ads" table; StrPositionId says where
 * an ad shows (homepage, banner, activity, adgroup_head / adgroup_imgs with a Group number,
 * productgroup, classify with a ClassifyID).
 */
final class HomeActions {
    private HomeActions() {
    }

    static void register(Router r) {
        // The splash ads; the app shows the first one's Code (a picture file name).
        // With no splash ad the answer is empty: the app reads a list's first ad only.
        r.on("Mall/Ad.ashx", "gethomepage", (req, store) -> {
            List<JsonObject> ads = store.where("ads", "StrPositionId", "homepage");
            return ads.isEmpty() ? Reply.text("") : Reply.json(Store.array(ads));
        });
        r.on("Mall/Ad.ashx", "getAdalllistNew", (req, store) -> Reply.json(homePage(store)));
        r.on("Mall/Ad.ashx", "getclassifyad", (req, store) -> {
            JsonObject classify = null;
            for (JsonObject c : store.where("categories", "ParentID", "0")) {
                if (Store.str(c, "Name").equals(req.param("classifyname", ""))) {
                    classify = c;
                }
            }
            JsonArray ads = new JsonArray();
            if (classify != null) {
                for (JsonObject ad : store.where("ads", "StrPositionId", "classify")) {
                    if (Store.str(ad, "ClassifyID").equals(Store.str(classify, "id"))) {
                        ads.add(ad);
                    }
                }
            }
            return Reply.json(ads);
        });
        r.on("Mall/Task.ashx", "GetByServicePhone",
                (req, store) -> Reply.json(Store.array(store.table("services"))));
    }

    /** [{type:banner,value:[..]}, {type:button}, {type:activity,value:[..]},
     *  {type:adgroup,value:[{head:[..],imgs:[..]}, ..]}, {type:productgroup,value:[..]}] */
    private static JsonArray homePage(Store store) {
        JsonArray page = new JsonArray();
        page.add(group("banner", Store.array(store.where("ads", "StrPositionId", "banner"))));
        JsonObject button = new JsonObject();
        button.addProperty("type", "button");
        page.add(button);
        page.add(group("activity", Store.array(store.where("ads", "StrPositionId", "activity"))));
        TreeMap<Integer, JsonObject> adgroups = new TreeMap<>();
        for (JsonObject ad : store.table("ads")) {
            String position = Store.str(ad, "StrPositionId");
            if (position.equals("adgroup_head") || position.equals("adgroup_imgs")) {
                JsonObject g = adgroups.computeIfAbsent(ad.get("Group").getAsInt(), k -> {
                    JsonObject o = new JsonObject();
                    o.add("head", new JsonArray());
                    o.add("imgs", new JsonArray());
                    return o;
                });
                g.getAsJsonArray(position.substring("adgroup_".length())).add(ad);
            }
        }
        JsonArray groups = new JsonArray();
        for (JsonObject g : adgroups.values()) {
            groups.add(g);
        }
        page.add(group("adgroup", groups));
        page.add(group("productgroup", Store.array(store.where("ads", "StrPositionId", "productgroup"))));
        return page;
    }

    private static JsonObject group(String type, JsonArray value) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("value", value);
        return o;
    }
}
