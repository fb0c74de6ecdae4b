/*
 * Holds one trade record as plain mutable state: identifiers, timestamps, buyer and seller notes,
 * money amounts and the receiver's region and contact details. Each value sits in a private field
 * behind a matching getter and setter. Nothing here validates, converts or links the values, so
 * every field reads back exactly what was last set, or the Java default (0, 0.0 or null) if its
 * setter never ran. Unlike the Parcelable beans beside it, the class has no serialization code of
 * its own.
 */
package com.bravazo.wjhApp2.bean;

public class OrderTrade {

    /**
     * The integer identifiers ID, ShopID and BuyerID start at 0, so a stored 0 cannot be told
     * apart from one that was never set.
     */
    private int ID;
    private int ShopID;
    private String Title;
    /**
     * All three times are raw strings, and no parsing or ordering check happens here, so comparing
     * them depends on the format the caller stored.
     */
    private String AddTime;
    private String ModifiedTime;
    private String EndTime;
    private String BuyerMessage;
    private String SellerMemo;
    private int BuyerID;
    private String BuyerName;
    /**
     * Amounts are doubles, each set on its own, and the class keeps no rule tying PayedMoney,
     * SellerReceiveMoney and CommissionFee together. Binary doubles can carry rounding error: 0.1
     * + 0.2 gives 0.30000000000000004.
     */
    private double PayedMoney;
    private double SellerReceiveMoney;
    private double CommissionFee;
    private String ReceiverName;
    /**
     * The region identifiers are strings, unlike the int ID fields, so an absent value here is
     * null rather than 0.
     */
    private String ReceiverProvinceID;
    private String ReceiverCityID;
    private String ReceiverDistrictID;
    private String ReceiverTownID;
    private String ReceiverProvince;
    private String ReceiverCity;
    private String ReceiverDistrict;
    private String ReceiverTown;
    private String ReceiverAddress;
    private String ReceiverMobile;
    private String SellerName;
    private String SellerMobile;
    private String SellerAddress;
    /**
     * ReceiverFullAddress is stored separately, and no method assembles it from the province,
     * city, district, town and address fields, so it can disagree with them.
     */
    private String ReceiverFullAddress;

    public int getID() {
        return ID;
    }

    /**
     * The parameter shares the field's name, so this. is required here; without it the assignment
     * would write the parameter to itself and leave the field unchanged.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public int getShopID() {
        return ShopID;
    }

    /**
     * The field is capitalized and the parameter is not, so the bare name refers to the field.
     * Renaming the parameter to ShopID would turn this into a self-assignment that silently does
     * nothing, and the same holds for the other setters.
     */
    public void setShopID(int shopID) {
        ShopID = shopID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getModifiedTime() {
        return ModifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        ModifiedTime = modifiedTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getBuyerMessage() {
        return BuyerMessage;
    }

    public void setBuyerMessage(String buyerMessage) {
        BuyerMessage = buyerMessage;
    }

    public String getSellerMemo() {
        return SellerMemo;
    }

    public void setSellerMemo(String sellerMemo) {
        SellerMemo = sellerMemo;
    }

    public int getBuyerID() {
        return BuyerID;
    }

    public void setBuyerID(int buyerID) {
        BuyerID = buyerID;
    }

    public String getBuyerName() {
        return BuyerName;
    }

    public void setBuyerName(String buyerName) {
        BuyerName = buyerName;
    }

    /**
     * Returns 0.0 when no amount was ever set, which looks the same as a trade with a genuine zero
     * payment.
     */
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

    public double getCommissionFee() {
        return CommissionFee;
    }

    public void setCommissionFee(double commissionFee) {
        CommissionFee = commissionFee;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    public String getReceiverProvinceID() {
        return ReceiverProvinceID;
    }

    public void setReceiverProvinceID(String receiverProvinceID) {
        ReceiverProvinceID = receiverProvinceID;
    }

    public String getReceiverCityID() {
        return ReceiverCityID;
    }

    public void setReceiverCityID(String receiverCityID) {
        ReceiverCityID = receiverCityID;
    }

    public String getReceiverDistrictID() {
        return ReceiverDistrictID;
    }

    public void setReceiverDistrictID(String receiverDistrictID) {
        ReceiverDistrictID = receiverDistrictID;
    }

    public String getReceiverTownID() {
        return ReceiverTownID;
    }

    public void setReceiverTownID(String receiverTownID) {
        ReceiverTownID = receiverTownID;
    }

    public String getReceiverProvince() {
        return ReceiverProvince;
    }

    public void setReceiverProvince(String receiverProvince) {
        ReceiverProvince = receiverProvince;
    }

    public String getReceiverCity() {
        return ReceiverCity;
    }

    public void setReceiverCity(String receiverCity) {
        ReceiverCity = receiverCity;
    }

    public String getReceiverDistrict() {
        return ReceiverDistrict;
    }

    public void setReceiverDistrict(String receiverDistrict) {
        ReceiverDistrict = receiverDistrict;
    }

    public String getReceiverTown() {
        return ReceiverTown;
    }

    public void setReceiverTown(String receiverTown) {
        ReceiverTown = receiverTown;
    }

    public String getReceiverAddress() {
        return ReceiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        ReceiverAddress = receiverAddress;
    }

    public String getReceiverMobile() {
        return ReceiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        ReceiverMobile = receiverMobile;
    }

    public String getSellerName() {
        return SellerName;
    }

    public void setSellerName(String sellerName) {
        SellerName = sellerName;
    }

    public String getSellerMobile() {
        return SellerMobile;
    }

    public void setSellerMobile(String sellerMobile) {
        SellerMobile = sellerMobile;
    }

    public String getSellerAddress() {
        return SellerAddress;
    }

    public void setSellerAddress(String sellerAddress) {
        SellerAddress = sellerAddress;
    }

    public String getReceiverFullAddress() {
        return ReceiverFullAddress;
    }

    public void setReceiverFullAddress(String receiverFullAddress) {
        ReceiverFullAddress = receiverFullAddress;
    }
}
