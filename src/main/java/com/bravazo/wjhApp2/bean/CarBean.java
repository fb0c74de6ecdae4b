/*
 * 购物车按店铺分组：店铺 id、名称和 CarShop 详情与该店的 CarBase 条目列表放在一起，另有一个只在内存中的 isSelect 标志表示整组是否选中。列表在调用 setList
 * 之前为 null，getList 返回的是同一个列表对象，不是副本。
 */
package com.bravazo.wjhApp2.bean;

import java.util.List;

/**
 * 购物车：分组
 * */
public class CarBean {

    private int ShopId;
    private String ShopName;
    private CarShop Shop;

    private List<CarBase> List;

    private boolean isSelect=false;
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int ShopId) {
        this.ShopId = ShopId;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String ShopName) {
        this.ShopName = ShopName;
    }

    public CarShop getShop() {
        return Shop;
    }

    public void setShop(CarShop Shop) {
        this.Shop = Shop;
    }

    public List<CarBase> getList() {
        return List;
    }

    public void setList(List<CarBase> List) {
        this.List = List;
    }
}
