/*
 * Describes one work order as a Serializable bean: boxed fields with a getter and setter each, two
 * methods that turn fields into display text, and a nested holder of numeric state codes. The
 * Integer, Double and Boolean fields are boxed, so any of them may be null until set, unlike the
 * primitive productCount. getRepairType reads IsFree, and getPriceStr reads IsFree, PayMoney,
 * PayMoneyIncept and PriceAdvice, so those fields must be filled before either method is called.
 * The StateType codes are Integers, the same type as State.
 */
package com.bravazo.wjhApp2.bean;

import java.io.Serializable;

/**
 * 工单类
 */
public class Task implements Serializable {
    /**
     * serialVersionUID is pinned at 1. When older saved data is read, a newly added field takes
     * its default value, while a field whose type has changed makes the read fail.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Boxed fields such as this Integer hold null until set; unboxing a null one throws
     * NullPointerException.
     */
    private Integer ID;                     //工单ID

    private Integer FromUserID;             //消息发送者ID
    private String FromUserName;            //消息发送者
    private Integer FromUserType;           //消息发送者类型
    private String FromUserPhone;           //客户运维的电话

    private Integer ToUserID;               //消息接收者ID
    private String ToUserName;              //消息接收者
    private String Title_Incept;            //接单方标题
    private String BuyerPhone;              //买家手机
    private String BuyerTel_Incept;         //买家固话
    private String BuyerFullAddress_Incept; //买家地址(编辑的)
    /**
     * IsFree is unboxed by getRepairType and getPriceStr, so it must be non-null before either is
     * called.
     */
    private Boolean IsFree;                 //免费与收费(保内、保外)
    private String BuyerProvince;           //省
    private String BuyerCity;               //市
    private String BuyerDistrict;           //区
    private String BuyerTown;               //街道
    private String BuyerAddress;            //详细地址

    /**
     * Price, PriceAdvice, PayMoney and PayMoneyIncept are separate Doubles; getPriceStr uses
     * IsFree and PayMoney to choose between PayMoneyIncept and PriceAdvice.
     */
    private Double Price;                    //浴九返现
    private Double PriceAdvice;            //商家给出的浴九返现(仅仅建议)
    private Double PayMoney;                //收费价格
    private Double PayMoneyIncept;         //收费价格
    private Boolean IsPayOnline;            //是否在线支付
    private String Postscript;              //备注
    private String WaiterName;              //服务人员(名称或手机号)
    private String RefuseRemark;            //拒单备注
    private String FinishRemark;            //完成备注
    private String FinishVoucher;           //凭单
    private String BacktrackRemark;         //返单备注
    private String UnfinishedRemark;        //未完成备注
    private String BuyerCommentStr;         //评价
    private String ToTo;              //系统指示备注
    private Double AddMoney;                //服务人员加收钱
    private String AddMoneyReason;          //加收钱的原因

    /**
     * Times stay as the Strings they were set to; nothing here parses them.
     */
    private String BuyTimeStr;              // 购买时间
    private String ExpectantTimeStr;        // 期望上门时间

    private String ServiceClassify;         //服务种类（家政品牌）
    private String ProductBreed;            //产品品牌
    private String ProductBreedID;         //产品品牌ID
    private String ProductClassify;         //产品分类(描述)
    /**
     * The two classification IDs are Strings held beside the descriptive ProductClassify text;
     * setting one leaves the others unchanged.
     */
    private String ProductClassify1ID;     //产品分类ID1
    private String ProductClassify2ID;     //产品分类ID2
    private String Payment;                 //付款方式
    /**
     * State is a boxed Integer, the same type as the StateType constants; StateStr is stored
     * separately and is not derived from it.
     */
    private Integer State;                    //订单状态
    private String BuyerName;               //购买人
    private String StateStr;                //服务状态
    private String AddTime;                 //创建时间


    private String ProductType;//产品型号
    /**
     * The buyer region IDs sit beside BuyerProvince through BuyerTown as separate Strings; no code
     * here keeps an ID matched to its name.
     */
    private String BuyerProvinceID;
    private String BuyerCityID;
    private String BuyerDistrictID;
    private String BuyerTownID;

    /**
     * These accessors come before the PayMoney2 declaration; Java lets a method refer to a field
     * declared later in the class body.
     */
    public Double getPayMoney2() {
        return PayMoney2;
    }

    public void setPayMoney2(Double payMoney2) {
        PayMoney2 = payMoney2;
    }

    /**
     * PayMoney2 is another Double, kept apart from PayMoney and PayMoneyIncept; getPriceStr does
     * not read it.
     */
    private Double PayMoney2;

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    /**
     * productCount is a primitive int, unlike the boxed fields, so it reads 0 rather than null
     * until set.
     */
    private int productCount;


    private String OrderNumber;             //订单编号
    private String BarCode;                 //规格型号 条形码
    private String BrokenDescription;       //故障描述

    public String getProductBreedID() {
        return ProductBreedID;
    }

    public void setProductBreedID(String productBreedID) {
        ProductBreedID = productBreedID;
    }

    public String getProductClassify1ID() {
        return ProductClassify1ID;
    }

    public void setProductClassify1ID(String productClassify1ID) {
        ProductClassify1ID = productClassify1ID;
    }

    public String getProductClassify2ID() {
        return ProductClassify2ID;
    }

    public void setProductClassify2ID(String productClassify2ID) {
        ProductClassify2ID = productClassify2ID;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public Integer getFromUserID() {
        return FromUserID;
    }

    public void setFromUserID(Integer fromUserID) {
        FromUserID = fromUserID;
    }

    public String getFromUserName() {
        return FromUserName;
    }

    public void setFromUserName(String fromUserName) {
        FromUserName = fromUserName;
    }

    public Integer getFromUserType() {
        return FromUserType;
    }

    public void setFromUserType(Integer fromUserType) {
        FromUserType = fromUserType;
    }

    public Integer getToUserID() {
        return ToUserID;
    }

    public void setToUserID(Integer toUserID) {
        ToUserID = toUserID;
    }

    public String getToUserName() {
        return ToUserName;
    }

    public void setToUserName(String toUserName) {
        ToUserName = toUserName;
    }

    public String getTitle_Incept() {
        return Title_Incept;
    }

    public void setTitle_Incept(String title_Incept) {
        Title_Incept = title_Incept;
    }

    public String getBuyerPhone() {
        return BuyerPhone;
    }

    public void setBuyerPhone(String buyerPhone) {
        BuyerPhone = buyerPhone;
    }

    public String getBuyerTel_Incept() {
        return BuyerTel_Incept;
    }

    public void setBuyerTel_Incept(String buyerTel_Incept) {
        BuyerTel_Incept = buyerTel_Incept;
    }

    public String getBuyerFullAddress_Incept() {
        return BuyerFullAddress_Incept;
    }

    public void setBuyerFullAddress_Incept(String buyerFullAddress_Incept) {
        BuyerFullAddress_Incept = buyerFullAddress_Incept;
    }

    public Boolean getIsFree() {
        return IsFree;
    }

    public void setIsFree(Boolean isFree) {
        IsFree = isFree;
    }

    public String getBuyerProvince() {
        return BuyerProvince;
    }

    public void setBuyerProvince(String buyerProvince) {
        BuyerProvince = buyerProvince;
    }

    public String getBuyerCity() {
        return BuyerCity;
    }

    public void setBuyerCity(String buyerCity) {
        BuyerCity = buyerCity;
    }

    public String getBuyerDistrict() {
        return BuyerDistrict;
    }

    public void setBuyerDistrict(String buyerDistrict) {
        BuyerDistrict = buyerDistrict;
    }

    public String getBuyerTown() {
        return BuyerTown;
    }

    public void setBuyerTown(String buyerTown) {
        BuyerTown = buyerTown;
    }

    public String getBuyerAddress() {
        return BuyerAddress;
    }

    public void setBuyerAddress(String buyerAddress) {
        BuyerAddress = buyerAddress;
    }

    public Double getPrice() {
        return Price;
    }

    public void setPrice(Double price) {
        Price = price;
    }

    public Double getPriceAdvice() {
        return PriceAdvice;
    }

    public void setPriceAdvice(Double priceAdvice) {
        PriceAdvice = priceAdvice;
    }

    public Double getPayMoney() {
        return PayMoney;
    }

    public void setPayMoney(Double payMoney) {
        PayMoney = payMoney;
    }

    public Double getPayMoneyIncept() {
        return PayMoneyIncept;
    }

    public void setPayMoneyIncept(Double payMoneyIncept) {
        PayMoneyIncept = payMoneyIncept;
    }

    public Boolean getIsPayOnline() {
        return IsPayOnline;
    }

    public void setIsPayOnline(Boolean isPayOnline) {
        IsPayOnline = isPayOnline;
    }

    public String getPostscript() {
        return Postscript;
    }

    public void setPostscript(String postscript) {
        Postscript = postscript;
    }

    public String getWaiterName() {
        return WaiterName;
    }

    public void setWaiterName(String waiterName) {
        WaiterName = waiterName;
    }

    public String getRefuseRemark() {
        return RefuseRemark;
    }

    public void setRefuseRemark(String refuseRemark) {
        RefuseRemark = refuseRemark;
    }

    public String getFinishRemark() {
        return FinishRemark;
    }

    public void setFinishRemark(String finishRemark) {
        FinishRemark = finishRemark;
    }

    public String getFinishVoucher() {
        return FinishVoucher;
    }

    public void setFinishVoucher(String finishVoucher) {
        FinishVoucher = finishVoucher;
    }

    public String getBacktrackRemark() {
        return BacktrackRemark;
    }

    public void setBacktrackRemark(String backtrackRemark) {
        BacktrackRemark = backtrackRemark;
    }

    public String getUnfinishedRemark() {
        return UnfinishedRemark;
    }

    public void setUnfinishedRemark(String unfinishedRemark) {
        UnfinishedRemark = unfinishedRemark;
    }

    public String getBuyerCommentStr() {
        return BuyerCommentStr;
    }

    public void setBuyerCommentStr(String buyerCommentStr) {
        BuyerCommentStr = buyerCommentStr;
    }

    public String getToTo() {
        return ToTo;
    }

    public void setToTo(String toTo) {
        ToTo = toTo;
    }

    public Double getAddMoney() {
        return AddMoney;
    }

    public void setAddMoney(Double addMoney) {
        AddMoney = addMoney;
    }

    public String getAddMoneyReason() {
        return AddMoneyReason;
    }

    public void setAddMoneyReason(String addMoneyReason) {
        AddMoneyReason = addMoneyReason;
    }

    public String getBuyTimeStr() {
        return BuyTimeStr;
    }

    public void setBuyTimeStr(String buyTimeStr) {
        BuyTimeStr = buyTimeStr;
    }

    public String getExpectantTimeStr() {
        return ExpectantTimeStr;
    }

    public void setExpectantTimeStr(String expectantTimeStr) {
        ExpectantTimeStr = expectantTimeStr;
    }

    public String getServiceClassify() {
        return ServiceClassify;
    }

    public void setServiceClassify(String serviceClassify) {
        ServiceClassify = serviceClassify;
    }

    public String getProductBreed() {
        return ProductBreed;
    }

    public void setProductBreed(String productBreed) {
        ProductBreed = productBreed;
    }

    public String getProductClassify() {
        return ProductClassify;
    }

    public void setProductClassify(String productClassify) {
        ProductClassify = productClassify;
    }

    public String getPayment() {
        return Payment;
    }

    public void setPayment(String payment) {
        Payment = payment;
    }

    public Integer getState() {
        return State;
    }

    public void setState(Integer state) {
        State = state;
    }

    public String getBuyerName() {
        return BuyerName;
    }

    public void setBuyerName(String buyerName) {
        BuyerName = buyerName;
    }

    public String getStateStr() {
        return StateStr;
    }

    public void setStateStr(String stateStr) {
        StateStr = stateStr;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getProductType()//产品型号
    {
        return ProductType;
    }

    public void setProductType(String productType)//产品型号
    {
        ProductType = productType;
    }

    /**
     * Unboxes IsFree. True gives the in-warranty label and false the out-of-warranty label; a null
     * IsFree throws NullPointerException.
     */
    public String getRepairType() {
        return this.getIsFree() ? "保内" : "保外";
    }

    /**
     * Shows PayMoneyIncept when the order is free or PayMoney is above 0, and otherwise
     * PriceAdvice, each followed by a space and 元. Because || short-circuits, PayMoney is unboxed
     * only when IsFree is false. Examples: IsFree false, PayMoney 30.0 and PayMoneyIncept 25.0
     * give "25.0 元"; IsFree false, PayMoney 0.0 and PriceAdvice 12.5 give "12.5 元". A null amount
     * on the chosen branch prints as "null" through string concatenation.
     */
    public String getPriceStr() {
        return this.getIsFree() || (this.getPayMoney() > 0) ? (getPayMoneyIncept() + " 元") : (getPriceAdvice() + " 元");
    }

    /**
     * Holds the state codes as static Integer fields. Static fields belong to the class, so they
     * are never written when a Task or a StateType instance is serialized.
     */
    public static class StateType implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * ALL is -1, so it is distinct from every other code here, all of which are positive: 4,
         * 5, 10 and 22.
         */
        public static Integer ALL = -1;                 // 全部
        public static Integer DJS = 4;                  // 待接受
        public static Integer DWC = 5;                  // 待完成
        public static Integer DQR = 10;                 // 待确认
        public static Integer KQD = 22;                 // 可抢单
    }

    public String getFromUserPhone() {
        return FromUserPhone;
    }

    public void setFromUserPhone(String fromUserPhone) {
        FromUserPhone = fromUserPhone;
    }

    /**
     * BarCode, OrderNumber and BrokenDescription accessors pass Strings through unchanged.
     */
    public String getBarCode() {
        return BarCode;
    }

    public void setBarCode(String barCode) {
        BarCode = barCode;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public String getBrokenDescription() {
        return BrokenDescription;
    }

    public void setBrokenDescription(String brokenDescription) {
        BrokenDescription = brokenDescription;
    }

    /**
     * The region-ID accessors pass Strings through unchanged; they neither look up nor check the
     * matching region names.
     */
    public String getBuyerProvinceID() {
        return BuyerProvinceID;
    }

    public void setBuyerProvinceID(String buyerProvinceID) {
        BuyerProvinceID = buyerProvinceID;
    }

    public String getBuyerCityID() {
        return BuyerCityID;
    }

    public void setBuyerCityID(String buyerCityID) {
        BuyerCityID = buyerCityID;
    }

    public String getBuyerDistrictID() {
        return BuyerDistrictID;
    }

    public void setBuyerDistrictID(String buyerDistrictID) {
        BuyerDistrictID = buyerDistrictID;
    }

    public String getBuyerTownID() {
        return BuyerTownID;
    }

    public void setBuyerTownID(String buyerTownID) {
        BuyerTownID = buyerTownID;
    }

}
