/*
 * Carries one application record as plain fields, with a getter and setter for each; no method
 * does more than read or assign a field.
 */
package com.bravazo.wjhApp2.bean;

public class RecuritApplyMen {

    private int ID;
    /**
     * Type is a number and strType a separately stored text; setting one never updates the other.
     */
    private int Type;
    private String Title;
    private String Name;
    private String Mobile;
    private String Address;
    private String Remark;
    private String Addtime;
    private int CompanyId;
    private String strType;
    /**
     * OrderId reads 0 until setOrderId is called, as do ID and CompanyId, since all three are
     * primitive ints.
     */
    private int OrderId;

    public int getOrderId() {
        return OrderId;
    }

    /**
     * The parameter differs from the field only in case, so the unqualified assignment still
     * writes the field.
     */
    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getAddtime() {
        return Addtime;
    }

    public void setAddtime(String Addtime) {
        this.Addtime = Addtime;
    }

    public int getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(int CompanyId) {
        this.CompanyId = CompanyId;
    }

    public String getStrType() {
        return strType;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }
}
