/*
 * Write-only holder of an int ID and two strings. An unset ID stays 0 and unset strings stay null.
 */
package com.jalvilio.beans;

/**
 * 公司员工，WaiterDao 从 {"ID","Name","Phone"} 填写。
 */
public class Waiter {

	private int ID;
	private String Name;
	private String Phone;

	public void setID(int iD) {
		ID = iD;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}
}
