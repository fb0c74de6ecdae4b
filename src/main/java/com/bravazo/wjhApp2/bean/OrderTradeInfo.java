/*
 * Pairs one OrderTrade with a list of OrderDetail entries; both stay null until set.
 */
package com.bravazo.wjhApp2.bean;

import java.util.List;

public class OrderTradeInfo {

    private OrderTrade trade;
    private List<OrderDetail> Order;

    public OrderTrade getTrade() {
        return trade;
    }

    public void setTrade(OrderTrade trade) {
        this.trade = trade;
    }

    public List<OrderDetail> getOrder() {
        return Order;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show here.
     */
    public void setOrder(List<OrderDetail> order) {
        Order = order;
    }
}
