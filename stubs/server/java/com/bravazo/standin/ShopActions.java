// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A shop's page: the shop with the caller's follow state, its product lists (by shop category,
 * best sellers, recommended = IsAdvice), its categories and a search within it. The
 * shopClassifies rows with ShopID 0 belong to every shop.
 */
final class ShopActions {
    private ShopActions() {
    }

    static void register(Router r) {
        r.on("Mall/Product.ashx", "getShop", (req, store) -> {
            JsonObject shop = store.byId("shops", req.param("id", ""));
            if (shop == null) {
                return Reply.text("");
            }
            JsonObject answer = shop.deepCopy();
            answer.addProperty("IsCollection",
                    CollectActions.isCollected(store, req.param("uid", "0"), CollectActions.SHOP, Store.str(shop, "ID")) ? 1 : 0);
            return Reply.json(answer);
        });
        r.on("Mall/Product.ashx", "getProductByClassify2", (req, store) ->
                Reply.json(ProductActions.page(inCategory(store, req.param("shopid", ""), req.param("classifyid", "")), req)));
        r.on("Mall/Product.ashx", "getclassifyByShop", (req, store) ->
                Reply.json(ProductActions.page(inCategory(store, req.param("shopid", ""), req.param("classifyId", "")), req)));
        r.on("Mall/Product.ashx", "GetHotByShop", (req, store) -> {
            List<JsonObject> rows = store.where("products", "ShopID", req.param("id", ""));
            rows.sort(ProductActions.order("Sales DESC"));
            return Reply.json(ProductActions.page(rows, req));
        });
        r.on("Mall/Product.ashx", "GetRecommendShop", (req, store) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : store.where("products", "ShopID", req.param("id", ""))) {
                if (Store.str(p, "IsAdvice").equals("true")) {
                    rows.add(p);
                }
            }
            return Reply.json(ProductActions.page(rows, req));
        });
        // The shop's categories, shared ones answered as the shop's own, in SortID order.
        r.on("Mall/Product.ashx", "ShopProductClassify", (req, store) -> {
            String shopId = req.param("shopid", "");
            if (store.byId("shops", shopId) == null) {
                return Reply.json(new JsonArray());
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : store.table("shopClassifies")) {
                String owner = Store.str(c, "ShopID");
                if (owner.equals(shopId) || owner.equals("0")) {
                    JsonObject copy = c.deepCopy();
                    copy.addProperty("ShopID", Integer.parseInt(shopId));
                    rows.add(copy);
                }
            }
            rows.sort(Comparator.comparingInt(c -> c.get("SortID").getAsInt()));
            return Reply.json(Store.array(rows));
        });
        r.on("Mall/Product.ashx", "SearchBykeywordByshopid", (req, store) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : store.where("products", "ShopID", req.param("id", ""))) {
                if (ProductActions.matches(p, req.param("keyword", ""))) {
                    rows.add(p);
                }
            }
            return Reply.json(ProductActions.page(rows, req));
        });
    }

    private static List<JsonObject> inCategory(Store store, String shopId, String classifyId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : store.where("products", "ShopID", shopId)) {
            if (Store.str(p, "ShopClassify").equals(classifyId)) {
                rows.add(p);
            }
        }
        return rows;
    }
}
