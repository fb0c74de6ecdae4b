/*
 * 申请表第一页的数据：联系人姓名和手机号，以 KeyValuePair 表示的省、市、区、街道选择，以及自由填写的详细地址。它继承
 * PageDatas，可用在任何需要该类型的地方；这里的字段只做存取，从不校验。
 */
package com.bravazo.wjhApp2.bean;

//申个请第一页面数据
public class DeclarePage1Data extends PageDatas{
    // 报修地址
    private String userName;
    private String mobile;
    /**
     * Each selection stays null until it is set. No code here ties a city to its province or a
     * street to its district, so changing one does not clear the others.
     */
    private KeyValuePair selectedProvince;
    private KeyValuePair selectedCity;
    private KeyValuePair selectedDistrict;
    private KeyValuePair selectedStreet;
    private String detailAddr;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public KeyValuePair getSelectedProvince() {
        return selectedProvince;
    }

    public void setSelectedProvince(KeyValuePair selectedProvince) {
        this.selectedProvince = selectedProvince;
    }

    public KeyValuePair getSelectedCity() {
        return selectedCity;
    }

    public void setSelectedCity(KeyValuePair selectedCity) {
        this.selectedCity = selectedCity;
    }

    public KeyValuePair getSelectedDistrict() {
        return selectedDistrict;
    }

    public void setSelectedDistrict(KeyValuePair selectedDistrict) {
        this.selectedDistrict = selectedDistrict;
    }

    public KeyValuePair getSelectedStreet() {
        return selectedStreet;
    }

    public void setSelectedStreet(KeyValuePair selectedStreet) {
        this.selectedStreet = selectedStreet;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public void setDetailAddr(String detailAddr) {
        this.detailAddr = detailAddr;
    }
}
