/*
 * Bundles a product's image list with its ProductDetail and makes the pair Parcelable. It writes
 * the list first and the detail second, and reads them back in that order.
 */
package com.bravazo.wjhApp2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProductDetailInfo implements Parcelable {
    private List<ProductImageList> imgList;
    private ProductDetail list;

    /**
     * This protected constructor is the only one, so code outside the package and its subclasses
     * gets instances only from CREATOR.
     */
    protected ProductDetailInfo(Parcel in) {
        // createTypedArrayList uses ProductImageList.CREATOR to rebuild each element that
        // writeTypedList wrote.
        imgList = in.createTypedArrayList(ProductImageList.CREATOR);
        list = in.readParcelable(ProductDetail.class.getClassLoader());
    }

    public static final Creator<ProductDetailInfo> CREATOR = new Creator<ProductDetailInfo>() {
        @Override
        public ProductDetailInfo createFromParcel(Parcel in) {
            return new ProductDetailInfo(in);
        }

        @Override
        public ProductDetailInfo[] newArray(int size) {
            return new ProductDetailInfo[size];
        }
    };

    public List<ProductImageList> getImgList() {
        return imgList;
    }

    public void setImgList(List<ProductImageList> imgList) {
        this.imgList = imgList;
    }

    public ProductDetail getList() {
        return list;
    }

    public void setList(ProductDetail list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(imgList);
        // writeParcelable records the object's class name along with its fields, which is why the
        // reader passes a class loader.
        dest.writeParcelable(list, flags);
    }
}
