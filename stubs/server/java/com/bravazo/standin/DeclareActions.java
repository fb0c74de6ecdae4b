// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * Repair declarations: the lookups of Common.ashx (service types, product breeds, big classes of a
 * breed, small classes of a big class; the areas are AreaActions'), the service points that cover
 * an area, product breed and service type (Task.ashx getUsersByArea), the photo upload and the
 * declaration itself (Task.ashx taskAdd), stored in the "tasks" table as the Task the app reads.
 * <p>
 * Lookup rows are {c, n} plus the stand-in's links: Breed (the breed of a big class) and Parent
 * ("0" for a big class, else its big class). A service point lists the areas and the breeds and
 * service types it serves; an empty DistrictID serves the whole city.
 */
final class DeclareActions {
    /** The file types uploadPhoto takes, by the name of the file sent. */
    private static final String[] PICTURES = {".jpg", ".jpeg", ".png", ".gif", ".bmp"};
    /** Ends every uploadPhoto answer, so the app's joined answers split again in taskAdd. */
    static final String PHOTO_END = ",";

    private DeclareActions() {
    }

    static void register(Router r) {
        r.seed("standin/seed-declare.json");
        r.on("Common.ashx", "getservicetype", (req, store) -> Reply.json(pairs(store, "serviceTypes", null, null)));
        r.on("Common.ashx", "getproductbree", (req, store) -> Reply.json(pairs(store, "productBreeds", null, null)));
        r.on("Common.ashx", "getproductclassify", (req, store) ->
                Reply.json(pairs(store, "productClassifies", "Breed", req.param("breedid", ""))));
        r.on("Common.ashx", "getproductclassify2", (req, store) ->
                Reply.json(pairs(store, "productClassifies", "Parent", req.param("parent", ""))));
        r.on("Task.ashx", "getUsersByArea", (req, store) -> {
            JsonArray points = new JsonArray();
            for (JsonObject p : store.table("servicePoints")) {
                String district = Store.str(p, "DistrictID");
                if (Store.str(p, "ProvinceID").equals(req.param("provinceID", ""))
                        && Store.str(p, "CityID").equals(req.param("cityID", ""))
                        && (district.isEmpty() || district.equals(req.param("districtID", "")))
                        && has(p, "Breeds", req.param("productBreedId", ""))
                        && has(p, "Services", req.param("serviceClassifyId", ""))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ID", Store.str(p, "ID"));
                    o.addProperty("ShowName", Store.str(p, "ShowName"));
                    o.addProperty("CompanyName", Store.str(p, "CompanyName"));
                    points.add(o);
                }
            }
            return Reply.json(points);
        });
        // One picture per request; the answer is where it is kept, followed by PHOTO_END.
        r.on("Task.ashx", "uploadPhoto", (req, store) -> {
            if (req.uploads().size() != 1) {
                return Reply.text(400, "text/plain; charset=utf-8", "一次上传一张图片");
            }
            JsonObject upload = req.uploads().get(0);
            if (!picture(Store.str(upload, "FileName")) || upload.get("Size").getAsInt() == 0) {
                return Reply.text(400, "text/plain; charset=utf-8", "只收jpg、png、gif、bmp图片");
            }
            return Reply.text("upload/task/" + Store.str(upload, "ID") + "_" + Store.str(upload, "FileName") + PHOTO_END);
        });
        r.on("Task.ashx", "taskAdd", (req, store) -> {
            JsonObject user = store.byId("users", req.param("userid", ""));
            if (user == null) {
                return Reply.ret("0", "用户不存在");
            }
            JsonObject answer = new JsonObject();
            answer.add("Task", addTask(store, req, user));
            return Reply.json(answer);
        });
    }

    /**
     * [{c, n}] of a lookup table, only the rows whose link field equals the value when one is given.
     * Also the areas' (AreaActions) and the old form's towns and product types (TaskActions).
     */
    static JsonArray pairs(Store store, String table, String link, String value) {
        JsonArray a = new JsonArray();
        for (JsonObject row : store.table(table)) {
            if (link == null || Store.str(row, link).equals(value)) {
                JsonObject o = new JsonObject();
                o.addProperty("c", Store.str(row, "c"));
                o.addProperty("n", Store.str(row, "n"));
                a.add(o);
            }
        }
        return a;
    }

    private static boolean has(JsonObject row, String listField, String value) {
        for (JsonElement e : row.getAsJsonArray(listField)) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean picture(String fileName) {
        String lower = fileName.toLowerCase(Locale.ROOT);
        for (String end : PICTURES) {
            if (lower.endsWith(end)) {
                return true;
            }
        }
        return false;
    }

    /** The name of a lookup row by its code, "" when there is none. */
    static String name(Store store, String table, String code) {
        JsonObject row = store.find(table, "c", code);
        return row == null ? "" : Store.str(row, "n");
    }

    /** Stores the declaration as a Task row, with the stand-in's ProductCount and Photos besides. */
    private static JsonObject addTask(Store store, Request req, JsonObject user) {
        int id = store.nextId("tasks");
        String now = Store.now();
        JsonObject point = store.byId("servicePoints", req.param("toid", ""));
        JsonObject t = new JsonObject();
        t.addProperty("ID", id);
        t.addProperty("FromUserID", user.get("ID").getAsInt());
        t.addProperty("FromUserName", Store.str(user, "UserName"));
        t.addProperty("FromUserPhone", Store.str(user, "Mobile"));
        t.addProperty("FromUserType", 1);
        t.addProperty("ToUserID", point == null ? 0 : point.get("ID").getAsInt());
        t.addProperty("ToUserName", point == null ? "" : Store.str(point, "ShowName"));
        String breed = name(store, "productBreeds", req.param("productBreedId", ""));
        String service = name(store, "serviceTypes", req.param("serviceClassifyId", ""));
        t.addProperty("Title_Incept", breed + service);
        t.addProperty("BuyerPhone", req.param("mobile", ""));
        String province = req.param("provinceName", "");
        String city = req.param("cityName", "");
        String district = req.param("districtName", "");
        String town = req.param("townName", "");
        String address = req.param("address", "");
        t.addProperty("BuyerFullAddress_Incept", province + city + district + town + address);
        t.addProperty("IsFree", "1".equals(req.param("isFree")));
        t.addProperty("BuyerName", req.param("userName", ""));
        t.addProperty("BuyerProvince", province);
        t.addProperty("BuyerCity", city);
        t.addProperty("BuyerDistrict", district);
        t.addProperty("BuyerTown", town);
        t.addProperty("BuyerProvinceID", req.param("provinceID", ""));
        t.addProperty("BuyerCityID", req.param("cityID", ""));
        t.addProperty("BuyerDistrictID", req.param("districtID", ""));
        t.addProperty("BuyerTownID", req.param("townID", ""));
        t.addProperty("BuyerAddress", address);
        for (String money : new String[]{"Price", "PriceAdvice", "PayMoney", "PayMoneyIncept", "AddMoney"}) {
            t.addProperty(money, 0.0);
        }
        t.addProperty("IsPayOnline", false);
        t.addProperty("Postscript", req.param("postscript", ""));
        for (String empty : new String[]{"WaiterName", "RefuseRemark", "FinishRemark", "FinishVoucher",
                "BacktrackRemark", "UnfinishedRemark", "BuyerCommentStr", "ToTo", "AddMoneyReason", "Payment", "BarCode"}) {
            t.addProperty(empty, "");
        }
        t.addProperty("BuyTimeStr", req.param("buyTime", ""));
        t.addProperty("ExpectantTimeStr", req.param("expectantTime", ""));
        t.addProperty("ServiceClassify", service);
        t.addProperty("ProductBreed", breed);
        t.addProperty("ProductClassify", name(store, "productClassifies", req.param("productClassify1Id", ""))
                + " " + name(store, "productClassifies", req.param("productClassify2Id", "")));
        t.addProperty("ProductType", req.param("productType", ""));
        t.addProperty("State", 1);
        t.addProperty("StateStr", "待接单");
        t.addProperty("AddTime", now);
        t.addProperty("ProductBreedID", req.param("productBreedId", ""));
        t.addProperty("ProductClassify1ID", req.param("productClassify1Id", ""));
        t.addProperty("ProductClassify2ID", req.param("productClassify2Id", ""));
        t.addProperty("OrderNumber", "BX" + now.replaceAll("\\D", "").substring(0, 8) + String.format("%04d", id));
        t.addProperty("BrokenDescription", req.param("brokenDescription", ""));
        t.addProperty("ProductCount", req.param("productCount", ""));
        JsonArray photos = new JsonArray();
        for (String photo : req.param("attachFile", "").split(PHOTO_END)) {
            if (!photo.isEmpty()) {
                photos.add(photo);
            }
        }
        t.add("Photos", photos);
        store.table("tasks").add(t);
        return t;
    }
}
