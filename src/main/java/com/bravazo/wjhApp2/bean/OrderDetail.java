/*
 * Holds an order record: ids, product text, money amounts, express and return details, comment
 * flags, and a state with its label. All 31 fields are Parcelable, and the Parcel constructor and
 * writeToParcel walk them in declaration order, so the two lists must stay matched line for line.
 * StateStr is a stored string set separately from State; nothing here derives one from the other.
 */
package com.bravazo.wjhApp2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDetail implements Parcelable {

    private int ID;
    private int ShopID;
    /**
     * TradeID, ProductClassifyID and ProductID are ints separate from the record's own ID, and
     * nothing in this class links them.
     */
    private int TradeID;
    private String Title;
    private int ProductClassifyID;
    private int ProductID;
    private String ProductPic;
    private String ProductTitle;
    private String Properties;
    /**
     * Money amounts are doubles and the class does no arithmetic on them, so TotalFee, PayedMoney
     * and SellerReceiveMoney hold whatever was set, not sums of the other amounts.
     */
    private double Price;
    private int Count;
    private double ExpressFee;
    private double TotalFee;
    private double AdjustFee;
    private double PayedMoney;
    private double SellerReceiveMoney;
    /**
     * Times are kept as strings, with no parsing or format check.
     */
    private String AddTime;
    private String ModeifiedTime;
    private String EndTime;
    private String ConsignTime;
    private String ExpressCompany;
    /**
     * ExpressCompany and ExpressCode are plain strings that stay null until set; writeString and
     * readString carry null through a parcel round trip.
     */
    private String ExpressCode;
    private String ReturnTime;
    /**
     * The three booleans are the only fields sent as bytes, because Parcel is used here through
     * writeByte and readByte for them.
     */
    private boolean ReturnIsGot;
    private double ReturnMoneyFrom;
    private String ReturnReason;
    private double ReturnMoney;
    private boolean IsBuyerComment;
    private boolean IsSellerComment;
    private int State;
    private String StateStr;

    /**
     * Empty constructor for setter-based filling; numbers start at 0, booleans at false and
     * strings at null.
     */
    public OrderDetail() {

    }

    /**
     * Must read in the exact order writeToParcel writes. A read of the wrong type or position
     * shifts every later field; for instance, reading a double where an int was written garbles
     * Count and everything after it.
     */
    protected OrderDetail(Parcel in) {
        ID = in.readInt();
        ShopID = in.readInt();
        TradeID = in.readInt();
        Title = in.readString();
        ProductClassifyID = in.readInt();
        ProductID = in.readInt();
        ProductPic = in.readString();
        ProductTitle = in.readString();
        Properties = in.readString();
        Price = in.readDouble();
        // Count is read as an int between the Price and ExpressFee doubles, in the same place as
        // its write.
        Count = in.readInt();
        ExpressFee = in.readDouble();
        TotalFee = in.readDouble();
        AdjustFee = in.readDouble();
        PayedMoney = in.readDouble();
        SellerReceiveMoney = in.readDouble();
        AddTime = in.readString();
        ModeifiedTime = in.readString();
        EndTime = in.readString();
        ConsignTime = in.readString();
        ExpressCompany = in.readString();
        ExpressCode = in.readString();
        ReturnTime = in.readString();
        ReturnIsGot = in.readByte() != 0;
        ReturnMoneyFrom = in.readDouble();
        ReturnReason = in.readString();
        ReturnMoney = in.readDouble();
        IsBuyerComment = in.readByte() != 0;
        IsSellerComment = in.readByte() != 0;
        // State and then StateStr are the final reads, matching the last two writes.
        State = in.readInt();
        StateStr = in.readString();
    }

    /**
     * CREATOR is the static field Android uses to rebuild an OrderDetail from a Parcel, through
     * the protected constructor, and to make typed arrays.
     */
    public static final Creator<OrderDetail> CREATOR = new Creator<OrderDetail>() {
        @Override
        public OrderDetail createFromParcel(Parcel in) {
            return new OrderDetail(in);
        }

        @Override
        public OrderDetail[] newArray(int size) {
            return new OrderDetail[size];
        }
    };

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getShopID() {
        return ShopID;
    }

    public void setShopID(int shopID) {
        ShopID = shopID;
    }

    public int getTradeID() {
        return TradeID;
    }

    public void setTradeID(int tradeID) {
        TradeID = tradeID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getProductClassifyID() {
        return ProductClassifyID;
    }

    public void setProductClassifyID(int productClassifyID) {
        ProductClassifyID = productClassifyID;
    }

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int productID) {
        ProductID = productID;
    }

    public String getProductPic() {
        return ProductPic;
    }

    public void setProductPic(String productPic) {
        ProductPic = productPic;
    }

    public String getProductTitle() {
        return ProductTitle;
    }

    public void setProductTitle(String productTitle) {
        ProductTitle = productTitle;
    }

    public String getProperties() {
        return Properties;
    }

    public void setProperties(String properties) {
        Properties = properties;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public double getExpressFee() {
        return ExpressFee;
    }

    public void setExpressFee(double expressFee) {
        ExpressFee = expressFee;
    }

    public double getTotalFee() {
        return TotalFee;
    }

    public void setTotalFee(double totalFee) {
        TotalFee = totalFee;
    }

    public double getAdjustFee() {
        return AdjustFee;
    }

    public void setAdjustFee(double adjustFee) {
        AdjustFee = adjustFee;
    }

    public double getPayedMoney() {
        return PayedMoney;
    }

    public void setPayedMoney(double payedMoney) {
        PayedMoney = payedMoney;
    }

    public double getSellerReceiveMoney() {
        return SellerReceiveMoney;
    }

    public void setSellerReceiveMoney(double sellerReceiveMoney) {
        SellerReceiveMoney = sellerReceiveMoney;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getModeifiedTime() {
        return ModeifiedTime;
    }

    public void setModeifiedTime(String modeifiedTime) {
        ModeifiedTime = modeifiedTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getConsignTime() {
        return ConsignTime;
    }

    public void setConsignTime(String consignTime) {
        ConsignTime = consignTime;
    }

    public String getExpressCompany() {
        return ExpressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        ExpressCompany = expressCompany;
    }

    public String getExpressCode() {
        return ExpressCode;
    }

    public void setExpressCode(String expressCode) {
        ExpressCode = expressCode;
    }

    public String getReturnTime() {
        return ReturnTime;
    }

    public void setReturnTime(String returnTime) {
        ReturnTime = returnTime;
    }

    /**
     * The accessor keeps the field's full name, so the getter reads isReturnIsGot.
     */
    public boolean isReturnIsGot() {
        return ReturnIsGot;
    }

    public void setReturnIsGot(boolean returnIsGot) {
        ReturnIsGot = returnIsGot;
    }

    public double getReturnMoneyFrom() {
        return ReturnMoneyFrom;
    }

    public void setReturnMoneyFrom(double returnMoneyFrom) {
        ReturnMoneyFrom = returnMoneyFrom;
    }

    public String getReturnReason() {
        return ReturnReason;
    }

    public void setReturnReason(String returnReason) {
        ReturnReason = returnReason;
    }

    public double getReturnMoney() {
        return ReturnMoney;
    }

    public void setReturnMoney(double returnMoney) {
        ReturnMoney = returnMoney;
    }

    /**
     * The getter and setter drop the Is prefix: IsBuyerComment is read by isBuyerComment and
     * written by setBuyerComment, and the same holds for IsSellerComment.
     */
    public boolean isBuyerComment() {
        return IsBuyerComment;
    }

    public void setBuyerComment(boolean buyerComment) {
        IsBuyerComment = buyerComment;
    }

    public boolean isSellerComment() {
        return IsSellerComment;
    }

    public void setSellerComment(boolean sellerComment) {
        IsSellerComment = sellerComment;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getStateStr() {
        return StateStr;
    }

    public void setStateStr(String stateStr) {
        StateStr = stateStr;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 31 fields in declaration order; a new field must be added here and in the Parcel
     * constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeInt(ShopID);
        dest.writeInt(TradeID);
        dest.writeString(Title);
        dest.writeInt(ProductClassifyID);
        dest.writeInt(ProductID);
        dest.writeString(ProductPic);
        dest.writeString(ProductTitle);
        dest.writeString(Properties);
        dest.writeDouble(Price);
        dest.writeInt(Count);
        dest.writeDouble(ExpressFee);
        dest.writeDouble(TotalFee);
        dest.writeDouble(AdjustFee);
        dest.writeDouble(PayedMoney);
        dest.writeDouble(SellerReceiveMoney);
        dest.writeString(AddTime);
        dest.writeString(ModeifiedTime);
        dest.writeString(EndTime);
        dest.writeString(ConsignTime);
        dest.writeString(ExpressCompany);
        dest.writeString(ExpressCode);
        dest.writeString(ReturnTime);
        // true goes out as the byte 1 and false as 0, and the constructor reads any nonzero byte
        // as true, so each flag survives a round trip.
        dest.writeByte((byte) (ReturnIsGot ? 1 : 0));
        dest.writeDouble(ReturnMoneyFrom);
        dest.writeString(ReturnReason);
        dest.writeDouble(ReturnMoney);
        dest.writeByte((byte) (IsBuyerComment ? 1 : 0));
        dest.writeByte((byte) (IsSellerComment ? 1 : 0));
        dest.writeInt(State);
        dest.writeString(StateStr);
    }
}
