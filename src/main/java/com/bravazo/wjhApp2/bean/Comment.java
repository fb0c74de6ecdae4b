/*
 * 一条商品评价：商品、订单和买家 id，买家名称，四个整数评分，添加时间，评价内容，回复，以及汇总评分的文字形式。所有成员都是普通的 getter 和
 * setter，不做校验，也没有字段之间的推导。
 */
package com.bravazo.wjhApp2.bean;

/**
 * 商品评价：
 */
public class Comment {
    private int ProductID;
    private int OrderID;
    private int BuyerID;
    private String BuyerName;
    /**
     * Summary, Same, Attitude and DeliverSpeed are plain ints with no range check. SummaryStr is
     * stored separately and is not derived from Summary.
     */
    private int Summary;
    private int Same;
    private int Attitude;
    private int DeliverSpeed;
    /**
     * AddTime is kept as a String and is never parsed into a date here.
     */
    private String AddTime;
    private String Content;
    /**
     * Reply and Content stay null until set, so any caller that displays them has to handle null.
     */
    private String Reply;
    private String SummaryStr;

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int productID) {
        ProductID = productID;
    }

    public int getOrderID() {
        return OrderID;
    }

    public void setOrderID(int orderID) {
        OrderID = orderID;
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

    public int getSummary() {
        return Summary;
    }

    public void setSummary(int summary) {
        Summary = summary;
    }

    public int getSame() {
        return Same;
    }

    public void setSame(int same) {
        Same = same;
    }

    public int getAttitude() {
        return Attitude;
    }

    public void setAttitude(int attitude) {
        Attitude = attitude;
    }

    public int getDeliverSpeed() {
        return DeliverSpeed;
    }

    public void setDeliverSpeed(int deliverSpeed) {
        DeliverSpeed = deliverSpeed;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getReply() {
        return Reply;
    }

    public void setReply(String reply) {
        Reply = reply;
    }

    public String getSummaryStr() {
        return SummaryStr;
    }

    public void setSummaryStr(String summaryStr) {
        SummaryStr = summaryStr;
    }
}
