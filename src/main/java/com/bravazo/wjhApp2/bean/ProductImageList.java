/*
 * Describes one image of a product and makes it Parcelable, so it can travel in lists such as the
 * one in ProductDetailInfo. It holds the image's own ID, the owning product's ID, a path, a major
 * flag and a position.
 */
package com.bravazo.wjhApp2.bean;

import android.os.Parcel;
import android.os.Parcelable;

//轮播图片列表
public class ProductImageList implements Parcelable {
    private int ID;
    private int ProductID;
    private String PicPath;
    private boolean IsMajor;
    private int Position;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int productID) {
        ProductID = productID;
    }

    public String getPicPath() {
        return PicPath;
    }

    public void setPicPath(String picPath) {
        PicPath = picPath;
    }

    public boolean isMajor() {
        return IsMajor;
    }

    /**
     * setMajor and isMajor drop the Is prefix of the IsMajor field.
     */
    public void setMajor(boolean major) {
        IsMajor = major;
    }

    public int getPosition() {
        return Position;
    }

    public void setPosition(int position) {
        Position = position;
    }

    /**
     * The only constructor reads int, int, string, byte, int, the same order writeToParcel uses.
     * With no public no-arg constructor, new instances outside the package and its subclasses come
     * from CREATOR.
     */
    protected ProductImageList(Parcel in) {
        ID = in.readInt();
        ProductID = in.readInt();
        PicPath = in.readString();
        IsMajor = in.readByte() != 0;
        Position = in.readInt();
    }

    public static final Creator<ProductImageList> CREATOR = new Creator<ProductImageList>() {
        @Override
        public ProductImageList createFromParcel(Parcel in) {
            return new ProductImageList(in);
        }

        @Override
        public ProductImageList[] newArray(int size) {
            return new ProductImageList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes IsMajor as 1 or 0, and the constructor reads any non-zero byte back as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeInt(ProductID);
        dest.writeString(PicPath);
        dest.writeByte((byte) (IsMajor ? 1 : 0));
        dest.writeInt(Position);
    }
}
