// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Favourites ("collects"): a user follows products (type 1) and shops (type 0). A row holds
 * UserID (users.ID), Type, SellerID (the product or shop id) and AddTime. The lists answer the
 * followed products or shops themselves, latest followed first.
 */
final class CollectActions {
    static final String SHOP = "0";
    static final String PRODUCT = "1";

    private CollectActions() {
    }

    static void register(Router r) {
        r.on("Mall/Task.ashx", "collectshop", (req, store) -> {
            String uid = req.param("uid", "");
            String type = req.param("type", "");
            String id = req.param("sellerId", "");
            if (store.byId("users", uid) == null) {
                return Reply.ret("0", "请先登录");
            }
            if (target(store, type, id) == null) {
                return Reply.ret("0", type.equals(SHOP) ? "店铺不存在" : "商品不存在");
            }
            if (!isCollected(store, uid, type, id)) {
                JsonObject row = new JsonObject();
                row.addProperty("ID", store.nextId("collects"));
                row.addProperty("UserID", Integer.parseInt(uid));
                row.addProperty("Type", Integer.parseInt(type));
                row.addProperty("SellerID", Integer.parseInt(id));
                row.addProperty("AddTime", Store.now());
                store.table("collects").add(row);
            }
            return Reply.ret("1", "关注成功");
        });
        r.on("Mall/Task.ashx", "delcollect", (req, store) -> {
            int removed = remove(store, req.param("uid", ""), req.param("type", ""), req.param("sellerId", ""));
            return removed > 0 ? Reply.ret("1", "已取消关注") : Reply.ret("0", "没有关注");
        });
        r.on("Mall/Task.ashx", "delcollects", (req, store) -> {
            int removed = 0;
            for (String id : req.param("sellerIds", "").split(",")) {
                removed += remove(store, req.param("uid", ""), req.param("type", ""), id.trim());
            }
            return removed > 0 ? Reply.ret("1", "已删除" + removed + "项") : Reply.ret("0", "没有关注");
        });
        r.on("Mall/Task.ashx", "getcollectshoplist", (req, store) -> {
            String uid = req.param("uid", "");
            String type = req.param("type", "");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject c : store.where("collects", "UserID", uid)) {
                if (Store.str(c, "Type").equals(type) && target(store, type, Store.str(c, "SellerID")) != null) {
                    mine.add(c);
                }
            }
            mine.sort(Comparator.comparing((JsonObject c) -> Store.str(c, "AddTime"))
                    .thenComparingInt(c -> c.get("ID").getAsInt()).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject c : Store.page(mine, req.intParam("page", 1), req.intParam("pageSize", 10))) {
                list.add(target(store, type, Store.str(c, "SellerID")));
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return Reply.json(answer);
        });
    }

    /** Whether the user (users.ID) follows the product (type "1") or shop (type "0"). */
    static boolean isCollected(Store store, String uid, String type, String id) {
        for (JsonObject c : store.where("collects", "UserID", uid)) {
            if (Store.str(c, "Type").equals(type) && Store.str(c, "SellerID").equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject target(Store store, String type, String id) {
        if (type.equals(SHOP)) {
            return store.byId("shops", id);
        }
        return type.equals(PRODUCT) ? store.byId("products", id) : null;
    }

    private static int remove(Store store, String uid, String type, String id) {
        List<JsonObject> rows = store.table("collects");
        int before = rows.size();
        rows.removeIf(c -> Store.str(c, "UserID").equals(uid) && Store.str(c, "Type").equals(type)
                && Store.str(c, "SellerID").equals(id));
        return before - rows.size();
    }
}
