/*
 * 报修选择的一个子集：省、市、区、街道、产品属性和服务管家，每项都是 KeyValuePair。它与 DeclarePage1Data、DeclarePage2Data 和
 * DeclarePage3Data 有重叠字段，但属于独立的 PageDatas 子类，所以同时使用时需要手动在对象之间复制值。
 */
package com.bravazo.wjhApp2.bean;

public class DeclarePartData extends PageDatas {
    /**
     * All six fields start null, and nothing here checks that the selections agree with each
     * other.
     */
    private KeyValuePair selectedProvince;
    private KeyValuePair selectedCity;
    private KeyValuePair selectedDistrict;  //选择报修区域 区
    private KeyValuePair selectedStreet;      //选择报修区域 街道
    private KeyValuePair selectedProperty;  //选择产品属性
    private KeyValuePair selectedService;   //选择服务管家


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

    public KeyValuePair getSelectedProperty() {
        return selectedProperty;
    }

    public void setSelectedProperty(KeyValuePair selectedProperty) {
        this.selectedProperty = selectedProperty;
    }

    public KeyValuePair getSelectedService() {
        return selectedService;
    }

    public void setSelectedService(KeyValuePair selectedService) {
        this.selectedService = selectedService;
    }
}
