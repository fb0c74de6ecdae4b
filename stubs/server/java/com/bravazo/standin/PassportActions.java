// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonObject;

/**
 * Users. A row of the "users" table holds the fields the app reads (ID, UserId, CompanyID,
 * UserName, Mobile, HeadPath, Email, Money) plus Psw, the password as the app's login sends it;
 * Psw is never answered.
 */
final class PassportActions {
    private PassportActions() {
    }

    static void register(Router r) {
        r.on("Mall/Passport.ashx", "getuser", (req, store) -> {
            JsonObject user = store.byId("users", req.param("userid", ""));
            if (user == null) {
                return Reply.ret("0", "用户不存在");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("ret", "1");
            answer.addProperty("msg", "");
            answer.add("user", userJson(user));
            return Reply.json(answer);
        });
    }

    /** The user as the app reads it: the stored row without its password. */
    static JsonObject userJson(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("Psw");
        return copy;
    }
}
