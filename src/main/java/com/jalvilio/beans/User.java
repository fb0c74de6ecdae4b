/*
 * Holds a user's profile together with the login name, password and logged-in flag. It is a plain
 * bean with no logic beyond getters and setters. Several fields, such as Head, Province, City,
 * District, Town, ValidMobile, UserType and MasterName, have only a setter, so this class never
 * returns them.
 */
package com.jalvilio.beans;

import java.io.Serializable;

/**
 * 登录用户。UserDao 从 "user" 对象取字段；登录名、密码和登录状态由登录页面填写。
 * Serializable, because the screens keep it in their saved state under "user".
 */
public class User implements Serializable {

	/**
	 * The serial version is fixed at 1, so saved state written by one build reads back in another
	 * as long as the fields stay compatible. Changing this number makes older saved users fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Holds 0 until setID is called, and CompanyID has no setter, so it stays 0.
	 */
	private int ID;
	private int CompanyID;
	private String Head;
	/**
	 * Each region level keeps an ID and a name. The ID has both a getter and a setter, while the
	 * name has only a setter.
	 */
	private String ProvinceID;
	private String Province;
	private String CityID;
	private String City;
	private String DistrictID;
	private String District;
	private String TownID;
	private String Town;
	private String Address;
	private String Mobile;
	private String ValidMobile;
	private String Tel;
	private String UserType;
	private String Name;
	private double Money;
	private String MasterName;
	private String ShowName;
	private String LoginName;
	private String Password;
	/**
	 * Defaults to false, so a newly created or freshly parsed user counts as logged out until
	 * setLogined(true) is called.
	 */
	private boolean Logined;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	/**
	 * UserDao reads no company id, so this stays 0.
	 */
	public int getCompanyID() {
		return CompanyID;
	}

	public void setHead(String head) {
		Head = head;
	}

	public String getProvinceID() {
		return ProvinceID;
	}

	public void setProvinceID(String provinceID) {
		ProvinceID = provinceID;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String getCityID() {
		return CityID;
	}

	public void setCityID(String cityID) {
		CityID = cityID;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getDistrictID() {
		return DistrictID;
	}

	public void setDistrictID(String districtID) {
		DistrictID = districtID;
	}

	public void setDistrict(String district) {
		District = district;
	}

	public String getTownID() {
		return TownID;
	}

	public void setTownID(String townID) {
		TownID = townID;
	}

	public void setTown(String town) {
		Town = town;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public void setValidMobile(String validMobile) {
		ValidMobile = validMobile;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public double getMoney() {
		return Money;
	}

	public void setMoney(double money) {
		Money = money;
	}

	public void setMasterName(String masterName) {
		MasterName = masterName;
	}

	public String getShowName() {
		return ShowName;
	}

	public void setShowName(String showName) {
		ShowName = showName;
	}

	public String getLoginName() {
		return LoginName;
	}

	public void setLoginName(String loginName) {
		LoginName = loginName;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public boolean isLogined() {
		return Logined;
	}

	public void setLogined(boolean logined) {
		Logined = logined;
	}
}
