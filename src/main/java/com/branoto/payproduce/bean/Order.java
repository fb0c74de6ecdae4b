package com.branoto.payproduce.bean;

/**
 * 订单接口的返回 {"status","data","content"}：status 为 "ok" 表示成功，
 * data 是订单号、签名或订单状态，content 是提示信息。
 */
public class Order {

	private String status;
	private String data;
	private String content;

	public String getStatus() {
		return status;
	}

	public String getData() {
		return data;
	}

	public String getContent() {
		return content;
	}
}
