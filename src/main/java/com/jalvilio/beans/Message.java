/*
 * Carries one message's six fields, all kept as text, with ID and AddTime included, so no
 * conversion happens here. Only title and content can be read back. The nested Key class names the
 * JSON entries that fill them.
 */
package com.jalvilio.beans;

/**
 * 消息。MessageDao 用 Key 中的键名读取服务器返回的 JSON。
 */
public class Message {

	private String ID;
	private String FromUserID;
	private String ToUserID;
	private String Title;
	private String Content;
	private String AddTime;

	public void setID(String iD) {
		ID = iD;
	}

	public void setFromUserID(String fromUserID) {
		FromUserID = fromUserID;
	}

	public void setToUserID(String toUserID) {
		ToUserID = toUserID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	/**
	 * JSON 键名：Message 是消息数组，其余是每条消息的字段。
	 */
	public static class Key {
		/**
		 * These key fields are static but not final, so any code can reassign one and change the
		 * name looked up in all later parsing.
		 */
		public static String Message = "Message";
		public static String ID = "ID";
		public static String FromUserID = "FromUserID";
		public static String ToUserID = "ToUserID";
		public static String Title = "Title";
		public static String Content = "Content";
		public static String AddTime = "AddTime";
	}
}
