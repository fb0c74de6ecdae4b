/*
 * Holds four strings, ShowName, CompanyName, ID and Mobile, behind plain getters and setters with
 * no other logic.
 */
package com.bravazo.wjhApp2.bean;

/**
 * The field names match the keys of the JSON sample below, case included, and every value is held
 * as a String.
 */
public class WhjNetInfo {

    /**
     * {"ID":0,"CompanyName":"","ShowName":"厂家直发","Mobile":""}
     */


    private String ShowName;

    private String CompanyName;

    private String ID;

    private String Mobile;

    public String getShowName() {
        return ShowName;
    }

    public void setShowName(String showName) {
        ShowName = showName;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }
}
