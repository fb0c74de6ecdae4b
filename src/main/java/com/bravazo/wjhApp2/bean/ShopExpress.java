/*
 * Pairs a shop ID with one express fee stored as a double; both read 0 until set.
 */
package com.bravazo.wjhApp2.bean;

public class ShopExpress {

    private int ShopId;
    private double ExpressFee;

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int ShopId) {
        this.ShopId = ShopId;
    }

    public double getExpressFee() {
        return ExpressFee;
    }

    public void setExpressFee(double ExpressFee) {
        this.ExpressFee = ExpressFee;
    }
}
