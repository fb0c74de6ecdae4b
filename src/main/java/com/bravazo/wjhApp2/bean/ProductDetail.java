/*
 * Holds the full detail of one product and makes it Parcelable, so Android can carry it inside a
 * ProductDetailInfo or between components. The detail covers shop and category identifiers, three
 * price fields, shipping, flags, descriptive text, image paths at several sizes and shop staff
 * contacts. writeToParcel writes the forty-four fields in declaration order, and the Parcel
 * constructor, called through CREATOR, reads them in the same order. The two sequences share no
 * names or tags, so they work only while their order and types match exactly. Getters and setters
 * do no checking, and the five booleans travel as single bytes.
 */
package com.bravazo.wjhApp2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductDetail implements Parcelable {
    /**
     * Identifiers and category codes are plain ints with a default of 0, so an unset field cannot
     * be told apart from a stored 0.
     */
    private int ID;
    private int ShopID;
    private int Type;
    private int Classify1;
    private int Classify2;
    private int ShopClassify;
    private int BrandID;
    private String Title;
    private String OuterId;
    private String Size;
    /**
     * Price1, Price2 and the later Price are independent doubles, and this class computes none of
     * them from the others.
     */
    private double Price1;
    private double Price2;
    private int ExpressType;
    private double ExpressFee;
    /**
     * Each boolean is parcelled as one byte, 1 for true and 0 for false, as writeToParcel shows.
     */
    private boolean IsShowCase;
    private boolean HasInvoice;
    private String Propos;
    private String ProposInput;
    private String Descript;
    private String Promise;
    private int State;
    private String AddTime;
    private int Sales;
    private boolean IsStar;
    private boolean IsAdvice;
    private boolean IsPrime;
    private String SellingPoint;
    private String Descript2;
    private String ProductType;
    private int SoldCount;
    /**
     * GoodsCommentScore is a double here but an int in Product. Copying it into a Product needs an
     * explicit cast that drops the fraction, so 4.6 becomes 4.
     */
    private double GoodsCommentScore;
    private String FreightStr;
    private String TypeStr;
    private String PicPath;
    private String Pic_60;
    private String Pic_120;
    private String Pic_220;
    private String Pic_250;
    private String Pic_310;
    private String ProposList;
    private double Price;
    /**
     * IsCollection is an int, not a boolean: it is parcelled with writeInt and exposed through
     * getIsCollection, so callers see the raw number.
     */
    private int IsCollection;
    /**
     * The staff fields are declared, written and read last, even though their accessors sit first
     * in the class.
     */
    private String ShopStaffAccount;
    private String ShopStaffName;

    /**
     * Leaves strings null, numbers 0 and flags false until the setters fill them.
     */
    public ProductDetail() {
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them. For example, the tenth read
     * is Size as a string, followed by two doubles for Price1 and Price2, so inserting or
     * reordering a line on only one side shifts every later value into the wrong field.
     */
    protected ProductDetail(Parcel in) {
        ID = in.readInt();
        ShopID = in.readInt();
        Type = in.readInt();
        Classify1 = in.readInt();
        Classify2 = in.readInt();
        ShopClassify = in.readInt();
        BrandID = in.readInt();
        Title = in.readString();
        OuterId = in.readString();
        Size = in.readString();
        Price1 = in.readDouble();
        Price2 = in.readDouble();
        ExpressType = in.readInt();
        ExpressFee = in.readDouble();
        // Any non-zero byte reads as true; writeToParcel only writes 1 or 0, so a round trip keeps
        // the flag.
        IsShowCase = in.readByte() != 0;
        HasInvoice = in.readByte() != 0;
        Propos = in.readString();
        ProposInput = in.readString();
        Descript = in.readString();
        Promise = in.readString();
        State = in.readInt();
        AddTime = in.readString();
        Sales = in.readInt();
        IsStar = in.readByte() != 0;
        IsAdvice = in.readByte() != 0;
        IsPrime = in.readByte() != 0;
        SellingPoint = in.readString();
        Descript2 = in.readString();
        ProductType = in.readString();
        SoldCount = in.readInt();
        GoodsCommentScore = in.readDouble();
        FreightStr = in.readString();
        TypeStr = in.readString();
        PicPath = in.readString();
        Pic_60 = in.readString();
        Pic_120 = in.readString();
        Pic_220 = in.readString();
        Pic_250 = in.readString();
        Pic_310 = in.readString();
        ProposList = in.readString();
        Price = in.readDouble();
        IsCollection = in.readInt();
        ShopStaffAccount = in.readString();
        ShopStaffName = in.readString();
    }

    /**
     * Android finds this public static CREATOR by name when unparcelling, and newArray supplies
     * typed arrays for Parcel array reads.
     */
    public static final Creator<ProductDetail> CREATOR = new Creator<ProductDetail>() {
        @Override
        public ProductDetail createFromParcel(Parcel in) {
            return new ProductDetail(in);
        }

        @Override
        public ProductDetail[] newArray(int size) {
            return new ProductDetail[size];
        }
    };

    /**
     * Accessors do no validation or conversion; each one returns or replaces the field's current
     * value.
     */
    public String getShopStaffAccount() {
        return ShopStaffAccount;
    }

    public void setShopStaffAccount(String shopStaffAccount) {
        ShopStaffAccount = shopStaffAccount;
    }

    public String getShopStaffName() {
        return ShopStaffName;
    }

    public void setShopStaffName(String shopStaffName) {
        ShopStaffName = shopStaffName;
    }

    public int getID() {
        return ID;
    }

    /**
     * The parameter has the same name as the field, so this. is what makes the assignment reach
     * the field.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public int getShopID() {
        return ShopID;
    }

    public void setShopID(int shopID) {
        ShopID = shopID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getClassify1() {
        return Classify1;
    }

    public void setClassify1(int classify1) {
        Classify1 = classify1;
    }

    public int getClassify2() {
        return Classify2;
    }

    public void setClassify2(int classify2) {
        Classify2 = classify2;
    }

    public int getShopClassify() {
        return ShopClassify;
    }

    public void setShopClassify(int shopClassify) {
        ShopClassify = shopClassify;
    }

    public int getBrandID() {
        return BrandID;
    }

    public void setBrandID(int brandID) {
        BrandID = brandID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getOuterId() {
        return OuterId;
    }

    public void setOuterId(String outerId) {
        OuterId = outerId;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public double getPrice1() {
        return Price1;
    }

    public void setPrice1(double price1) {
        Price1 = price1;
    }

    public double getPrice2() {
        return Price2;
    }

    public void setPrice2(double price2) {
        Price2 = price2;
    }

    public int getExpressType() {
        return ExpressType;
    }

    public void setExpressType(int expressType) {
        ExpressType = expressType;
    }

    public double getExpressFee() {
        return ExpressFee;
    }

    public void setExpressFee(double expressFee) {
        ExpressFee = expressFee;
    }

    /**
     * Boolean accessors drop the Is prefix from the field name: IsShowCase is read by isShowCase
     * and written by setShowCase. The same pattern holds for isStar, isAdvice and isPrime, while
     * HasInvoice keeps its full name in isHasInvoice.
     */
    public boolean isShowCase() {
        return IsShowCase;
    }

    public void setShowCase(boolean showCase) {
        IsShowCase = showCase;
    }

    public boolean isHasInvoice() {
        return HasInvoice;
    }

    public void setHasInvoice(boolean hasInvoice) {
        HasInvoice = hasInvoice;
    }

    public String getPropos() {
        return Propos;
    }

    public void setPropos(String propos) {
        Propos = propos;
    }

    public String getProposInput() {
        return ProposInput;
    }

    public void setProposInput(String proposInput) {
        ProposInput = proposInput;
    }

    public String getDescript() {
        return Descript;
    }

    public void setDescript(String descript) {
        Descript = descript;
    }

    public String getPromise() {
        return Promise;
    }

    public void setPromise(String promise) {
        Promise = promise;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public int getSales() {
        return Sales;
    }

    public void setSales(int sales) {
        Sales = sales;
    }

    public boolean isStar() {
        return IsStar;
    }

    public void setStar(boolean star) {
        IsStar = star;
    }

    public boolean isAdvice() {
        return IsAdvice;
    }

    public void setAdvice(boolean advice) {
        IsAdvice = advice;
    }

    public boolean isPrime() {
        return IsPrime;
    }

    public void setPrime(boolean prime) {
        IsPrime = prime;
    }

    public String getSellingPoint() {
        return SellingPoint;
    }

    public void setSellingPoint(String sellingPoint) {
        SellingPoint = sellingPoint;
    }

    public String getDescript2() {
        return Descript2;
    }

    public void setDescript2(String descript2) {
        Descript2 = descript2;
    }

    public String getProductType() {
        return ProductType;
    }

    public void setProductType(String productType) {
        ProductType = productType;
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

    public String getFreightStr() {
        return FreightStr;
    }

    public void setFreightStr(String freightStr) {
        FreightStr = freightStr;
    }

    public String getTypeStr() {
        return TypeStr;
    }

    public void setTypeStr(String typeStr) {
        TypeStr = typeStr;
    }

    public String getPicPath() {
        return PicPath;
    }

    public void setPicPath(String picPath) {
        PicPath = picPath;
    }

    public String getPic_60() {
        return Pic_60;
    }

    public void setPic_60(String pic_60) {
        Pic_60 = pic_60;
    }

    public String getPic_120() {
        return Pic_120;
    }

    public void setPic_120(String pic_120) {
        Pic_120 = pic_120;
    }

    public String getPic_220() {
        return Pic_220;
    }

    public void setPic_220(String pic_220) {
        Pic_220 = pic_220;
    }

    public String getPic_250() {
        return Pic_250;
    }

    public void setPic_250(String pic_250) {
        Pic_250 = pic_250;
    }

    public String getPic_310() {
        return Pic_310;
    }

    public void setPic_310(String pic_310) {
        Pic_310 = pic_310;
    }

    public String getProposList() {
        return ProposList;
    }

    public void setProposList(String proposList) {
        ProposList = proposList;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    /**
     * Returns the stored int unchanged; nothing here limits it to 0 and 1.
     */
    public int getIsCollection() {
        return IsCollection;
    }

    public void setIsCollection(int isCollection) {
        IsCollection = isCollection;
    }

    /**
     * Returns 0 since no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the forty-four fields in declaration order, matching the Parcel constructor read for
     * read. Strings may be null, since writeString accepts null and readString returns it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeInt(ShopID);
        dest.writeInt(Type);
        dest.writeInt(Classify1);
        dest.writeInt(Classify2);
        dest.writeInt(ShopClassify);
        dest.writeInt(BrandID);
        dest.writeString(Title);
        dest.writeString(OuterId);
        dest.writeString(Size);
        dest.writeDouble(Price1);
        dest.writeDouble(Price2);
        dest.writeInt(ExpressType);
        dest.writeDouble(ExpressFee);
        // Converts each boolean to a byte of 1 or 0, which the constructor turns back with != 0.
        dest.writeByte((byte) (IsShowCase ? 1 : 0));
        dest.writeByte((byte) (HasInvoice ? 1 : 0));
        dest.writeString(Propos);
        dest.writeString(ProposInput);
        dest.writeString(Descript);
        dest.writeString(Promise);
        dest.writeInt(State);
        dest.writeString(AddTime);
        dest.writeInt(Sales);
        dest.writeByte((byte) (IsStar ? 1 : 0));
        dest.writeByte((byte) (IsAdvice ? 1 : 0));
        dest.writeByte((byte) (IsPrime ? 1 : 0));
        dest.writeString(SellingPoint);
        dest.writeString(Descript2);
        dest.writeString(ProductType);
        dest.writeInt(SoldCount);
        dest.writeDouble(GoodsCommentScore);
        dest.writeString(FreightStr);
        dest.writeString(TypeStr);
        dest.writeString(PicPath);
        dest.writeString(Pic_60);
        dest.writeString(Pic_120);
        dest.writeString(Pic_220);
        dest.writeString(Pic_250);
        dest.writeString(Pic_310);
        dest.writeString(ProposList);
        // Price is written near the end, after ProposList, not beside Price1 and Price2, and the
        // constructor reads it at the same place.
        dest.writeDouble(Price);
        dest.writeInt(IsCollection);
        // The last two writes are the staff strings, so the constructor's final two reads must
        // stay ShopStaffAccount, then ShopStaffName.
        dest.writeString(ShopStaffAccount);
        dest.writeString(ShopStaffName);
    }
}
