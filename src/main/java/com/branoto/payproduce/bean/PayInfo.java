package com.branoto.payproduce.bean;

/**
 * Holds how a payment is submitted and with which parameters; both fields start null.
 */
public class PayInfo {
	/** 提交方式. */
	private String submitWay;

	/** 提交参数. */
	private String submitParam;

	/**
	 * Gets the submit way.
	 *
	 * @return submitWay
	 */
	public String getSubmitWay() {
		return submitWay;
	}

	/**
	 * Sets the submit way.
	 *
	 * @param submitWay the new submit way
	 */
	public void setSubmitWay(String submitWay) {
		this.submitWay = submitWay;
	}

	/**
	 * Gets the submit param.
	 *
	 * @return submitParam
	 */
	public String getSubmitParam() {
		return submitParam;
	}

	/**
	 * Sets the submit param.
	 *
	 * @param submitParam the new submit param
	 */
	public void setSubmitParam(String submitParam) {
		this.submitParam = submitParam;
	}
}
