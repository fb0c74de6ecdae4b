/*
 * 第二页的产品数据：产品属性、大类和小类三个 KeyValuePair 选择，以及字符串形式的产品型号、数量和购买时间。作为 PageDatas 的子类，它可以和其他页面对象放在一起处理。
 */
package com.bravazo.wjhApp2.bean;

public class DeclarePage2Data extends PageDatas{
    // 产品信息
    private KeyValuePair selectedProperty;//选择的产品属性
    private KeyValuePair selectedBigClassfy;
    private KeyValuePair selectedSmallClassfy;
    private String proType;
    /**
     * The count is kept as text, so callers must parse it before doing arithmetic and must handle
     * non-numeric input.
     */
    private String proCount;
    /**
     * BuyTime is likewise an unparsed string, and no date format is checked.
     */
    private String BuyTime;

    public KeyValuePair getSelectedProperty() {
        return selectedProperty;
    }

    public void setSelectedProperty(KeyValuePair selectedProperty) {
        this.selectedProperty = selectedProperty;
    }

    public KeyValuePair getSelectedBigClassfy() {
        return selectedBigClassfy;
    }

    public void setSelectedBigClassfy(KeyValuePair selectedBigClassfy) {
        this.selectedBigClassfy = selectedBigClassfy;
    }

    public KeyValuePair getSelectedSmallClassfy() {
        return selectedSmallClassfy;
    }

    public void setSelectedSmallClassfy(KeyValuePair selectedSmallClassfy) {
        this.selectedSmallClassfy = selectedSmallClassfy;
    }

    public String getProType() {
        return proType;
    }

    public void setProType(String proType) {
        this.proType = proType;
    }

    public String getProCount() {
        return proCount;
    }

    public void setProCount(String proCount) {
        this.proCount = proCount;
    }

    public String getBuyTime() {
        return BuyTime;
    }

    public void setBuyTime(String buyTime) {
        BuyTime = buyTime;
    }
}
