/*
 * Groups a shop's int ID and name with a list of CarBase items. The list reference is stored and
 * returned as given, so changes made through it show in this object.
 */
package com.bravazo.wjhApp2.bean;

import java.util.List;

public class OrderBean {

    private int ShopId;
    private String ShopName;
    private List<CarBase> cars;

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public List<CarBase> getCars() {
        return cars;
    }

    public void setCars(List<CarBase> cars) {
        this.cars = cars;
    }
}
