// Stand-in for the shop's server, used by tests and the start command.
package com.bravazo.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Orders (Mall/Task.ashx). Placing an order makes one trade per shop ("trades") with its lines
 * ("orderLines", priced when ordered); a trade's TotalFee is its goods plus the highest shipping
 * fee among its lines. States: 1 待付款 → (pay) 2 等发货 → (the shop ships) 14 待确认 → (confirm)
 * 15 交易成功; cancel: 1 → 10 交易已关闭, 2 → 4 待关闭 (the shop closes and refunds); return:
 * 2 / 14 → 3 待同意. Lines answer with their trade's state.
 */
final class OrderActions {
    private OrderActions() {
    }

    static void register(Router r) {
        // From the cart: ids = cart line ids; BuyerMessage_<shopId> = the note for that shop.
        r.on("Mall/Task.ashx", "addtask", (req, store) -> {
            String uid = req.param("uid", "");
            JsonObject receiver = AddressActions.own(store, req.param("receiverid", ""), uid);
            if (receiver == null) {
                return submitted("0", "请选择收货地址", "");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (String cid : ids(req.param("ids", ""))) {
                JsonObject row = CartActions.own(store, cid, uid);
                if (row == null) {
                    return submitted("0", "购物车中没有该商品", "");
                }
                rows.add(row);
            }
            if (rows.isEmpty()) {
                return submitted("0", "请选择商品", "");
            }
            TreeMap<Integer, Map<JsonObject, Integer>> byShop = new TreeMap<>();
            for (JsonObject row : rows) {
                JsonObject product = store.byId("products", Store.str(row, "ProductID"));
                if (product == null) {
                    return submitted("0", "商品已下架", "");
                }
                byShop.computeIfAbsent(product.get("ShopID").getAsInt(), k -> new LinkedHashMap<>())
                        .merge(product, row.get("Count").getAsInt(), Integer::sum);
            }
            StringBuilder tradeIds = new StringBuilder();
            for (Map.Entry<Integer, Map<JsonObject, Integer>> e : byShop.entrySet()) {
                JsonObject trade = newTrade(store, uid, receiver, e.getKey(),
                        req.param("BuyerMessage_" + e.getKey(), ""), e.getValue());
                tradeIds.append(tradeIds.length() == 0 ? "" : ",").append(Store.str(trade, "ID"));
            }
            store.table("carts").removeAll(rows);
            return submitted("1", "下单成功", tradeIds.toString());
        });

        // Buy now: shopid, pid, count; BuyerMessage_<shopid> = the note.
        r.on("Mall/Task.ashx", "addtaskdirectly", (req, store) -> {
            String uid = req.param("uid", "");
            JsonObject receiver = AddressActions.own(store, req.param("receiverid", ""), uid);
            if (receiver == null) {
                return submitted("0", "请选择收货地址", "");
            }
            JsonObject product = store.byId("products", req.param("pid", ""));
            if (product == null || !Store.str(product, "ShopID").equals(req.param("shopid"))) {
                return submitted("0", "商品不存在", "");
            }
            int count = req.intParam("count", 0);
            if (count < 1) {
                return submitted("0", "数量不正确", "");
            }
            Map<JsonObject, Integer> items = new LinkedHashMap<>();
            items.put(product, count);
            JsonObject trade = newTrade(store, uid, receiver, product.get("ShopID").getAsInt(),
                    req.param("BuyerMessage_" + req.param("shopid"), ""), items);
            return submitted("1", "下单成功", Store.str(trade, "ID"));
        });

        // {Count, List:[{ID, ShopID, State, BuyerMessage, PayedMoney, Title, TotalFee, List:[..]}]},
        // newest first; state "" = all.
        r.on("Mall/Task.ashx", "getTradeByUser", (req, store) -> {
            String state = req.param("state", "");
            List<JsonObject> trades = new ArrayList<>();
            for (JsonObject trade : store.where("trades", "BuyerID", req.param("uid", ""))) {
                if (state.isEmpty() || Store.str(trade, "State").equals(state)) {
                    trades.add(trade);
                }
            }
            trades.sort((a, b) -> b.get("ID").getAsInt() - a.get("ID").getAsInt());
            JsonArray list = new JsonArray();
            for (JsonObject trade : Store.page(trades, req.intParam("page", 1), req.intParam("pageSize", 10))) {
                JsonObject brief = new JsonObject();
                for (String f : new String[] {"ID", "ShopID", "State", "BuyerMessage", "PayedMoney", "Title", "TotalFee"}) {
                    brief.add(f, trade.get(f));
                }
                JsonArray lines = new JsonArray();
                for (JsonObject line : store.where("orderLines", "TradeID", Store.str(trade, "ID"))) {
                    JsonObject l = new JsonObject();
                    l.add("ID", line.get("ID"));
                    l.add("ProductPic", line.get("ProductPic"));
                    l.add("Title", line.get("ProductTitle"));
                    l.add("Price", line.get("Price"));
                    l.add("AdjustFee", line.get("AdjustFee"));
                    l.add("State", trade.get("State"));
                    l.add("Count", line.get("Count"));
                    lines.add(l);
                }
                brief.add("List", lines);
                list.add(brief);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Count", trades.size());
            answer.add("List", list);
            return Reply.json(answer);
        });

        // {trade, Order:[line]}
        r.on("Mall/Task.ashx", "getOrderByTradeId", (req, store) -> {
            JsonObject trade = store.byId("trades", req.param("tradeid", ""));
            if (trade == null) {
                return Reply.ret("0", "订单不存在");
            }
            JsonObject answer = new JsonObject();
            answer.add("trade", tradeJson(trade));
            answer.add("Order", Store.array(lines(store, trade)));
            return Reply.json(answer);
        });

        r.on("Mall/Task.ashx", "cancelTrade", (req, store) -> {
            JsonObject trade = own(store, req.param("tradeid", ""), req.param("uid", ""));
            if (trade == null) {
                return Reply.ret("0", "订单不存在");
            }
            int state = trade.get("State").getAsInt();
            if (state == 1) {
                setState(trade, 10);
                return Reply.ret("1", "订单已取消");
            }
            if (state == 2) {
                setState(trade, 4);
                return Reply.ret("1", "已申请取消，等待卖家关闭订单并退款");
            }
            return Reply.ret("0", "当前状态不能取消订单");
        });

        r.on("Mall/Task.ashx", "Confirm", (req, store) -> {
            JsonObject trade = own(store, req.param("tradeid", ""), req.param("uid", ""));
            if (trade == null || trade.get("State").getAsInt() != 14) {
                return Reply.ret("0", "当前状态不能确认收货");
            }
            setState(trade, 15);
            return Reply.ret("1", "确认收货成功");
        });

        // isGot: 1 not received, 2 received; backMoney as shown ("￥98.0").
        r.on("Mall/Task.ashx", "Return", (req, store) -> {
            JsonObject trade = own(store, req.param("tradeid", ""), req.param("uid", ""));
            if (trade == null) {
                return Reply.ret("0", "订单不存在");
            }
            int state = trade.get("State").getAsInt();
            if (state != 2 && state != 14) {
                return Reply.ret("0", "当前状态不能申请退货");
            }
            BigDecimal back;
            try {
                back = new BigDecimal(req.param("backMoney", "").replaceAll("[^0-9.]", ""));
            } catch (NumberFormatException e) {
                return Reply.ret("0", "退款金额不正确");
            }
            if (back.compareTo(money(trade, "PayedMoney")) > 0) {
                return Reply.ret("0", "退款金额不能大于实付金额");
            }
            String now = Store.now();
            for (JsonObject line : store.where("orderLines", "TradeID", Store.str(trade, "ID"))) {
                line.addProperty("ReturnIsGot", "2".equals(req.param("isGot")));
                line.addProperty("ReturnReason", req.param("reason", ""));
                line.addProperty("ReturnTime", now);
            }
            trade.addProperty("ReturnMoney", back.doubleValue());
            setState(trade, 3);
            return Reply.ret("1", "退货申请已提交，等待卖家同意");
        });

        // Lines of the buyer's finished trades (15), not yet commented (IsBuyerComment=0) or
        // commented (1): {Count, List:[line]}.
        r.on("Mall/Task.ashx", "getOrderComment", (req, store) -> {
            boolean commented = "1".equals(req.param("IsBuyerComment"));
            List<JsonObject> trades = new ArrayList<>(store.where("trades", "BuyerID", req.param("uid", "")));
            trades.sort((a, b) -> b.get("ID").getAsInt() - a.get("ID").getAsInt());
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject trade : trades) {
                if (trade.get("State").getAsInt() == 15) {
                    for (JsonObject line : lines(store, trade)) {
                        if (line.get("IsBuyerComment").getAsBoolean() == commented) {
                            found.add(line);
                        }
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Count", found.size());
            answer.add("List", Store.array(Store.page(found, req.intParam("page", 1), req.intParam("pageSize", 10))));
            return Reply.json(answer);
        });

        // One comment per line of a finished trade; it joins the product's comments.
        r.on("Mall/Task.ashx", "addOrderComment", (req, store) -> {
            JsonObject line = store.byId("orderLines", req.param("orderid", ""));
            JsonObject trade = line == null ? null : own(store, Store.str(line, "TradeID"), req.param("uid", ""));
            if (trade == null || !Store.str(trade, "ID").equals(req.param("tradeid"))) {
                return Reply.ret("0", "订单不存在");
            }
            if (trade.get("State").getAsInt() != 15) {
                return Reply.ret("0", "交易成功后才能评价");
            }
            if (line.get("IsBuyerComment").getAsBoolean()) {
                return Reply.ret("0", "该商品已评价");
            }
            int summary = req.intParam("Summary", 1);
            JsonObject comment = new JsonObject();
            comment.addProperty("ID", store.nextId("comments"));
            comment.add("ProductID", line.get("ProductID"));
            comment.add("OrderID", line.get("ID"));
            comment.add("BuyerID", trade.get("BuyerID"));
            comment.add("BuyerName", trade.get("BuyerName"));
            comment.addProperty("Summary", summary);
            comment.addProperty("Same", req.intParam("Same", 5));
            comment.addProperty("Attitude", req.intParam("Attitude", 5));
            comment.addProperty("DeliverSpeed", req.intParam("DeliverSpeed", 5));
            comment.addProperty("AddTime", Store.now());
            comment.addProperty("Content", req.param("Content", ""));
            comment.addProperty("Reply", "");
            comment.addProperty("SummaryStr", summary == 3 ? "差评" : summary == 2 ? "中评" : "好评");
            store.table("comments").add(comment);
            line.addProperty("IsBuyerComment", true);
            return Reply.ret("1", "评价成功");
        });
    }

    /** {ret, msg, ids}: the answer of placing an order (ids = the new trade ids). */
    private static Reply submitted(String ret, String msg, String ids) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        o.addProperty("ids", ids);
        return Reply.json(o);
    }

    /** A new unpaid trade of one shop with its lines, addressed to the receiver. */
    private static JsonObject newTrade(Store store, String uid, JsonObject receiver, int shopId, String buyerMessage,
            Map<JsonObject, Integer> items) {
        JsonObject user = store.byId("users", uid);
        JsonObject shop = store.byId("shops", "" + shopId);
        int tradeId = store.nextId("trades");
        String now = Store.now();
        BigDecimal goods = BigDecimal.ZERO;
        BigDecimal shipping = BigDecimal.ZERO;
        for (Map.Entry<JsonObject, Integer> item : items.entrySet()) {
            JsonObject product = item.getKey();
            BigDecimal total = money(product, "Price").multiply(BigDecimal.valueOf(item.getValue()));
            goods = goods.add(total);
            shipping = shipping.max(money(product, "ExpressFee"));
            JsonObject line = new JsonObject();
            line.addProperty("ID", store.nextId("orderLines"));
            line.addProperty("TradeID", tradeId);
            line.addProperty("ShopID", shopId);
            line.add("ProductID", product.get("ID"));
            line.add("ProductTitle", product.get("Title"));
            line.add("ProductPic", product.get("PicPath"));
            line.add("Price", product.get("Price"));
            line.addProperty("Count", item.getValue());
            line.add("ExpressFee", product.get("ExpressFee"));
            line.addProperty("TotalFee", total.doubleValue());
            line.addProperty("AdjustFee", 0.0);
            line.addProperty("IsBuyerComment", false);
            line.addProperty("IsSellerComment", false);
            store.table("orderLines").add(line);
        }
        JsonObject trade = new JsonObject();
        trade.addProperty("ID", tradeId);
        trade.addProperty("ShopID", shopId);
        trade.addProperty("Title", shop == null ? "" : Store.str(shop, "ShopName"));
        trade.addProperty("BuyerID", Integer.parseInt(uid));
        trade.addProperty("BuyerName", user == null ? "" : Store.str(user, "UserName"));
        trade.addProperty("BuyerMessage", buyerMessage);
        trade.addProperty("SellerMemo", "");
        trade.addProperty("State", 1);
        trade.addProperty("TotalFee", goods.add(shipping).doubleValue());
        trade.addProperty("PayedMoney", 0.0);
        trade.addProperty("AddTime", now);
        trade.addProperty("ModifiedTime", now);
        trade.add("ReceiverName", receiver.get("Name"));
        trade.add("ReceiverMobile", receiver.get("Mobile"));
        for (String f : new String[] {"ProvinceID", "Province", "CityID", "City", "DistrictID", "District", "TownID",
                "Town", "Address"}) {
            trade.add("Receiver" + f, receiver.get(f));
        }
        store.table("trades").add(trade);
        return trade;
    }

    /** The trade as the app reads it (OrderTrade), with the receiver's full address. */
    static JsonObject tradeJson(JsonObject trade) {
        JsonObject o = trade.deepCopy();
        StringBuilder full = new StringBuilder();
        for (String f : new String[] {"ReceiverProvince", "ReceiverCity", "ReceiverDistrict", "ReceiverTown",
                "ReceiverAddress"}) {
            full.append(Store.str(trade, f));
        }
        o.addProperty("ReceiverFullAddress", full.toString());
        o.addProperty("StateStr", stateStr(trade.get("State").getAsInt()));
        return o;
    }

    /** The trade's lines as the app reads them (OrderDetail): with the shop name, state and time. */
    static List<JsonObject> lines(Store store, JsonObject trade) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject line : store.where("orderLines", "TradeID", Store.str(trade, "ID"))) {
            JsonObject o = line.deepCopy();
            o.add("Title", trade.get("Title"));
            o.add("State", trade.get("State"));
            o.addProperty("StateStr", stateStr(trade.get("State").getAsInt()));
            o.add("AddTime", trade.get("AddTime"));
            if (trade.has("ReturnMoney")) {
                o.add("ReturnMoney", trade.get("ReturnMoney"));
            }
            lines.add(o);
        }
        return lines;
    }

    /** The trade with that id when it is the buyer's, else null. */
    static JsonObject own(Store store, String tradeId, String uid) {
        JsonObject trade = store.byId("trades", tradeId);
        return trade != null && Store.str(trade, "BuyerID").equals(uid) ? trade : null;
    }

    static void setState(JsonObject trade, int state) {
        trade.addProperty("State", state);
        trade.addProperty("ModifiedTime", Store.now());
    }

    static String stateStr(int state) {
        switch (state) {
            case 1: return "待付款";
            case 2: return "等发货";
            case 3: return "待同意";
            case 4: return "待关闭";
            case 10: return "交易已关闭";
            case 14: return "待确认";
            case 15: return "交易成功";
            case 21: return "核销";
            case 22: return "退款成功";
            default: return "";
        }
    }

    /** A money field (a number or its text) as a BigDecimal; 0 when missing. */
    static BigDecimal money(JsonObject row, String field) {
        String s = Store.str(row, field);
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    /** "1,2,,3" → [1, 2, 3] */
    static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }
}
