/*
 * 购物车中的单个商品条目，实现 Parcelable 以便在 Android 组件之间传递。writeToParcel 把十四个字段写入 Parcel，CREATOR 通过受保护的 Parcel
 * 构造方法按同样顺序读回，重建对象。isSelect 只保存在内存中，不写入也不读出 Parcel，所以重建后的条目总是未选中。Getter 和 setter
 * 只读写字段，不做校验，也不推导任何值。
 */
package com.bravazo.wjhApp2.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 购物车：详情
 * */
public class CarBase implements Parcelable {

    private int ID;
    private int BuyerID;
    private int ShopID;
    private String SellerName;
    private int ProductID;
    private String ProductPic;
    private String ProductTitle;
    private double Price;
    private int Count;
    private double ProductPrice;
    private double ExpressFee;
    private int State;
    private String AddTime;
    private String ShopName;

    /**
     * In-memory selection flag that defaults to false. It is not part of the parcel, so a
     * parcelled copy loses it.
     */
    private boolean isSelect=false;
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public CarBase(){

    }

    /**
     * Reads each field in exactly the order writeToParcel writes it, with the matching type (int,
     * String or double). If a field is added or moved on only one side, every later read is
     * shifted and gets the wrong value.
     */
    protected CarBase(Parcel in) {
        ID = in.readInt();
        BuyerID = in.readInt();
        ShopID = in.readInt();
        SellerName = in.readString();
        ProductID = in.readInt();
        ProductPic = in.readString();
        ProductTitle = in.readString();
        Price = in.readDouble();
        Count = in.readInt();
        ProductPrice = in.readDouble();
        ExpressFee = in.readDouble();
        State = in.readInt();
        AddTime = in.readString();
        ShopName = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order, and the Parcel constructor must read them back in
     * the same sequence. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeInt(BuyerID);
        dest.writeInt(ShopID);
        dest.writeString(SellerName);
        dest.writeInt(ProductID);
        dest.writeString(ProductPic);
        dest.writeString(ProductTitle);
        dest.writeDouble(Price);
        dest.writeInt(Count);
        dest.writeDouble(ProductPrice);
        dest.writeDouble(ExpressFee);
        dest.writeInt(State);
        dest.writeString(AddTime);
        dest.writeString(ShopName);
    }

    /**
     * Static creator that the Android framework looks up to unparcel CarBase objects.
     * createFromParcel delegates to the Parcel constructor, and newArray allocates an empty typed
     * array of the requested size for parcelled arrays.
     */
    public static final Parcelable.Creator<CarBase> CREATOR = new Parcelable.Creator<CarBase>() {
        @Override
        public CarBase createFromParcel(Parcel source) {
            return new CarBase(source);
        }

        @Override
        public CarBase[] newArray(int size) {
            return new CarBase[size];
        }
    };

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getBuyerID() {
        return BuyerID;
    }

    public void setBuyerID(int BuyerID) {
        this.BuyerID = BuyerID;
    }

    public int getShopID() {
        return ShopID;
    }

    public void setShopID(int ShopID) {
        this.ShopID = ShopID;
    }

    public String getSellerName() {
        return SellerName;
    }

    public void setSellerName(String SellerName) {
        this.SellerName = SellerName;
    }

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int ProductID) {
        this.ProductID = ProductID;
    }

    public String getProductPic() {
        return ProductPic;
    }

    public void setProductPic(String ProductPic) {
        this.ProductPic = ProductPic;
    }

    public String getProductTitle() {
        return ProductTitle;
    }

    public void setProductTitle(String ProductTitle) {
        this.ProductTitle = ProductTitle;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public double getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(double ProductPrice) {
        this.ProductPrice = ProductPrice;
    }

    public double getExpressFee() {
        return ExpressFee;
    }

    public void setExpressFee(double ExpressFee) {
        this.ExpressFee = ExpressFee;
    }

    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String ShopName) {
        this.ShopName = ShopName;
    }
}
