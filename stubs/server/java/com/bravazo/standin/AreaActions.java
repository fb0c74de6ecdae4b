// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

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
        r.on("Common.ashx", "getprovince",
                (req, store) -> Reply.json(DeclareActions.pairs(store, "areas", "Parent", "0")));
        r.on("Common.ashx", "getcity",
                (req, store) -> Reply.json(DeclareActions.pairs(store, "areas", "Parent", req.param("parent", ""))));
        r.on("Common.ashx", "getdistricts",
                (req, store) -> Reply.json(DeclareActions.pairs(store, "areas", "Parent", req.param("parent", ""))));
    }
}
