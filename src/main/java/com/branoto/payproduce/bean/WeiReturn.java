/*
 * A read-only reply envelope: status, msg and the nested Data are filled from JSON keys that match
 * these field names.
 */
package com.branoto.payproduce.bean;

/**
 * 微信预支付接口的返回 {"status","msg","data":{...}}：status 为 "ok" 表示成功。
 */
public class WeiReturn {

	private String status;
	private String msg;
	private Data data;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}
}
