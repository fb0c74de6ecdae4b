// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A user's machines (WeiHong/device.ashx): the list, newest first and paged, found by name or UUID;
 * binding a machine by its UUID (a UUID is bound once); unbinding; and the machine's live status
 * as its controller last reported it ("deviceStatus" rows by UUID; none while it is not running).
 * The status call is made with the monitoring account, so its userId is not the owner's.
 */
final class DeviceActions {
    private DeviceActions() {
    }

    static void register(Router r) {
        r.seed("standin/seed-device.json");
        r.on("WeiHong/device.ashx", "getDeviceList", (req, store) -> {
            String query = req.param("query", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject d : store.where("devices", "UserID", req.param("userId", ""))) {
                if (Store.str(d, "Name").contains(query) || Store.str(d, "UUID").contains(query)) {
                    found.add(d);
                }
            }
            Collections.reverse(found);
            return Reply.json(Store.array(Store.page(found, req.intParam("page", 1), req.intParam("pageSize", 10))));
        });
        r.on("WeiHong/device.ashx", "addDevice", (req, store) -> {
            String uuid = req.param("uuid", "").trim();
            if (uuid.isEmpty()) {
                return Reply.ret("0", "设备UUID不能为空");
            }
            JsonObject user = store.byId("users", req.param("userId", ""));
            if (user == null) {
                return Reply.ret("0", "用户不存在");
            }
            if (store.find("devices", "UUID", uuid) != null) {
                return Reply.ret("0", "该设备已被绑定");
            }
            JsonObject d = new JsonObject();
            d.addProperty("ID", store.nextId("devices"));
            d.addProperty("CompanyID", Integer.parseInt(Store.str(user, "CompanyID")));
            d.addProperty("UUID", uuid);
            d.addProperty("UserID", Integer.parseInt(Store.str(user, "ID")));
            d.addProperty("Handler", req.param("handler", ""));
            d.addProperty("AddTime", Store.now());
            d.addProperty("Name", req.param("name", ""));
            store.table("devices").add(d);
            return Reply.ret("1", "添加成功");
        });
        r.on("WeiHong/device.ashx", "delDevice", (req, store) -> {
            JsonObject d = store.byId("devices", req.param("id", ""));
            if (d == null) {
                return Reply.ret("0", "设备不存在");
            }
            store.table("devices").remove(d);
            return Reply.ret("1", "删除成功");
        });
        r.on("WeiHong/device.ashx", "getDeviceStateus", (req, store) -> {
            JsonObject d = store.byId("devices", req.param("id", ""));
            JsonArray statuses = new JsonArray();
            if (d != null && Store.str(d, "UUID").equals(req.param("uuid", ""))) {
                for (JsonObject s : store.where("deviceStatus", "UUID", req.param("uuid", ""))) {
                    JsonObject o = s.deepCopy();
                    o.remove("UUID");
                    statuses.add(o);
                }
            }
            return Reply.json(statuses);
        });
    }
}
