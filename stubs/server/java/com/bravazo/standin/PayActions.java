// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Payments (Mall/Task.ashx). By balance: the buyer's unpaid trades are paid from users.Money when
 * it covers their sum (they become 2 等发货). By bank transfer: the transfer is recorded in
 * "transfers" and the trades stay unpaid until the shop sees the money arrive. WeChat prepay
 * (weixinpay, the merchant server's step before the WeChat app pays): a recharge order in
 * "wxPrepays", unpaid until WeChat reports the payment, which it never does here.
 */
final class PayActions {
    private PayActions() {
    }

    static void register(Router r) {
        r.on("Mall/Task.ashx", "payTradeIdByBalance", (req, store) -> {
            JsonObject user = store.byId("users", req.param("uid", ""));
            List<JsonObject> trades = unpaid(store, req.param("tradeids", ""), req.param("uid", ""));
            if (user == null || trades == null) {
                return Reply.ret("0", "订单状态已改变，请刷新后重试");
            }
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject trade : trades) {
                total = total.add(OrderActions.money(trade, "TotalFee"));
            }
            BigDecimal balance = OrderActions.money(user, "Money");
            if (balance.compareTo(total) < 0) {
                return Reply.ret("0", "余额不足");
            }
            user.addProperty("Money", balance.subtract(total).setScale(2, RoundingMode.HALF_UP).toPlainString());
            for (JsonObject trade : trades) {
                trade.add("PayedMoney", trade.get("TotalFee"));
                trade.addProperty("PayType", "余额");
                OrderActions.setState(trade, 2);
            }
            return Reply.ret("1", "支付成功");
        });

        r.on("Mall/Task.ashx", "payTradeIdByTransferAccounts", (req, store) -> {
            List<JsonObject> trades = unpaid(store, req.param("tradeids", ""), req.param("uid", ""));
            if (trades == null) {
                return Reply.ret("0", "订单状态已改变，请刷新后重试");
            }
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject trade : trades) {
                total = total.add(OrderActions.money(trade, "TotalFee"));
                trade.addProperty("PayType", "对公转账");
            }
            JsonObject transfer = new JsonObject();
            transfer.addProperty("ID", store.nextId("transfers"));
            transfer.addProperty("UserID", Integer.parseInt(req.param("uid")));
            transfer.addProperty("TradeIDs", req.param("tradeids"));
            transfer.addProperty("Money", total.doubleValue());
            transfer.addProperty("State", "待到账");
            transfer.addProperty("AddTime", Store.now());
            store.table("transfers").add(transfer);
            return Reply.ret("1", "已登记对公转账，款项到账后订单变为已付款");
        });

        // userid, money, ip → {status:"ok", msg, data:{prepayid, noncestr, timestamp, sign, orderid}}
        r.on("Mall/Task.ashx", "weixinpay", (req, store) -> {
            JsonObject answer = new JsonObject();
            BigDecimal money;
            try {
                money = new BigDecimal(req.param("money", ""));
            } catch (NumberFormatException e) {
                money = BigDecimal.ZERO;
            }
            if (store.byId("users", req.param("userid", "")) == null || money.signum() <= 0) {
                answer.addProperty("status", "fail");
                answer.addProperty("msg", "充值金额不正确");
                return Reply.json(answer);
            }
            int id = store.nextId("wxPrepays");
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String nonce = PassportActions.hash("nonce" + id + timestamp).substring(0, 16);
            String prepayId = "wx" + timestamp + id;
            JsonObject prepay = new JsonObject();
            prepay.addProperty("ID", id);
            prepay.addProperty("UserID", Integer.parseInt(req.param("userid")));
            prepay.addProperty("Money", money.doubleValue());
            prepay.addProperty("Ip", req.param("ip", ""));
            prepay.addProperty("PrepayID", prepayId);
            prepay.addProperty("State", "unpaid");
            prepay.addProperty("AddTime", Store.now());
            store.table("wxPrepays").add(prepay);
            JsonObject data = new JsonObject();
            data.addProperty("prepayid", prepayId);
            data.addProperty("noncestr", nonce);
            data.addProperty("timestamp", timestamp);
            // The stand-in holds no merchant key: the sign covers the request's fields only.
            data.addProperty("sign", PassportActions.hash("noncestr=" + nonce + "&package=Sign=WXPay&prepayid=" + prepayId
                    + "&timestamp=" + timestamp));
            data.addProperty("orderid", "" + id);
            answer.addProperty("status", "ok");
            answer.addProperty("msg", "");
            answer.add("data", data);
            return Reply.json(answer);
        });
    }

    /** The listed trades when every one is the buyer's and unpaid (1), else null. */
    private static List<JsonObject> unpaid(Store store, String tradeIds, String uid) {
        List<JsonObject> trades = new ArrayList<>();
        for (String id : OrderActions.ids(tradeIds)) {
            JsonObject trade = OrderActions.own(store, id, uid);
            if (trade == null || trade.get("State").getAsInt() != 1) {
                return null;
            }
            trades.add(trade);
        }
        return trades.isEmpty() ? null : trades;
    }
}
