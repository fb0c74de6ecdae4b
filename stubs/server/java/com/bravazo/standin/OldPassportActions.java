// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The earlier version's users (Passport.ashx without Mall/) and its web pages. The old user is the
 * row of the shared users table plus its oldUsers row (seed-old.json): login name = Mobile,
 * password = Psw, so a user logs in alike in both versions. Pages: the password reset
 * (jsObj.HtmlcallJava() when done), the home grid's page.aspx pages (account, withdraw, standards,
 * ...) and the mall entry; the user's info and edit pages are PassportActions', as both versions
 * open the same ones.
 */
final class OldPassportActions {
    private OldPassportActions() {
    }

    static void register(Router r) {
        r.seed("standin/seed-old.json");
        r.on("Passport.ashx", "login", (req, store) -> {
            JsonObject user = store.find("users", "Mobile", req.param("name", ""));
            if (user == null || !Store.str(user, "Psw").equalsIgnoreCase(req.param("psw", ""))) {
                return Reply.ret("0", "帐号或密码不正确");
            }
            return userReply(store, user);
        });
        r.on("Passport.ashx", "getuser", (req, store) -> {
            JsonObject user = store.byId("users", req.param("userid", ""));
            return user == null ? Reply.ret("0", "用户不存在") : userReply(store, user);
        });
        r.on("Passport.ashx", "isoriginal", (req, store) -> {
            JsonObject user = store.byId("users", req.param("userid", ""));
            if (user == null) {
                return Reply.ret("0", "用户不存在");
            }
            JsonObject old = store.byId("oldUsers", Store.str(user, "ID"));
            boolean original = old != null && Store.str(old, "InitPsw").equalsIgnoreCase(Store.str(user, "Psw"));
            return Reply.ret(original ? "1" : "0", "");
        });
        r.on("Passport.ashx", "changepwd", (req, store) -> {
            JsonObject user = store.byId("users", req.param("userid", ""));
            String newPassword = req.param("newPassword", "");
            if (user == null) {
                return flag(0, "用户不存在");
            }
            if (!Store.str(user, "Psw").equalsIgnoreCase(PassportActions.hash(req.param("oldPassword", "")))) {
                return flag(0, "原始密码不正确");
            }
            if (newPassword.length() < 6) {
                return flag(0, "密码不能少于6位");
            }
            user.addProperty("Psw", PassportActions.hash(newPassword));
            return flag(1, "修改成功");
        });
        // The message poll (MessageService): the user's messages not yet delivered, once each.
        r.on("Passport.ashx", "getmsg", (req, store) -> {
            JsonArray messages = new JsonArray();
            for (JsonObject m : store.where("oldMessages", "ToUserID", req.param("uid", ""))) {
                if (!Store.str(m, "Sent").equals("true")) {
                    m.addProperty("Sent", true);
                    JsonObject copy = m.deepCopy();
                    copy.remove("Sent");
                    messages.add(copy);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("Message", messages);
            return Reply.json(answer);
        });

        // GET: the form; POST: changes the password and tells the app through jsObj.
        r.page("Passport/ResetPassword.aspx", (req, store) -> {
            JsonObject user = store.byId("users", req.param("id", ""));
            if (user == null) {
                return Reply.html(page("修改密码", "<p>用户不存在</p>"));
            }
            String error = "";
            if (req.method().equals("POST")) {
                String newPassword = req.param("newPassword", "");
                if (!Store.str(user, "Psw").equalsIgnoreCase(PassportActions.hash(req.param("oldPassword", "")))) {
                    error = "原始密码不正确";
                } else if (newPassword.length() < 6) {
                    error = "密码不能少于6位";
                } else if (!newPassword.equals(req.param("ensurePassword", ""))) {
                    error = "两次输入的密码不一致";
                } else {
                    user.addProperty("Psw", PassportActions.hash(newPassword));
                    return Reply.html(page("修改密码", "<p>修改成功</p><script>jsObj.HtmlcallJava();</script>"));
                }
            }
            return Reply.html(page("修改密码", (error.isEmpty() ? "" : "<p class=\"error\">" + error + "</p>")
                    + "<form method=\"post\" action=\"ResetPassword.aspx?id=" + Store.str(user, "ID") + "\">"
                    + "<p>原始密码 <input type=\"password\" name=\"oldPassword\"></p>"
                    + "<p>新密码 <input type=\"password\" name=\"newPassword\"></p>"
                    + "<p>确认新密码 <input type=\"password\" name=\"ensurePassword\"></p>"
                    + "<p><button type=\"submit\">确定</button></p></form>"));
        });
        r.page("page.aspx", OldPassportActions::gridPage);
        r.page("MallMobile/Default.aspx", (req, store) -> {
            JsonObject user = store.find("users", "Mobile", req.param("userName", ""));
            if (user == null || !Store.str(user, "Psw").equalsIgnoreCase(req.param("password", ""))) {
                return Reply.html(page("商城", "<p>登录失败，请重新登录</p>"));
            }
            return Reply.html(page("商城", "<p>欢迎，" + ShopServer.escape(Store.str(user, "UserName")) + "</p>"));
        });
    }

    /** {user:{...}}: the old user shape, as Login and getUserById read it. */
    private static Reply userReply(Store store, JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.add("user", oldUser(store, user));
        return Reply.json(answer);
    }

    /** The user row (without Psw) with the old fields from its oldUsers row, "" where it has none. */
    static JsonObject oldUser(Store store, JsonObject user) {
        JsonObject u = PassportActions.userJson(user);
        JsonObject old = store.byId("oldUsers", Store.str(user, "ID"));
        for (String field : new String[] {"Head", "ProvinceID", "Province", "CityID", "City", "DistrictID", "District",
                "TownID", "Town", "Address", "ValidMobile", "Tel", "UserType", "MasterName", "ShowName"}) {
            u.addProperty(field, old == null ? "" : Store.str(old, field));
        }
        if (Store.str(u, "ShowName").isEmpty()) {
            u.addProperty("ShowName", Store.str(user, "UserName"));
        }
        return u;
    }

    /** page.aspx?type=..&userid=..: the pages of the old home grid. */
    private static Reply gridPage(Request req, Store store) {
        String type = req.param("type", "");
        JsonObject user = store.byId("users", req.param("userid", ""));
        switch (type) {
            case "zhanghu":
                if (user == null) {
                    return Reply.html(page("我的账户", "<p>用户不存在</p>"));
                }
                StringBuilder records = new StringBuilder();
                for (JsonObject w : store.where("withdrawals", "UserID", Store.str(user, "ID"))) {
                    records.append(row(Store.str(w, "AddTime"), "提现 " + Store.str(w, "Amount") + " 元"));
                }
                return Reply.html(page("我的账户", "<p>账户余额：" + Store.str(user, "Money") + " 元</p><table>" + records + "</table>"));
            case "withdraw":
                return withdrawPage(req, store, user);
            case "baoxiu":
                return Reply.html(page("服务标准", "<ol><li>接单后2小时内联系客户</li><li>24小时内上门</li><li>完工后由报单人确认</li></ol>"));
            case "shoufei":
                return Reply.html(page("收费标准", "<table>" + row("保内", "免费") + row("保外上门费", "100 元/次")
                        + row("保外维修", "按配件和工时另计") + "</table>"));
            case "videolist":
                return Reply.html(page("视频教程", "<ul><li>水刀日常保养</li><li>高压泵更换密封</li><li>切割头对刀</li></ul>"));
            case "tongzhi":
                return Reply.html(page("通知公告", "<ul><li>端午节期间服务正常</li></ul>"));
            case "contactus":
                return Reply.html(page("联系我们", "<p>服务热线：400-000-0000</p>"));
            case "erweima":
                return Reply.html(page("二维码", user == null ? "<p>用户不存在</p>"
                        : "<p><img src=\"/upload/qrcode/" + Store.str(user, "ID") + ".png\"></p><p>"
                                + ShopServer.escape(Store.str(user, "UserName")) + "</p>"));
            default:
                return Reply.notFound("stand-in: no page type \"" + type + "\"");
        }
    }

    /** GET: the balance and a form; POST amount: takes it from the balance when it is there. */
    private static Reply withdrawPage(Request req, Store store, JsonObject user) {
        if (user == null) {
            return Reply.html(page("我要提现", "<p>用户不存在</p>"));
        }
        String note = "";
        if (req.method().equals("POST")) {
            BigDecimal amount;
            try {
                amount = new BigDecimal(req.param("amount", "").trim());
            } catch (NumberFormatException e) {
                amount = BigDecimal.ZERO;
            }
            BigDecimal money = new BigDecimal(Store.str(user, "Money"));
            if (amount.signum() <= 0) {
                note = "请输入提现金额";
            } else if (amount.compareTo(money) > 0) {
                note = "余额不足";
            } else {
                user.addProperty("Money", money.subtract(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
                JsonObject w = new JsonObject();
                w.addProperty("ID", store.nextId("withdrawals"));
                w.addProperty("UserID", Store.str(user, "ID"));
                w.addProperty("Amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                w.addProperty("AddTime", Store.now());
                store.table("withdrawals").add(w);
                note = "提现申请已提交";
            }
        }
        return Reply.html(page("我要提现", (note.isEmpty() ? "" : "<p>" + note + "</p>")
                + "<p>账户余额：" + Store.str(user, "Money") + " 元</p>"
                + "<form method=\"post\" action=\"page.aspx?type=withdraw&amp;userid=" + Store.str(user, "ID") + "\">"
                + "<p>提现金额 <input type=\"number\" name=\"amount\"></p><p><button type=\"submit\">提现</button></p></form>"));
    }

    private static Reply flag(int ret, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        return Reply.json(o);
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + ShopServer.escape(title) + "</title></head>\n<body><h1>" + ShopServer.escape(title) + "</h1>"
                + body + "</body></html>\n";
    }

    private static String row(String key, String value) {
        return "<tr><th>" + ShopServer.escape(key) + "</th><td>" + ShopServer.escape(value) + "</td></tr>";
    }
}
