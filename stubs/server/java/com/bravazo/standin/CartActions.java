// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The cart (Mall/Task.ashx). A row of "carts" holds ID, BuyerID (users.ID), ProductID, Count,
 * State and AddTime; the shop, title, picture, price and shipping fee are the product's, read when
 * the cart is answered. Also loads the shopping seed (carts, receivers, trades, orderLines).
 */
final class CartActions {
    private CartActions() {
    }

    static void register(Router r) {
        r.seed("standin/seed-shop.json");

        // [{ShopId, ShopName, Shop, List:[line]}], one entry per shop, shops in id order, paged
        // by shop.
        r.on("Mall/Task.ashx", "getcar2", (req, store) -> {
            TreeMap<Integer, JsonArray> byShop = new TreeMap<>();
            for (JsonObject row : store.where("carts", "BuyerID", req.param("uid", ""))) {
                JsonObject product = store.byId("products", Store.str(row, "ProductID"));
                if (product != null) {
                    byShop.computeIfAbsent(product.get("ShopID").getAsInt(), k -> new JsonArray())
                            .add(line(store, row, product));
                }
            }
            List<JsonObject> shops = new ArrayList<>();
            for (Map.Entry<Integer, JsonArray> e : byShop.entrySet()) {
                JsonObject shop = store.byId("shops", "" + e.getKey());
                JsonObject group = new JsonObject();
                group.addProperty("ShopId", e.getKey());
                group.addProperty("ShopName", shop == null ? "" : Store.str(shop, "ShopName"));
                group.add("Shop", shop == null ? new JsonObject() : shop.deepCopy());
                group.add("List", e.getValue());
                shops.add(group);
            }
            return Reply.json(Store.array(Store.page(shops, req.intParam("page", 1), req.intParam("pageSize", 100))));
        });

        // Adds the count to the buyer's line of that product, or makes a new line.
        r.on("Mall/Task.ashx", "producttocar", (req, store) -> {
            String uid = req.param("uid", "");
            int count = req.intParam("count", 0);
            if (store.byId("users", uid) == null) {
                return Reply.ret("0", "请先登录");
            }
            if (store.byId("products", req.param("pid", "")) == null) {
                return Reply.ret("0", "商品不存在");
            }
            if (count < 1) {
                return Reply.ret("0", "数量不正确");
            }
            for (JsonObject row : store.where("carts", "BuyerID", uid)) {
                if (Store.str(row, "ProductID").equals(req.param("pid"))) {
                    row.addProperty("Count", row.get("Count").getAsInt() + count);
                    return Reply.ret("1", "加入购物车成功");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("ID", store.nextId("carts"));
            row.addProperty("BuyerID", Integer.parseInt(uid));
            row.addProperty("ProductID", Integer.parseInt(req.param("pid")));
            row.addProperty("Count", count);
            row.addProperty("State", 0);
            row.addProperty("AddTime", Store.now());
            store.table("carts").add(row);
            return Reply.ret("1", "加入购物车成功");
        });

        r.on("Mall/Task.ashx", "updatecarcout", (req, store) -> {
            JsonObject row = own(store, req.param("cid", ""), req.param("uid", ""));
            if (row == null) {
                return Reply.ret("0", "购物车中没有该商品");
            }
            int count = req.intParam("count", 0);
            if (count < 1) {
                return Reply.ret("0", "数量不能小于1");
            }
            row.addProperty("Count", count);
            return Reply.ret("1", "修改成功");
        });

        r.on("Mall/Task.ashx", "delcarBycids", (req, store) -> {
            List<JsonObject> gone = new ArrayList<>();
            for (String cid : OrderActions.ids(req.param("cids", ""))) {
                JsonObject row = own(store, cid, req.param("uid", ""));
                if (row != null) {
                    gone.add(row);
                }
            }
            if (gone.isEmpty()) {
                return Reply.ret("0", "删除失败");
            }
            store.table("carts").removeAll(gone);
            return Reply.ret("1", "删除成功");
        });

        r.on("Mall/Task.ashx", "clearcar", (req, store) -> {
            store.table("carts").removeAll(store.where("carts", "BuyerID", req.param("uid", "")));
            return Reply.ret("1", "清空成功");
        });
    }

    /** The cart line with that id when it is the buyer's, else null. */
    static JsonObject own(Store store, String cid, String uid) {
        JsonObject row = store.byId("carts", cid);
        return row != null && Store.str(row, "BuyerID").equals(uid) ? row : null;
    }

    /** A cart line as the app reads it (CarBase). */
    static JsonObject line(Store store, JsonObject row, JsonObject product) {
        JsonObject shop = store.byId("shops", Store.str(product, "ShopID"));
        JsonObject o = new JsonObject();
        o.add("ID", row.get("ID"));
        o.add("BuyerID", row.get("BuyerID"));
        o.add("ShopID", product.get("ShopID"));
        o.addProperty("SellerName", shop == null ? "" : Store.str(shop, "ShopName"));
        o.add("ProductID", product.get("ID"));
        o.add("ProductPic", product.get("PicPath"));
        o.add("ProductTitle", product.get("Title"));
        o.add("Price", product.get("Price"));
        o.add("Count", row.get("Count"));
        o.add("ExpressFee", product.get("ExpressFee"));
        o.add("State", row.get("State"));
        o.add("AddTime", row.get("AddTime"));
        return o;
    }
}
