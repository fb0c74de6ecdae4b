/*
 * Holds one product's listing data as plain fields, with a getter and setter per field and no
 * other logic.
 */
package com.bravazo.wjhApp2.bean;

public class ShopPro {

    private int ID;
    private String Title;
    /**
     * Price and GoodsCommentScore are doubles, so sums and printed values carry binary
     * floating-point rounding.
     */
    private double Price;
    private String SellingPoint;
    private String PicPath;
    /**
     * SoldCount is a primitive int and reads 0 until set.
     */
    private int SoldCount;
    private double GoodsCommentScore;
    /**
     * ShopClassify and Brand are plain Strings; nothing here links them to IDs or to other beans.
     */
    private String ShopClassify;
    private String Brand;

    public String getSellingPoint() {
        return SellingPoint;
    }

    /**
     * Setters assign through the capitalised field name, which differs from the parameter only in
     * case.
     */
    public void setSellingPoint(String sellingPoint) {
        SellingPoint = sellingPoint;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getShopClassify() {
        return ShopClassify;
    }

    public void setShopClassify(String shopClassify) {
        ShopClassify = shopClassify;
    }

    public String getPicPath() {
        return PicPath;
    }

    public void setPicPath(String picPath) {
        PicPath = picPath;
    }

    public int getSoldCount() {
        return SoldCount;
    }

    public void setSoldCount(int soldCount) {
        SoldCount = soldCount;
    }

    public double getGoodsCommentScore() {
        return GoodsCommentScore;
    }

    public void setGoodsCommentScore(double goodsCommentScore) {
        GoodsCommentScore = goodsCommentScore;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }
}
