/*
 * Holds the five strings of a WeChat prepay reply behind getters only. When parsed with
 * JsonHelper, the JSON keys must match these field names exactly.
 */
package com.branoto.payproduce.bean;

/**
 * 微信预支付信息，WeiReturn 的 data。
 */
public class Data {

	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String sign;
	private String orderid;

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

	public String getOrderid() {
		return orderid;
	}
}
