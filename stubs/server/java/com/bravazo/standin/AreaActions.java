// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The area lookups of Common.ashx: provinces, then the children of an area by its code (cities of
 * a province; districts of a city, and towns of a district, both through getdistricts). The
 * "areas" table holds every level: c (code), n (name) and Parent ("0" for a province).
 */
final class AreaActions {
    private AreaActions() {
    }

    static void register(Router r) {
        r.seed("standin/seed-area.json");
        r.on("Common.ashx", "getprovince", (req, store) -> Reply.json(areas(store, "0")));
        r.on("Common.ashx", "getcity", (req, store) -> Reply.json(areas(store, req.param("parent", ""))));
        r.on("Common.ashx", "getdistricts", (req, store) -> Reply.json(areas(store, req.param("parent", ""))));
    }

    /** [{c, n}] of the areas under the parent code. */
    private static JsonArray areas(Store store, String parent) {
        JsonArray a = new JsonArray();
        for (JsonObject row : store.where("areas", "Parent", parent)) {
            JsonObject o = new JsonObject();
            o.addProperty("c", Store.str(row, "c"));
            o.addProperty("n", Store.str(row, "n"));
            a.add(o);
        }
        return a;
    }
}
