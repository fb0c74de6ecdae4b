/*
 * Carries one recruitment record as plain fields, with a getter and setter for each and no logic
 * of its own.
 */
package com.bravazo.wjhApp2.bean;

public class Recurit {

    /**
     * All int fields, ID, Type, CompanyId, UserId and Status, read 0 until set, and every String
     * reads null.
     */
    private int ID;
    private String Title;
    private String Title2;
    private int Type;
    private int CompanyId;
    private int UserId;
    private String Content;
    /**
     * Addtime is kept as the String it was set to; nothing here parses or formats it.
     */
    private String Addtime;
    /**
     * Status and Type are numeric codes held beside the text fields strStatus and strType. No code
     * here maps a code to its text, so each setter changes only its own field.
     */
    private int Status;
    private String strStatus;
    private String strType;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getTitle2() {
        return Title2;
    }

    public void setTitle2(String Title2) {
        this.Title2 = Title2;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public int getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(int CompanyId) {
        this.CompanyId = CompanyId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getAddtime() {
        return Addtime;
    }

    public void setAddtime(String Addtime) {
        this.Addtime = Addtime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getStrStatus() {
        return strStatus;
    }

    public void setStrStatus(String strStatus) {
        this.strStatus = strStatus;
    }

    public String getStrType() {
        return strType;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }
}
