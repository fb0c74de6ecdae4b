/*
 * 收藏商品的摘要：id、标题、卖点、品牌、价格、图片路径、店铺分类、销量和评价分。每个字段只有普通的 getter 和 setter，不做检查，也不推导任何值。
 */
package com.bravazo.wjhApp2.bean;

public class CollectProduct {
    private int ID;
    private String Title;
    private String SellingPoint;
    private String Brand;
    /**
     * Price is a double, so sums built from it can carry binary rounding error. For example, 0.1 +
     * 0.2 gives 0.30000000000000004.
     */
    private double Price;
    private String PicPath;
    private String ShopClassify;
    private int SoldCount;
    /**
     * The score is a plain int with no range check. Numeric fields default to 0 and strings to
     * null until set.
     */
    private int GoodsCommentScore;

    public String getSellingPoint() {
        return SellingPoint;
    }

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

    public int getGoodsCommentScore() {
        return GoodsCommentScore;
    }

    public void setGoodsCommentScore(int goodsCommentScore) {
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
