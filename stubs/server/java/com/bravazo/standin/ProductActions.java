// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Products and their categories. The "categories" table holds both levels: a level-1 category
 * has ParentID 0, a level-2 one the id of its level-1 category. Lists are paged with pageindex
 * (from 1) and pagesize; a page past the end is an empty array.
 */
final class ProductActions {
    private ProductActions() {
    }

    static void register(Router r) {
        r.seed("standin/seed-browse.json");
        // The description page (Descript2) of every seeded product, as the detail's second tab
        // shows it.
        for (String path : descriptionPaths(Store.SEED, "standin/seed-browse.json")) {
            r.page(path, (req, store) -> {
                JsonObject p = store.find("products", "Descript2", path);
                if (p == null) {
                    return Reply.notFound("stand-in: no product for " + path);
                }
                return Reply.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>"
                        + ShopServer.escape(Store.str(p, "Title")) + "</title></head>\n<body><h1>"
                        + ShopServer.escape(Store.str(p, "Title")) + "</h1><p>" + ShopServer.escape(Store.str(p, "SellingPoint"))
                        + "</p><p>品牌：" + ShopServer.escape(Store.str(p, "Brand")) + "</p><p>"
                        + ShopServer.escape(Store.str(p, "Descript")) + "</p></body></html>\n");
            });
        }
        r.on("Mall/Product.ashx", "getProductClass1ListNew",
                (req, store) -> Reply.json(Store.array(store.where("categories", "ParentID", "0"))));
        r.on("Mall/Product.ashx", "getProductClass2ByClass1New", (req, store) -> Reply.json(
                Store.array(store.where("categories", "ParentID", req.param("id", "")))));
        // The products of a level-2 category whose title holds the query ("" = all).
        r.on("Mall/Product.ashx", "getProductByClass2Id", (req, store) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : store.where("products", "Classify2", req.param("id", ""))) {
                if (matches(p, req.param("query", ""))) {
                    rows.add(p);
                }
            }
            return Reply.json(page(rows, req));
        });
        // Products whose title holds the keyword, in the order asked for ("Sales DESC").
        r.on("Mall/Product.ashx", "SearchBykeyword", (req, store) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : store.table("products")) {
                if (matches(p, req.param("keyword", ""))) {
                    rows.add(p);
                }
            }
            rows.sort(order(req.param("orderby", "")));
            return Reply.json(page(rows, req));
        });
        // {list: the product with the caller's follow state, imgList: its pictures}; nothing for
        // an unknown id.
        r.on("Mall/Product.ashx", "getProductById2", (req, store) -> {
            JsonObject product = store.byId("products", req.param("id", ""));
            if (product == null) {
                return Reply.text("");
            }
            JsonObject answer = new JsonObject();
            answer.add("list", detail(store, product, req.param("uid", "0")));
            answer.add("imgList", images(store, product));
            return Reply.json(answer);
        });
        // The staff of the product's shop: {list: {ShopStaff: [{Name, Account}], WelcomeGuests}}.
        r.on("Mall/Product.ashx", "getProductById3", (req, store) -> {
            JsonObject product = store.byId("products", req.param("id", ""));
            if (product == null) {
                return Reply.text("");
            }
            String shopId = Store.str(product, "ShopID");
            JsonArray staff = new JsonArray();
            for (JsonObject s : store.where("shopStaff", "ShopID", shopId)) {
                JsonObject o = new JsonObject();
                o.addProperty("Name", Store.str(s, "Name"));
                o.addProperty("Account", Store.str(s, "Account"));
                staff.add(o);
            }
            JsonObject welcome = store.find("shopWelcomes", "ShopID", shopId);
            JsonObject list = new JsonObject();
            list.add("ShopStaff", staff);
            list.addProperty("WelcomeGuests", welcome == null ? "" : Store.str(welcome, "WelcomeGuests"));
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return Reply.json(answer);
        });
        // A product's comments, newest first: {pid, count (all of them), List (this page)}.
        r.on("Mall/Product.ashx", "getOrderComment", (req, store) -> {
            String pid = req.param("pid", "");
            List<JsonObject> rows = store.where("comments", "ProductID", pid);
            rows.sort(Comparator.comparing((JsonObject c) -> Store.str(c, "AddTime")).reversed());
            JsonObject answer = new JsonObject();
            answer.addProperty("pid", req.intParam("pid", 0));
            answer.addProperty("count", rows.size());
            answer.add("List", Store.array(Store.page(rows, req.intParam("pageIndex", 1), req.intParam("pageSize", 10))));
            return Reply.json(answer);
        });
    }

    /** The product as the detail page reads it: the row, the picture sizes and the follow state. */
    private static JsonObject detail(Store store, JsonObject product, String uid) {
        JsonObject d = product.deepCopy();
        String pic = Store.str(product, "PicPath");
        for (String size : new String[] {"60", "120", "220", "250", "310"}) {
            d.addProperty("Pic_" + size, "admin/upload/product/" + size + "/" + pic);
        }
        d.addProperty("Sales", product.get("SoldCount").getAsInt());
        double fee = product.get("ExpressFee").getAsDouble();
        d.addProperty("FreightStr", fee == 0 ? "包邮" : String.format("快递%.2f元", fee));
        List<JsonObject> staff = store.where("shopStaff", "ShopID", Store.str(product, "ShopID"));
        d.addProperty("ShopStaffAccount", staff.isEmpty() ? "" : Store.str(staff.get(0), "Account"));
        d.addProperty("ShopStaffName", staff.isEmpty() ? "" : Store.str(staff.get(0), "Name"));
        d.addProperty("IsCollection", CollectActions.isCollected(store, uid, CollectActions.PRODUCT,
                Store.str(product, "ID")) ? 1 : 0);
        return d;
    }

    /** The product's pictures; a product with none listed has its main picture only. */
    private static JsonArray images(Store store, JsonObject product) {
        List<JsonObject> rows = store.where("productImages", "ProductID", Store.str(product, "ID"));
        if (rows.isEmpty()) {
            JsonObject main = new JsonObject();
            main.addProperty("ID", 0);
            main.addProperty("ProductID", product.get("ID").getAsInt());
            main.addProperty("PicPath", Store.str(product, "PicPath"));
            main.addProperty("IsMajor", true);
            main.addProperty("Position", 1);
            rows.add(main);
        }
        rows.sort(Comparator.comparingInt(i -> i.get("Position").getAsInt()));
        return Store.array(rows);
    }

    /** Whether the product's title holds the text ("" holds in every title). */
    static boolean matches(JsonObject product, String text) {
        return Store.str(product, "Title").toLowerCase().contains(text.trim().toLowerCase());
    }

    /** One page of rows as asked by pageindex / pagesize. */
    static JsonArray page(List<JsonObject> rows, Request req) {
        return Store.array(Store.page(rows, req.intParam("pageindex", 1), req.intParam("pagesize", 10)));
    }

    /** "Sales DESC" / "Price ASC" / "AddTime": a column and a direction; Sales is the sold count. */
    static Comparator<JsonObject> order(String orderBy) {
        String[] parts = orderBy.trim().split("\\s+");
        String column = parts[0].equalsIgnoreCase("Sales") ? "SoldCount" : parts[0];
        Comparator<JsonObject> c;
        if (column.equals("SoldCount") || column.equals("Price")) {
            c = Comparator.comparingDouble(p -> p.has(column) ? p.get(column).getAsDouble() : 0);
        } else if (!column.isEmpty()) {
            c = Comparator.comparing(p -> Store.str(p, column));
        } else {
            c = Comparator.comparingInt(p -> p.get("ID").getAsInt());
        }
        return parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? c.reversed() : c;
    }

    /** The Descript2 paths of the products in the seed files. */
    private static List<String> descriptionPaths(String... seeds) {
        List<String> paths = new ArrayList<>();
        for (String seed : seeds) {
            try (Reader in = new InputStreamReader(
                    ProductActions.class.getClassLoader().getResourceAsStream(seed), StandardCharsets.UTF_8)) {
                JsonElement products = new JsonParser().parse(in).getAsJsonObject().get("products");
                if (products != null) {
                    for (JsonElement p : products.getAsJsonArray()) {
                        String path = Store.str(p.getAsJsonObject(), "Descript2");
                        if (!path.isEmpty() && !paths.contains(path)) {
                            paths.add(path);
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return paths;
    }
}
