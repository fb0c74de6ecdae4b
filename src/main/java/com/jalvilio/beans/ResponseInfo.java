/*
 * Serializable bean for paging values and a message, all held as strings, so callers parse page
 * numbers themselves. The nested Key class keeps static strings equal to each field name, plus the
 * table name ResponseInfo, for code that reads or writes these values by name.
 */
package com.jalvilio.beans;

import java.io.Serializable;

public class ResponseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String PageRowCount; // PageRowCount

	public String getPageRowCount() {
		return PageRowCount;
	}

	public void setPageRowCount(String pageRowCount) {
		this.PageRowCount = pageRowCount;
	}

	private String PageCount; // 页面数量

	public String getPageCount() {
		return PageCount;
	}

	public void setPageCount(String pageCount) {
		this.PageCount = pageCount;
	}

	private String PageNow; // 当前页数

	public String getPageNow() {
		return PageNow;
	}

	public void setPageNow(String pageNow) {
		this.PageNow = pageNow;
	}

	private String Message; // 响应信息

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		this.Message = message;
	}

	/**
	 * Holds only static strings and no instance state, so implementing Serializable adds nothing
	 * to how it behaves.
	 */
	public static class Key implements Serializable {

		private static final long serialVersionUID = 1L;
		public static String ResponseInfoTable = "ResponseInfo";
		public static String PageRowCount = "PageRowCount";
		public static String PageCount = "PageCount";
		public static String PageNow = "PageNow";
		public static String Message = "Message";
	}
}
