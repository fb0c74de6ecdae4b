/*
 * Wraps a message list. The list is stored by reference and stays null until setMessages is
 * called.
 */
package com.jalvilio.responseinfo;

import com.jalvilio.beans.Message;

import java.util.ArrayList;

/**
 * 消息列表的返回结果。
 */
public class MessageInfo {

	private ArrayList<Message> messages;

	public ArrayList<Message> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<Message> messages) {
		this.messages = messages;
	}
}
