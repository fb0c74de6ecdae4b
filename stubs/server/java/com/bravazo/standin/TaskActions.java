// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Work orders (Task.ashx without Mall/) on the "tasks" table that DeclareActions' taskAdd fills:
 * the list and detail show the user's own declarations. Rules on the declarer's side: edit in
 * states 1-4, cancel in 1, 2, 3, 4 and 7, confirm or report unfinished in 10 (10 -> 11 / 10 -> 5).
 * Also the old declaration form's own lookups (towns, product types), the old home's banner and
 * the LoveKeep page with its picture upload.
 */
final class TaskActions {
    private TaskActions() {
    }

    static final String[] TASK_TEXT = {"FromUserName", "FromUserPhone", "ToUserName", "Title_Incept", "BuyerPhone",
            "BuyerFullAddress_Incept", "BuyerName", "BuyerProvince", "BuyerCity", "BuyerDistrict", "BuyerTown",
            "BuyerAddress", "Postscript", "WaiterName", "RefuseRemark", "FinishRemark", "FinishVoucher",
            "BacktrackRemark", "UnfinishedRemark", "BuyerCommentStr", "ToTo", "AddMoneyReason", "BuyTimeStr",
            "ExpectantTimeStr", "ServiceClassify", "ProductBreed", "ProductClassify", "ProductType", "Payment",
            "BarCode", "StateStr", "AddTime", "ProductBreedID", "ProductClassify1ID", "ProductClassify2ID",
            "OrderNumber", "BrokenDescription", "BuyerProvinceID", "BuyerCityID", "BuyerDistrictID", "BuyerTownID"};
    static final String[] TASK_NUMBER = {"ID", "FromUserID", "FromUserType", "ToUserID", "Price", "PriceAdvice", "PayMoney",
            "PayMoneyIncept", "AddMoney", "ProductCount", "PayMoney2"};

    static void register(Router r) {
        // The declaration form's lookups that only this version asks for: [{c, n}]. The others
        // (breeds, classifies, service types, service points), the photo upload and taskAdd are
        // DeclareActions'.
        r.on("Common.ashx", "gettown",
                (req, store) -> Reply.json(DeclareActions.pairs(store, "areas", "Parent", req.param("parent", ""))));
        r.on("Common.ashx", "getproducttype",
                (req, store) -> Reply.json(DeclareActions.pairs(store, "productTypes", "Parent", req.param("parent", ""))));
        // The old home's banner: [{Path, Link, Name}].
        r.on("Common.ashx", "getviewpager", (req, store) -> {
            JsonArray a = new JsonArray();
            for (JsonObject b : store.table("oldBanners")) {
                JsonObject o = new JsonObject();
                for (String f : new String[] {"Path", "Link", "Name"}) {
                    o.addProperty(f, Store.str(b, f));
                }
                a.add(o);
            }
            return Reply.json(a);
        });

        r.on("Task.ashx", "editTask", (req, store) -> {
            JsonObject task = own(store, req.param("taskid", ""), req.param("userid", ""));
            if (task == null) {
                return Reply.ret("0", "工单不存在");
            }
            if (!in(task, 1, 2, 3, 4)) {
                return Reply.ret("0", "工单已在服务中，不能修改");
            }
            fill(task, req, store);
            flow(store, task.get("ID").getAsInt(), "修改工单", "", userName(store, req.param("userid", "")));
            return Reply.ret("1", "修改成功");
        });

        r.on("Task.ashx", "getTaskList", (req, store) -> {
            int state = req.intParam("state", -1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : store.where("tasks", "FromUserID", req.param("userid", ""))) {
                if (state == -1 || t.get("State").getAsInt() == state) {
                    rows.add(t);
                }
            }
            rows.sort((a, b) -> b.get("ID").getAsInt() - a.get("ID").getAsInt());
            JsonArray a = new JsonArray();
            for (JsonObject t : Store.page(rows, req.intParam("page", 1), req.intParam("pageSize", 20))) {
                a.add(taskJson(store, t));
            }
            return Reply.json(a);
        });
        r.on("Task.ashx", "getTask", (req, store) -> {
            JsonObject task = store.byId("tasks", req.param("id", ""));
            return task == null ? Reply.text("") : Reply.json(taskJson(store, task));
        });
        // The service point a task went to: {ID, CompanyName, ShowName, Mobile}.
        r.on("Task.ashx", "getUser", (req, store) -> {
            JsonObject p = store.byId("servicePoints", req.param("id", ""));
            if (p == null) {
                return Reply.text("");
            }
            JsonObject o = new JsonObject();
            for (String f : new String[] {"ID", "CompanyName", "ShowName"}) {
                o.addProperty(f, Store.str(p, f));
            }
            JsonObject phone = store.byId("servicePointPhones", Store.str(p, "ID"));
            o.addProperty("Mobile", phone == null ? "" : Store.str(phone, "Mobile"));
            return Reply.json(o);
        });
        r.on("Task.ashx", "getTaskFlows",
                (req, store) -> Reply.json(Store.array(store.where("taskFlows", "TaskID", req.param("taskid", "")))));
        r.on("Task.ashx", "calcelTask", (req, store) -> {
            JsonObject task = own(store, req.param("taskid", ""), req.param("userid", ""));
            if (task == null) {
                return Reply.ret("0", "工单不存在");
            }
            if (!in(task, 1, 2, 3, 4, 7)) {
                return Reply.ret("0", "当前状态不能撤单");
            }
            task.addProperty("State", 6);
            flow(store, task.get("ID").getAsInt(), "撤单", "", userName(store, req.param("userid", "")));
            return Reply.ret("1", "撤单成功");
        });
        r.on("Task.ashx", "confirm", (req, store) -> {
            JsonObject task = own(store, req.param("taskid", ""), req.param("userid", ""));
            if (task == null) {
                return Reply.ret("0", "工单不存在");
            }
            if (!in(task, 10)) {
                return Reply.ret("0", "工单不是待确认状态");
            }
            task.addProperty("State", 11);
            flow(store, task.get("ID").getAsInt(), "确认完成", "", userName(store, req.param("userid", "")));
            return Reply.ret("1", "确认成功");
        });
        // Plain text: "1", or why not.
        r.on("Task.ashx", "unfinish", (req, store) -> {
            JsonObject task = own(store, req.param("taskID", ""), req.param("userId", ""));
            if (task == null) {
                return Reply.text("工单不存在");
            }
            if (!in(task, 10)) {
                return Reply.text("工单不是待确认状态");
            }
            task.addProperty("State", 5);
            flow(store, task.get("ID").getAsInt(), "未完成", "", userName(store, req.param("userId", "")));
            return Reply.text("1");
        });

        // The LoveKeep page's pictures (query type, userid); the answer is the saved name.
        r.on("forapp/uploadFile.ashx", "uploadimages", (req, store) -> req.uploads().isEmpty()
                ? Reply.text("") : Reply.text(savedName(req.uploads().get(0), "aixinbao")));
        // GET: the LoveKeep application form (pictures through myObj); POST: saves the application.
        r.page("API/AiXinBao.aspx", (req, store) -> {
            if (req.method().equals("POST")) {
                String name = req.param("name", "").trim();
                String mobile = req.param("mobile", "").trim();
                if (name.isEmpty() || mobile.isEmpty()) {
                    return Reply.html(OldPassportActions.page("爱心保", "<p>请填写姓名和手机</p>"));
                }
                JsonObject a = new JsonObject();
                a.addProperty("ID", store.nextId("loveKeeps"));
                a.addProperty("ComID", req.param("comId", ""));
                a.addProperty("Name", name);
                a.addProperty("Mobile", mobile);
                a.addProperty("Content", req.param("content", ""));
                a.addProperty("Pics", req.param("pics", ""));
                a.addProperty("AddTime", Store.now());
                store.table("loveKeeps").add(a);
                return Reply.html(OldPassportActions.page("爱心保", "<p>申请已提交</p>"));
            }
            return Reply.html(OldPassportActions.page("爱心保", "<form method=\"post\" action=\"AiXinBao.aspx?device=a&amp;comId="
                    + ShopServer.escape(req.param("comId", "")) + "\">"
                    + "<p>姓名 <input name=\"name\"></p><p>手机 <input name=\"mobile\"></p>"
                    + "<p>说明 <textarea name=\"content\"></textarea></p>"
                    + "<p>照片 <input type=\"hidden\" id=\"pics\" name=\"pics\"><span id=\"picList\"></span>"
                    + "<button type=\"button\" onclick=\"myObj.updatePic()\">添加照片</button></p>"
                    + "<p><button type=\"submit\">提交</button></p></form>"
                    + "<script>function getImage(pic){var p=document.getElementById('pics');"
                    + "p.value=p.value?p.value+','+pic:pic;document.getElementById('picList').textContent=p.value;}</script>"));
        });
    }

    private static boolean in(JsonObject task, int... states) {
        int state = task.get("State").getAsInt();
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }

    /** The task when it exists and was declared by the user, else null. */
    private static JsonObject own(Store store, String taskId, String userId) {
        JsonObject task = store.byId("tasks", taskId);
        return task != null && Store.str(task, "FromUserID").equals(userId) ? task : null;
    }

    private static String userName(Store store, String userId) {
        JsonObject user = store.byId("users", userId);
        return user == null ? "" : Store.str(user, "UserName");
    }

    /** The declaration form's fields, kept as DeclareActions' taskAdd keeps them. */
    private static void fill(JsonObject task, Request req, Store store) {
        Map<String, String> p = req.params();
        put(task, p, "BuyerName", "userName");
        put(task, p, "BuyerPhone", "mobile");
        put(task, p, "BuyerProvinceID", "provinceID");
        put(task, p, "BuyerProvince", "provinceName");
        put(task, p, "BuyerCityID", "cityID");
        put(task, p, "BuyerCity", "cityName");
        put(task, p, "BuyerDistrictID", "districtID");
        put(task, p, "BuyerDistrict", "districtName");
        put(task, p, "BuyerTownID", "townID");
        put(task, p, "BuyerTown", "townName");
        put(task, p, "BuyerAddress", "address");
        put(task, p, "ProductBreedID", "productBreedId");
        put(task, p, "ProductClassify1ID", "productClassify1Id");
        put(task, p, "ProductClassify2ID", "productClassify2Id");
        put(task, p, "ProductType", "productType");
        put(task, p, "ProductCount", "productCount");
        put(task, p, "BuyTimeStr", "buyTime");
        put(task, p, "ExpectantTimeStr", "expectantTime");
        put(task, p, "BrokenDescription", "brokenDescription");
        put(task, p, "Postscript", "postscript");
        if (p.containsKey("isFree")) {
            task.addProperty("IsFree", "1".equals(req.param("isFree").trim()));
        }
        if (p.containsKey("serviceClassifyId")) {
            task.addProperty("ServiceClassify", DeclareActions.name(store, "serviceTypes", p.get("serviceClassifyId")));
        }
        task.addProperty("ProductBreed", DeclareActions.name(store, "productBreeds", Store.str(task, "ProductBreedID")));
        task.addProperty("ProductClassify",
                DeclareActions.name(store, "productClassifies", Store.str(task, "ProductClassify1ID")) + " "
                        + DeclareActions.name(store, "productClassifies", Store.str(task, "ProductClassify2ID")));
        task.addProperty("BuyerFullAddress_Incept", Store.str(task, "BuyerProvince") + Store.str(task, "BuyerCity")
                + Store.str(task, "BuyerDistrict") + Store.str(task, "BuyerTown") + Store.str(task, "BuyerAddress"));
        // A form that left the service point alone (toid -1) keeps the one the task has.
        JsonObject point = store.byId("servicePoints", req.param("toid", "").trim());
        if (point != null) {
            task.addProperty("ToUserID", point.get("ID").getAsInt());
            task.addProperty("ToUserName", Store.str(point, "ShowName"));
        }
    }

    private static void put(JsonObject task, Map<String, String> params, String field, String param) {
        if (params.containsKey(param)) {
            task.addProperty(field, params.get(param));
        }
    }

    private static final String[] STATES = {"", "待接单", "待派单", "已派单", "待接收", "待完成", "已撤单", "已拒单", "", "",
            "待确认", "已完成"};

    /** The task as the app reads it: every field present, numbers as numbers, the declarer's name and phone. */
    static JsonObject taskJson(Store store, JsonObject task) {
        JsonObject o = new JsonObject();
        for (String f : TASK_TEXT) {
            o.addProperty(f, "");
        }
        o.addProperty("IsFree", false);
        o.addProperty("IsPayOnline", false);
        for (Map.Entry<String, JsonElement> e : task.entrySet()) {
            o.add(e.getKey(), e.getValue().deepCopy());
        }
        for (String f : TASK_NUMBER) {
            double value;
            try {
                value = Double.parseDouble(Store.str(task, f));
            } catch (NumberFormatException e) {
                value = 0;
            }
            o.addProperty(f, value == (long) value ? (Number) (long) value : value);
        }
        o.remove("Photos");
        JsonObject from = store.byId("users", Store.str(task, "FromUserID"));
        if (from != null) {
            o.addProperty("FromUserName", Store.str(from, "UserName"));
            o.addProperty("FromUserPhone", Store.str(from, "Mobile"));
        }
        int state = task.get("State").getAsInt();
        o.addProperty("StateStr", state < STATES.length ? STATES[state] : "");
        return o;
    }

    private static void flow(Store store, int taskId, String action, String postscript, String handler) {
        JsonObject f = new JsonObject();
        f.addProperty("ID", store.nextId("taskFlows"));
        f.addProperty("TaskID", taskId);
        f.addProperty("Action", action);
        f.addProperty("Postscript", postscript);
        f.addProperty("Handler", handler);
        f.addProperty("AddTime", Store.now().replace(' ', 'T'));
        store.table("taskFlows").add(f);
    }

    /** The name an upload is kept under: folder/ID_file name. */
    static String savedName(JsonObject upload, String folder) {
        return "upload/" + folder + "/" + Store.str(upload, "ID") + "_"
                + new java.io.File(Store.str(upload, "FileName")).getName();
    }
}
