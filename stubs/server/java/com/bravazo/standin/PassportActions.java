// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * Users. A row of the "users" table holds the fields the app reads (ID, UserId, CompanyID,
 * UserName, Mobile, HeadPath, Email, Money) plus Psw, the password as the app's login sends it
 * (the upper-case hex MD5 of the plain password); Psw is never answered. The user pages keep
 * IdCardFront / IdCardBack, the names of the uploaded ID-card pictures. A found password is
 * "sent" as a row of the "outbox" table (Type sms / email, To, UserID, Text).
 */
final class PassportActions {
    private static final Random RANDOM = new Random();

    private PassportActions() {
    }

    static void register(Router r) {
        r.on("Mall/Passport.ashx", "getuser", (req, store) -> {
            JsonObject user = store.byId("users", req.param("userid", ""));
            if (user == null) {
                return Reply.ret("0", "用户不存在");
            }
            return userReply(user, "");
        });
        r.on("Mall/Passport.ashx", "login", (req, store) -> {
            JsonObject user = store.find("users", "Mobile", req.param("name", ""));
            if (user == null || !Store.str(user, "Psw").equalsIgnoreCase(req.param("psw", ""))) {
                return Reply.ret("0", "用户名或密码错误");
            }
            return userReply(user, "登录成功");
        });
        r.on("Mall/Passport.ashx", "reg", (req, store) -> {
            String mobile = req.param("mobile", "").trim();
            String psw = req.param("psw", "");
            if (mobile.isEmpty() || psw.isEmpty()) {
                return Reply.ret("0", "手机号和密码不能为空");
            }
            if (store.find("users", "Mobile", mobile) != null) {
                return Reply.ret("0", "该手机号已注册");
            }
            int id = store.nextId("users");
            JsonObject user = new JsonObject();
            user.addProperty("ID", String.valueOf(id));
            user.addProperty("UserId", String.valueOf(1000 + id));
            user.addProperty("CompanyID", "0");
            user.addProperty("UserName", mobile);
            user.addProperty("Mobile", mobile);
            user.addProperty("Email", "");
            user.addProperty("HeadPath", "");
            user.addProperty("Money", "0.00");
            user.addProperty("Psw", psw.toUpperCase());
            store.table("users").add(user);
            return userReply(user, "注册成功");
        });
        // The new password comes as typed (the app doesn't hash it here), the old one too.
        r.on("Mall/Passport.ashx", "ResetPassword", (req, store) -> {
            JsonObject user = store.byId("users", req.param("userid", ""));
            if (user == null) {
                return Reply.ret("0", "用户不存在");
            }
            if (!Store.str(user, "Psw").equalsIgnoreCase(hash(req.param("oldPwd", "")))) {
                return Reply.ret("0", "原密码错误");
            }
            if (req.param("newPwd", "").isEmpty()) {
                return Reply.ret("0", "新密码不能为空");
            }
            user.addProperty("Psw", hash(req.param("newPwd")));
            return Reply.ret("1", "修改密码成功");
        });
        // type 1: by e-mail, type 2: by mobile. A new password replaces the old one and is sent.
        r.on("Mall/Passport.ashx", "getPassword", (req, store) -> {
            boolean byMail = "1".equals(req.param("type"));
            String to = req.param(byMail ? "email" : "mobile", "").trim();
            JsonObject user = to.isEmpty() ? null : store.find("users", byMail ? "Email" : "Mobile", to);
            if (user == null) {
                return Reply.ret("0", byMail ? "该邮箱未注册" : "该手机号未注册");
            }
            String password = String.format("%06d", RANDOM.nextInt(1000000));
            user.addProperty("Psw", hash(password));
            JsonObject message = new JsonObject();
            message.addProperty("ID", store.nextId("outbox"));
            message.addProperty("Type", byMail ? "email" : "sms");
            message.addProperty("To", to);
            message.addProperty("UserID", Store.str(user, "ID"));
            message.addProperty("Text", "您的新密码为" + password + "，请登录后修改。");
            store.table("outbox").add(message);
            return Reply.ret("1", byMail ? "新密码已发送到您的邮箱" : "新密码已发送到您的手机");
        });
        r.page("Passport/Info.aspx", (req, store) -> {
            JsonObject user = store.byId("users", req.param("id", ""));
            if (user == null) {
                return Reply.html(page("个人信息", "<p>用户不存在</p>"));
            }
            return Reply.html(page("个人信息", "<table>"
                    + row("姓名", Store.str(user, "UserName")) + row("手机", Store.str(user, "Mobile"))
                    + row("邮箱", Store.str(user, "Email")) + row("余额", "￥" + Store.str(user, "Money"))
                    + "<tr><th>身份证正面</th><td>" + idCard(user, "IdCardFront") + "</td></tr>"
                    + "<tr><th>身份证反面</th><td>" + idCard(user, "IdCardBack") + "</td></tr></table>"));
        });
        // GET: the form (device=a: the Android app, whose bridge is "myObj"); POST: saves it and
        // answers {ret, msg}, which the form's script hands to myObj.getInfosResult.
        r.page("Passport/InfoEdit.aspx", (req, store) -> {
            JsonObject user = store.byId("users", req.param("id", ""));
            if ("POST".equals(req.method())) {
                return saveInfo(user, req);
            }
            if (user == null) {
                return Reply.html(page("完善个人信息", "<p>用户不存在</p>"));
            }
            String id = ShopServer.escape(Store.str(user, "ID"));
            return Reply.html(page("完善个人信息", "<form id=\"info\">"
                    + "<p>姓名 <input name=\"UserName\" value=\"" + ShopServer.escape(Store.str(user, "UserName")) + "\"></p>"
                    + "<p>邮箱 <input name=\"Email\" value=\"" + ShopServer.escape(Store.str(user, "Email")) + "\"></p>"
                    + "<p>身份证正面 " + idCardInput(user, "IdCardFront")
                    + " <button type=\"button\" onclick=\"myObj.updatePicFront()\">上传</button></p>"
                    + "<p>身份证反面 " + idCardInput(user, "IdCardBack")
                    + " <button type=\"button\" onclick=\"myObj.updatePicBack()\">上传</button></p>"
                    + "<p><button type=\"button\" onclick=\"save()\">保存</button></p></form>\n<script>\n"
                    + "function show(field, name) { document.getElementById(field).value = name;"
                    + " document.getElementById(field + 'Img').src = '/upload/idcard/' + name; }\n"
                    + "function getImageFront(name) { show('IdCardFront', name); }\n"
                    + "function getImageBack(name) { show('IdCardBack', name); }\n"
                    + "function save() { var x = new XMLHttpRequest(); x.open('POST', 'InfoEdit.aspx?id=" + id + "');"
                    + " x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');"
                    + " x.onload = function () { myObj.getInfosResult(x.responseText); };"
                    + " x.send(new URLSearchParams(new FormData(document.getElementById('info'))).toString()); }\n"
                    + "</script>"));
        });
    }

    private static Reply saveInfo(JsonObject user, Request req) {
        if (user == null) {
            return Reply.ret("0", "用户不存在");
        }
        String name = req.param("UserName", "").trim();
        String front = req.param("IdCardFront", "");
        String back = req.param("IdCardBack", "");
        if (name.isEmpty()) {
            return Reply.ret("0", "请填写姓名");
        }
        if (front.isEmpty() || back.isEmpty()) {
            return Reply.ret("0", "请上传身份证正反面照片");
        }
        user.addProperty("UserName", name);
        user.addProperty("Email", req.param("Email", "").trim());
        user.addProperty("IdCardFront", front);
        user.addProperty("IdCardBack", back);
        return Reply.ret("1", "保存成功");
    }

    /** {ret:"1", msg, user}: the answer of getuser, login and registration. */
    static Reply userReply(JsonObject user, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", "1");
        answer.addProperty("msg", msg);
        answer.add("user", userJson(user));
        return Reply.json(answer);
    }

    /** The user as the app reads it: the stored row without its password. */
    static JsonObject userJson(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("Psw");
        return copy;
    }

    /** The password as stored (also the stand-in's signs): CipherUtil's upper-case hex MD5 of the UTF-8 text. */
    static String hash(String plain) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head>\n<body><h1>" + title + "</h1>\n" + body + "\n</body></html>\n";
    }

    private static String row(String label, String value) {
        return "<tr><th>" + label + "</th><td>" + ShopServer.escape(value) + "</td></tr>";
    }

    private static String idCard(JsonObject user, String field) {
        String name = Store.str(user, field);
        return name.isEmpty() ? "未上传" : "<img src=\"/upload/idcard/" + ShopServer.escape(name) + "\" width=\"160\">";
    }

    private static String idCardInput(JsonObject user, String field) {
        String name = ShopServer.escape(Store.str(user, field));
        return "<img id=\"" + field + "Img\" src=\"" + (name.isEmpty() ? "" : "/upload/idcard/" + name)
                + "\" width=\"160\"><input type=\"hidden\" id=\"" + field + "\" name=\"" + field + "\" value=\"" + name + "\">";
    }
}
