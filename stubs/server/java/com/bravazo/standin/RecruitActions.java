// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Job posts ("orderJobs": Type 1 recruitment, 2 training; Status 0 open, -1 cancelled) and the
 * applications to them ("jobApplies"). A company posts and cancels its posts and reads who
 * applied (Mall/Task.ashx); everyone reads the open posts of a type and applies on the posts page
 * Mall/OrderJob/index.html?type=, which the recruitment and training screens show.
 */
final class RecruitActions {
    private RecruitActions() {
    }

    static void register(Router r) {
        r.seed("standin/seed-recruit.json");
        r.on("Mall/Task.ashx", "getOrderJobByUser", (req, store) ->
                list(newestFirst(store.where("orderJobs", "CompanyId", req.param("comid", "")))));
        r.on("Mall/Task.ashx", "AddOrderJob", (req, store) -> {
            String title = req.param("Title", "").trim();
            if (title.isEmpty()) {
                return Reply.ret("0", "主标题不能为空");
            }
            JsonObject user = store.find("users", "UserId", req.param("uid", ""));
            if (user == null || !Store.str(user, "CompanyID").equals(req.param("comid", ""))) {
                return Reply.ret("0", "用户不存在");
            }
            JsonObject job = new JsonObject();
            job.addProperty("ID", store.nextId("orderJobs"));
            job.addProperty("Title", title);
            job.addProperty("Title2", req.param("Title2", ""));
            job.addProperty("Type", 1);
            job.addProperty("strType", "招聘");
            job.addProperty("CompanyId", Integer.parseInt(Store.str(user, "CompanyID")));
            job.addProperty("UserId", Integer.parseInt(Store.str(user, "UserId")));
            job.addProperty("Content", req.param("content", ""));
            job.addProperty("Addtime", Store.now());
            job.addProperty("Status", 0);
            job.addProperty("strStatus", "招聘中");
            store.table("orderJobs").add(job);
            return Reply.ret("1", "发布成功");
        });
        r.on("Mall/Task.ashx", "cancelOrderJob", (req, store) -> {
            JsonObject job = store.byId("orderJobs", req.param("id", ""));
            if (job == null) {
                return Reply.ret("0", "招聘信息不存在");
            }
            if (job.get("Status").getAsInt() == -1) {
                return Reply.ret("0", "该招聘已取消");
            }
            job.addProperty("Status", -1);
            job.addProperty("strStatus", "已取消");
            return Reply.ret("1", "取消成功");
        });
        r.on("Mall/Task.ashx", "GetApplyMan", (req, store) -> {
            List<JsonObject> applies = new ArrayList<>();
            for (JsonObject a : store.where("jobApplies", "OrderId", req.param("orderId", ""))) {
                if (Store.str(a, "CompanyId").equals(req.param("comid", ""))) {
                    applies.add(a);
                }
            }
            return list(newestFirst(applies));
        });
        r.page("Mall/OrderJob/index.html", RecruitActions::postsPage);
    }

    /** {ret:"1", List:[..]} */
    private static Reply list(List<JsonObject> rows) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", "1");
        o.add("List", Store.array(rows));
        return Reply.json(o);
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> copy = new ArrayList<>(rows);
        Collections.reverse(copy);
        return copy;
    }

    /**
     * The open posts of ?type=, each with an apply form; a POST of that form (orderId, Name,
     * Mobile, Address, Remark) stores the application and answers with a short page.
     */
    private static Reply postsPage(Request req, Store store) {
        String type = req.param("type", "1");
        String kind = "2".equals(type) ? "培训" : "招聘";
        if ("POST".equals(req.method())) {
            JsonObject job = store.byId("orderJobs", req.param("orderId", ""));
            String name = req.param("Name", "").trim();
            String mobile = req.param("Mobile", "").trim();
            String message;
            if (job == null || job.get("Status").getAsInt() == -1) {
                message = "该" + kind + "已结束";
            } else if (name.isEmpty() || mobile.isEmpty()) {
                message = "请填写姓名和手机号码";
            } else {
                JsonObject apply = new JsonObject();
                apply.addProperty("ID", store.nextId("jobApplies"));
                apply.addProperty("Type", job.get("Type").getAsInt());
                apply.addProperty("strType", Store.str(job, "strType"));
                apply.addProperty("Title", Store.str(job, "Title"));
                apply.addProperty("Name", name);
                apply.addProperty("Mobile", mobile);
                apply.addProperty("Address", req.param("Address", ""));
                apply.addProperty("Remark", req.param("Remark", ""));
                apply.addProperty("Addtime", Store.now());
                apply.addProperty("CompanyId", job.get("CompanyId").getAsInt());
                apply.addProperty("OrderId", job.get("ID").getAsInt());
                store.table("jobApplies").add(apply);
                message = "报名成功";
            }
            return Reply.html(page(kind, "<p>" + ShopServer.escape(message) + "</p><p><a href=\"index.html?type="
                    + ShopServer.escape(type) + "\">返回</a></p>"));
        }
        StringBuilder body = new StringBuilder();
        for (JsonObject job : newestFirst(store.where("orderJobs", "Type", type))) {
            if (job.get("Status").getAsInt() == -1) {
                continue;
            }
            body.append("<div class=\"job\"><h2>").append(ShopServer.escape(Store.str(job, "Title"))).append("</h2><h3>")
                    .append(ShopServer.escape(Store.str(job, "Title2"))).append("</h3><p>")
                    .append(ShopServer.escape(Store.str(job, "Content"))).append("</p>")
                    .append("<form method=\"post\" action=\"index.html?type=").append(ShopServer.escape(type)).append("\">")
                    .append("<input type=\"hidden\" name=\"orderId\" value=\"").append(Store.str(job, "ID")).append("\">")
                    .append("<input name=\"Name\" placeholder=\"姓名\"><input name=\"Mobile\" placeholder=\"手机号码\">")
                    .append("<input name=\"Address\" placeholder=\"地址\"><input name=\"Remark\" placeholder=\"备注\">")
                    .append("<button type=\"submit\">报名</button></form></div>\n");
        }
        if (body.length() == 0) {
            body.append("<p>暂无").append(kind).append("信息</p>");
        }
        return Reply.html(page(kind, body.toString()));
    }

    private static String page(String kind, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + kind + "</title></head>\n<body><h1>"
                + kind + "</h1>\n" + body + "</body></html>\n";
    }
}
