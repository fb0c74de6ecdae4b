/*
 * 一条已绑定设备的记录：数字 id、公司 id 和用户 id，UUID 字符串，Handler 字符串，添加时间和名称。只有普通的访问方法，不做校验；未赋值时 int 字段为 0，字符串为
 * null。
 */
package com.bravazo.wjhApp2.bean;

/**
 * 绑定的wifi设备
 */

public class DeviceBase{

    private int ID;
    private int CompanyID;
    /**
     * UUID is kept as text rather than as java.util.UUID, so its format is never checked.
     */
    private String UUID;
    private int UserID;
    /**
     * Handler is a plain String field here, not an android.os.Handler.
     */
    private String Handler;
    private String AddTime;
    private String Name;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(int CompanyID) {
        this.CompanyID = CompanyID;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    public String getHandler() {
        return Handler;
    }

    public void setHandler(String Handler) {
        this.Handler = Handler;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
