package com.jalvilio.beans;

/**
 * 修改密码的结果，由 JsonHelper 从 {"ret":..,"msg":..} 解析：ret 1 成功，0 失败（msg 为原因）。
 */
public class Flag {

	private int ret;
	private String msg;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}
}
