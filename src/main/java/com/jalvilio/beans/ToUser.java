/*
 * Serializable bean for one user: a numeric ID, shop name, mobile, office phone, contact name and
 * a user-type label, each with a plain getter and setter.
 */
package com.jalvilio.beans;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; changing members
 * changes it and stops older serialized instances from loading.
 */
public class ToUser implements Serializable {

	/**
	 * A primitive int, so an unset ID reads as 0.
	 */
	private int ID; // 派单人ID
	
	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	private String ShowName; // 派单人店铺名
	
	public String getShowName() {
		return ShowName;
	}

	public void setShowName(String showName) {
		ShowName = showName;
	}

	private String Mobile; // 派单人注册手机
	
	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	private String Tel; // 派单人办公电话
	
	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	private String MasterName; // 派单人联系人
	
	public String getMasterName() {
		return MasterName;
	}

	public void setMasterName(String masterName) {
		MasterName = masterName;
	}
	
	private String UserTypeStr; // 身份文本
	
	public String getUserTypeStr() {
		return UserTypeStr;
	}

	public void setUserTypeStr(String UserTypeStr) {
		this.UserTypeStr = UserTypeStr;
	}
}
