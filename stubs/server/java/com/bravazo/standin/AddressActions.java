// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonObject;

/**
 * Receiver addresses (Mall/Task.ashx), the "receivers" table: rows with the fields the app reads
 * (ReceiverAddress); UserID = users.ID. At most one address of a user is the default.
 */
final class AddressActions {
    private static final String[] FIELDS = {"Name", "Mobile", "Tel", "Zip", "ProvinceID", "Province", "CityID",
            "City", "DistrictID", "District", "TownID", "Town", "Address"};

    private AddressActions() {
    }

    static void register(Router r) {
        r.on("Mall/Task.ashx", "GetReceiverByUserid",
                (req, store) -> Reply.json(Store.array(store.where("receivers", "UserID", req.param("uid", "")))));

        // {ret:"1", msg, list: address}, or ret "0" when the user has no default address.
        r.on("Mall/Task.ashx", "GetDefaultAddress", (req, store) -> {
            for (JsonObject row : store.where("receivers", "UserID", req.param("uid", ""))) {
                if (row.get("IsDefault").getAsBoolean()) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("ret", "1");
                    answer.addProperty("msg", "");
                    answer.add("list", row);
                    return Reply.json(answer);
                }
            }
            return Reply.ret("0", "没有默认收货地址");
        });

        r.on("Mall/Task.ashx", "SetDefaultReceiver", (req, store) -> {
            JsonObject row = own(store, req.param("rid", ""), req.param("uid", ""));
            if (row == null) {
                return Reply.ret("0", "地址不存在");
            }
            makeDefault(store, row);
            return Reply.ret("1", "设置成功");
        });

        r.on("Mall/Task.ashx", "delReceiver", (req, store) -> {
            JsonObject row = own(store, req.param("rid", ""), req.param("uid", ""));
            if (row == null) {
                return Reply.ret("0", "地址不存在");
            }
            store.table("receivers").remove(row);
            return Reply.ret("1", "删除成功");
        });

        // Fields as ReceiverAddress names them, UserID, IsDefault ("true" / "false").
        r.on("Mall/Task.ashx", "AddReceiver", (req, store) -> {
            if (store.byId("users", req.param("UserID", "")) == null) {
                return Reply.ret("0", "请先登录");
            }
            if (incomplete(req)) {
                return Reply.ret("0", "请填写完整的收货信息");
            }
            JsonObject row = new JsonObject();
            row.addProperty("ID", store.nextId("receivers"));
            row.addProperty("UserID", Integer.parseInt(req.param("UserID")));
            row.addProperty("IsDefault", false);
            fill(row, req);
            store.table("receivers").add(row);
            if ("true".equalsIgnoreCase(req.param("IsDefault"))) {
                makeDefault(store, row);
            }
            return Reply.ret("1", "添加成功");
        });

        r.on("Mall/Task.ashx", "EditReceiver", (req, store) -> {
            JsonObject row = own(store, req.param("ID", ""), req.param("UserID", ""));
            if (row == null) {
                return Reply.ret("0", "地址不存在");
            }
            if (incomplete(req)) {
                return Reply.ret("0", "请填写完整的收货信息");
            }
            fill(row, req);
            if ("true".equalsIgnoreCase(req.param("IsDefault"))) {
                makeDefault(store, row);
            } else {
                row.addProperty("IsDefault", false);
            }
            return Reply.ret("1", "修改成功");
        });
    }

    /** The address with that id when it is the user's, else null. */
    static JsonObject own(Store store, String rid, String uid) {
        JsonObject row = store.byId("receivers", rid);
        return row != null && Store.str(row, "UserID").equals(uid) ? row : null;
    }

    private static boolean incomplete(Request req) {
        return req.param("Name", "").trim().isEmpty() || req.param("Mobile", "").trim().isEmpty()
                || req.param("ProvinceID", "").trim().isEmpty() || req.param("Address", "").trim().isEmpty();
    }

    private static void fill(JsonObject row, Request req) {
        for (String f : FIELDS) {
            row.addProperty(f, req.param(f, ""));
        }
    }

    private static void makeDefault(Store store, JsonObject row) {
        for (JsonObject other : store.where("receivers", "UserID", Store.str(row, "UserID"))) {
            other.addProperty("IsDefault", other == row);
        }
    }
}
