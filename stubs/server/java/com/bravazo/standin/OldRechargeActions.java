// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The earlier version's recharge by Alipay (Mall/Task.ashx): the merchant server makes the order
 * (alipayorder, an "alipayOrders" row for the account the app names, unpaid) and signs it
 * (alipaysign); after the Alipay app, the screen asks paystate, whose data is "5" once paid and
 * "1" before. Alipay reports no payment here, so the orders stay unpaid. paystate answers for
 * PayActions' WeChat prepays (wxPrepays) as well, as the screen asks the same address for both.
 * Answers are {status, data, content}.
 */
final class OldRechargeActions {
    private OldRechargeActions() {
    }

    static void register(Router r) {
        // title, content, money, userId (the account to recharge) -> data: the order id.
        r.on("Mall/Task.ashx", "alipayorder", (req, store) -> {
            BigDecimal money;
            try {
                money = new BigDecimal(req.param("money", "").trim());
            } catch (NumberFormatException e) {
                money = BigDecimal.ZERO;
            }
            if (money.signum() <= 0) {
                return order("fail", "", "充值金额不正确");
            }
            int id = store.nextId("alipayOrders");
            JsonObject o = new JsonObject();
            o.addProperty("ID", id);
            o.addProperty("OrderID", "ALI" + id);
            o.addProperty("Account", req.param("userId", ""));
            o.addProperty("Title", req.param("title", ""));
            o.addProperty("Content", req.param("content", ""));
            o.addProperty("Money", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
            o.addProperty("State", "unpaid");
            o.addProperty("AddTime", Store.now());
            store.table("alipayOrders").add(o);
            return order("ok", "ALI" + id, "");
        });
        r.on("Mall/Task.ashx", "alipaysign", (req, store) -> {
            JsonObject o = store.find("alipayOrders", "OrderID", req.param("orderid", ""));
            if (o == null) {
                return order("fail", "", "订单不存在");
            }
            // The stand-in holds no merchant key: the sign covers the order's fields only.
            return order("ok", PassportActions.hash(Store.str(o, "OrderID") + "&" + Store.str(o, "Money")), "");
        });
        r.on("Mall/Task.ashx", "paystate", (req, store) -> {
            String id = req.param("orderid", "");
            JsonObject o = id.startsWith("ALI") ? store.find("alipayOrders", "OrderID", id) : store.byId("wxPrepays", id);
            if (o == null) {
                return order("fail", "", "订单不存在");
            }
            return order("ok", "paid".equals(Store.str(o, "State")) ? "5" : "1", "");
        });
    }

    private static Reply order(String status, String data, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("data", data);
        o.addProperty("content", content);
        return Reply.json(o);
    }
}
