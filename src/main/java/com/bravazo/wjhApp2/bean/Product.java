/*
 * Carries one product's summary fields and lets Android pass it between components as a
 * Parcelable. writeToParcel flattens the nine fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The two sequences must stay in
 * step, or values land in the wrong fields.
 */
package com.bravazo.wjhApp2.bean;

import android.os.Parcel;
import android.os.Parcelable;

//商品列表
public class Product implements Parcelable {
    private String SellingPoint;
    private double Price;
    private String Title;
    private String ShopClassify;
    private String PicPath;
    private int SoldCount;
    private int GoodsCommentScore;
    private int ID;
    private String Brand;

    /**
     * Leaves every field at its default, so a product built here has null strings and zero numbers
     * until its setters run.
     */
    public Product() {
    }

    /**
     * Reads in the writer's exact order: string, double, three strings, three ints, string.
     * Reading Price before SellingPoint, for example, would misread every later value.
     */
    protected Product(Parcel in) {
        SellingPoint = in.readString();
        Price = in.readDouble();
        Title = in.readString();
        ShopClassify = in.readString();
        PicPath = in.readString();
        SoldCount = in.readInt();
        GoodsCommentScore = in.readInt();
        ID = in.readInt();
        Brand = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Product objects and arrays
     * from a Parcel.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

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

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added to the class has to be written here and read at the matching position in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(SellingPoint);
        dest.writeDouble(Price);
        dest.writeString(Title);
        dest.writeString(ShopClassify);
        dest.writeString(PicPath);
        dest.writeInt(SoldCount);
        dest.writeInt(GoodsCommentScore);
        dest.writeInt(ID);
        dest.writeString(Brand);
    }
}
