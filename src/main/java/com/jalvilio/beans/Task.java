/*
 * Serializable bean for one task record: product and category IDs, the users it passes between,
 * buyer contact and address data, money amounts, remarks, times kept as strings, and a numeric
 * State code. Most fields use wrapper types, so they stay null until a setter runs; only
 * productCount is primitive. The nested StateType class names State codes, getRepairType turns
 * IsFree into a label, and getPriceStr picks which amount to display.
 */
package com.jalvilio.beans;

import java.io.Serializable;

public class Task implements Serializable {

	/**
	 * Fixed at 1L, so Java serialization still reads streams written before fields were added or
	 * removed; changing it makes those older streams unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int defaults to 0, unlike the wrapper fields below, so an unset count cannot be
	 * told apart from zero.
	 */
	private int productCount; // 产品数量

	public Double getPayMoney2() {
		return PayMoney2;
	}

	public void setPayMoney2(Double payMoney2) {
		PayMoney2 = payMoney2;
	}

	/**
	 * Kept apart from PayMoney; getPriceStr does not read it.
	 */
	private Double PayMoney2;

	public int getProductCount() {
		return productCount;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	/**
	 * Integer codes meant to be compared with the Integer State field; between two Integer
	 * objects, equals compares values while == compares references. ALL is -1, outside the other
	 * codes, so it can stand for no state filter.
	 */
	public static class StateType implements Serializable {
		private static final long serialVersionUID = 1L;
		public static Integer ALL = -1; // 全部
		public static Integer DJS = 4;
		public static Integer DWC = 5;
		public static Integer DQR = 10;
		public static Integer KQD = 22;
	}

	private String ProductBreedID; // 产品品类ID

	public String getProductBreedID() {
		return ProductBreedID;
	}

	public void setProductBreedID(String productBreedID) {
		this.ProductBreedID = productBreedID;
	}

	private String ProductClassify1ID; // 产品一级分类ID

	public String getProductClassify1ID() {
		return ProductClassify1ID;
	}

	public void setProductClassify1ID(String productClassify1ID) {
		this.ProductClassify1ID = productClassify1ID;
	}

	private String ProductClassify2ID; // 产品二级分类ID

	public String getProductClassify2ID() {
		return ProductClassify2ID;
	}

	public void setProductClassify2ID(String productClassify2ID) {
		this.ProductClassify2ID = productClassify2ID;
	}

	private Integer ID; // ID

	public Integer getID() {
		return ID;
	}

	public void setID(Integer iD) {
		this.ID = iD;
	}

	private Integer FromUserID; // 派单给

	public Integer getFromUserID() {
		return FromUserID;
	}

	public void setFromUserID(Integer fromUserID) {
		FromUserID = fromUserID;
	}

	private String FromUserName; // 派单给名称

	public String getFromUserName() {
		return FromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.FromUserName = fromUserName;
	}

	private Integer FromUserType; // 派单给类型

	public Integer getFromUserType() {
		return FromUserType;
	}

	public void setFromUserType(Integer fromUserType) {
		this.FromUserType = fromUserType;
	}

	private Integer ToUserID; // 派给谁

	public Integer getToUserID() {
		return ToUserID;
	}

	public void setToUserID(Integer toUserID) {
		this.ToUserID = toUserID;
	}

	private String ToUserName; // 派给谁名称

	public String getToUserName() {
		return ToUserName;
	}

	public void setToUserName(String toUserName) {
		this.ToUserName = toUserName;
	}

	private String Title_Incept; // 标题

	public String getTitle_Incept() {
		return Title_Incept;
	}

	public void setTitle_Incept(String title_Incept) {
		this.Title_Incept = title_Incept;
	}

	private String BuyerPhone; // 报修人电话

	public String getBuyerPhone() {
		return BuyerPhone;
	}

	/**
	 * The property is named BuyerPhone without the _Incept suffix that the neighbouring buyer
	 * fields carry, though the parameter keeps it.
	 */
	public void setBuyerPhone(String buyerPhone_Incept) {
		this.BuyerPhone = buyerPhone_Incept;
	}

	private String BuyerTel_Incept; // 报修人座机

	public String getBuyerTel_Incept() {
		return BuyerTel_Incept;
	}

	public void setBuyerTel_Incept(String buyerTel_Incept) {
		this.BuyerTel_Incept = buyerTel_Incept;
	}

	private String BuyerFullAddress_Incept; // 报修人地址

	public String getBuyerFullAddress_Incept() {
		return BuyerFullAddress_Incept;
	}

	public void setBuyerFullAddress_Incept(String buyerFullAddress_Incept) {
		this.BuyerFullAddress_Incept = buyerFullAddress_Incept;
	}

	private Boolean IsFree; // 是否免费

	public Boolean getIsFree() {
		return IsFree;
	}

	public void setIsFree(Boolean isFree) {
		this.IsFree = isFree;
	}

	private String BuyerProvince; // 报修省

	public String getBuyerProvince() {
		return BuyerProvince;
	}

	public void setBuyerProvince(String buyerProvince) {
		this.BuyerProvince = buyerProvince;
	}

	private String BuyerCity; // 报修地级

	public String getBuyerCity() {
		return BuyerCity;
	}

	public void setBuyerCity(String buyerCity) {
		this.BuyerCity = buyerCity;
	}

	private String BuyerDistrict; // 报修县级

	public String getBuyerDistrict() {
		return BuyerDistrict;
	}

	public void setBuyerDistrict(String buyerDistrict) {
		this.BuyerDistrict = buyerDistrict;
	}

	private String BuyerTown; // 报修乡镇|街道

	public String getBuyerTown() {
		return BuyerTown;
	}

	public void setBuyerTown(String buyerTown) {
		this.BuyerTown = buyerTown;
	}

	private String BuyerAddress; // 报修详址

	public String getBuyerAddress() {
		return BuyerAddress;
	}

	public void setBuyerAddress(String buyerAddress) {
		this.BuyerAddress = buyerAddress;
	}

	/**
	 * Amounts are nullable Doubles in binary floating point, so a value such as 0.1 is stored only
	 * approximately.
	 */
	private Double Price; // 服务报价

	public Double getPrice() {
		return Price;
	}

	public void setPrice(Double price) {
		this.Price = price;
	}

	private Double PriceAdvice; // 服务建议报价

	public Double getPriceAdvice() {
		return PriceAdvice;
	}

	public void setPriceAdvice(Double priceAdvice) {
		this.PriceAdvice = priceAdvice;
	}

	private Double PayMoney; // 用户支付金额

	public Double getPayMoney() {
		return PayMoney;
	}

	public void setPayMoney(Double payMoney) {
		this.PayMoney = payMoney;
	}

	private Double PayMoneyIncept; // 用户支付金额接收

	public Double getPayMoneyIncept() {
		return PayMoneyIncept;
	}

	public void setPayMoneyIncept(Double payMoneyIncept) {
		this.PayMoneyIncept = payMoneyIncept;
	}

	private Boolean IsPayOnline; // 是否线上支付

	public Boolean getIsPayOnline() {
		return IsPayOnline;
	}

	public void setIsPayOnline(Boolean isPayOnline) {
		this.IsPayOnline = isPayOnline;
	}

	private String Postscript; // 备注

	public String getPostscript() {
		return Postscript;
	}

	public void setPostscript(String postscript) {
		this.Postscript = postscript;
	}

	private String WaiterName; // 服务工人名

	public String getWaiterName() {
		return WaiterName;
	}

	public void setWaiterName(String waiterName) {
		this.WaiterName = waiterName;
	}

	private String RefuseRemark; // 拒绝接单原因

	public String getRefuseRemark() {
		return RefuseRemark;
	}

	public void setRefuseRemark(String refuseRemark) {
		this.RefuseRemark = refuseRemark;
	}

	private String FinishRemark; // 完成备注

	public String getFinishRemark() {
		return FinishRemark;
	}

	public void setFinishRemark(String finishRemark) {
		this.FinishRemark = finishRemark;
	}

	private String FinishVoucher; // 完成凭证

	public String getFinishVoucher() {
		return FinishVoucher;
	}

	public void setFinishVoucher(String finishVoucher) {
		this.FinishVoucher = finishVoucher;
	}

	private String BacktrackRemark; // 回访备注

	public String getBacktrackRemark() {
		return BacktrackRemark;
	}

	public void setBacktrackRemark(String backtrackRemark) {
		this.BacktrackRemark = backtrackRemark;
	}

	private String UnfinishedRemark; // 未完成原因

	public String getUnfinishedRemark() {
		return UnfinishedRemark;
	}

	public void setUnfinishedRemark(String unfinishedRemark) {
		this.UnfinishedRemark = unfinishedRemark;
	}

	private String BuyerCommentStr; // 故障详细描述

	public String getBuyerCommentStr() {
		return BuyerCommentStr;
	}

	public void setBuyerCommentStr(String buyerCommentStr) {
		this.BuyerCommentStr = buyerCommentStr;
	}

	private String ToTo; // "方式 0#接单者账号"

	public String getToTo() {
		return ToTo;
	}

	public void setToTo(String toTo) {
		this.ToTo = toTo;
	}

	private Double AddMoney; // 加收费用

	public Double getAddMoney() {
		return AddMoney;
	}

	public void setAddMoney(Double addMoney) {
		this.AddMoney = addMoney;
	}

	private String AddMoneyReason; // 加收原因

	public String getAddMoneyReason() {
		return AddMoneyReason;
	}

	public void setAddMoneyReason(String addMoneyReason) {
		this.AddMoneyReason = addMoneyReason;
	}

	/**
	 * Times stay as text; nothing in this class parses or checks them.
	 */
	private String BuyTimeStr; // 用户接收时间

	public String getBuyTimeStr() {
		return BuyTimeStr;
	}

	public void setBuyTimeStr(String buyTimeStr) {
		this.BuyTimeStr = buyTimeStr;
	}

	private String ExpectantTimeStr; // 期望服务日期

	public String getExpectantTimeStr() {
		return ExpectantTimeStr;
	}

	public void setExpectantTimeStr(String expectantTimeStr) {
		this.ExpectantTimeStr = expectantTimeStr;
	}

	private String ServiceClassify;

	public String getServiceClassify() {
		return ServiceClassify;
	}

	public void setServiceClassify(String serviceClassify) {
		this.ServiceClassify = serviceClassify;
	}

	private String ProductBreed; // 产品品类(特指电器)

	public String getProductBreed() {
		return ProductBreed;
	}

	public void setProductBreed(String productBreed) {
		this.ProductBreed = productBreed;
	}

	private String ProductClassify; // 产品分类

	public String getProductClassify() {
		return ProductClassify;
	}

	public void setProductClassify(String productClassify) {
		this.ProductClassify = productClassify;
	}

	private String Payment; // 支付凭证

	public String getPayment() {
		return Payment;
	}

	public void setPayment(String payment) {
		this.Payment = payment;
	}

	private Integer State; // 维修状态

	public Integer getState() {
		return State;
	}

	public void setState(Integer state) {
		this.State = state;
	}

	private String BuyerName; // 买家会员名

	public String getBuyerName() {
		return BuyerName;
	}

	public void setBuyerName(String buyerName) {
		this.BuyerName = buyerName;
	}

	/**
	 * Set on its own; nothing here keeps it in step with State.
	 */
	private String StateStr; // 状态中文描述

	public String getStateStr() {
		return StateStr;
	}

	public void setStateStr(String stateStr) {
		this.StateStr = stateStr;
	}

	private String AddTime; // 用户派单时间

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		this.AddTime = addTime;
	}

	private String ProductType; // 故障类型

	public String getProductType() {
		return ProductType;
	}

	public void setProductType(String productType) {
		this.ProductType = productType;
	}

	/**
	 * Unboxes IsFree, so it must be set first: a null IsFree throws NullPointerException. true
	 * gives "保内", false gives "保外".
	 */
	public String getRepairType() {
		return getIsFree() ? "保内" : "保外";
	}

	/**
	 * IsFree must be non-null, and PayMoney must be non-null whenever IsFree is false, since both
	 * are unboxed; the || skips the PayMoney check when IsFree is true. Example: IsFree false,
	 * PayMoney 0.0, PriceAdvice 80.0 gives "80.0 元"; IsFree true with PayMoneyIncept 120.0 gives
	 * "120.0 元". If the chosen amount is null, string concatenation yields "null 元".
	 */
	public String getPriceStr() {
		return (IsFree || getPayMoney() > 0 ? getPayMoneyIncept() : getPriceAdvice()) + " 元";
	}

	private String FromUserPhone;

	public String getFromUserPhone() {
		return this.FromUserPhone;
	}

	public void setFromUserPhone(String fromUserPhone) {
		this.FromUserPhone = fromUserPhone;
	}

	private String BarCode; // 条形码

	public String getBarCode() {
		return BarCode;
	}

	public void setBarCode(String barCode) {
		this.BarCode = barCode;
	}

	private String OrderNumber; // 外部订单号

	public String getOrderNumber() {
		return OrderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		OrderNumber = orderNumber;
	}

	private String BrokenDescription; // 故障描述

	public String getBrokenDescription() {
		return BrokenDescription;
	}

	public void setBrokenDescription(String brokenDescription) {
		BrokenDescription = brokenDescription;
	}

	/**
	 * These ID fields run parallel to the named address fields above; a setter on one does not
	 * update the other.
	 */
	private String BuyerProvinceID; // 报修省

	public String getBuyerProvinceID() {
		return BuyerProvinceID;
	}

	public void setBuyerProvinceID(String buyerProvinceID) {
		BuyerProvinceID = buyerProvinceID;
	}

	private String BuyerCityID; // 报修地级

	public String getBuyerCityID() {
		return BuyerCityID;
	}

	public void setBuyerCityID(String buyerCityID) {
		BuyerCityID = buyerCityID;
	}

	private String BuyerDistrictID; // 报修县级

	public String getBuyerDistrictID() {
		return BuyerDistrictID;
	}

	public void setBuyerDistrictID(String buyerDistrictID) {
		BuyerDistrictID = buyerDistrictID;
	}

	private String BuyerTownID; // 报修乡镇|街道

	public String getBuyerTownID() {
		return BuyerTownID;
	}

	public void setBuyerTownID(String buyerTownID) {
		BuyerTownID = buyerTownID;
	}
}
