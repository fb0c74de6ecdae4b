/*
 * Serializable bean for one entry tied to a task by TaskID, with an action, postscript, handler
 * and time, all held as strings. The nested Key class holds static strings equal to each field
 * name.
 */
package com.jalvilio.beans;

import java.io.Serializable;

public class TaskFlow implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every field starts as an empty string, so its getter returns non-null until a setter is
	 * passed null.
	 */
	private String ID = "";
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	
	private String TaskID = "";
	public String getTaskID() {
		return TaskID;
	}
	public void setTaskID(String taskID) {
		TaskID = taskID;
	}
	
	private String Action = "";
	public String getAction() {
		return Action;
	}
	public void setAction(String action) {
		Action = action;
	}
	
	private String Postscript = "";
	public String getPostscript() {
		return Postscript;
	}
	public void setPostscript(String postscript) {
		Postscript = postscript;
	}
	
	private String Handler = "";
	public String getHandler() {
		return Handler;
	}
	public void setHandler(String handler) {
		Handler = handler;
	}
	
	private String AddTime = "";
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	
	/**
	 * Each constant is the matching field's name as text, usable as a lookup key.
	 */
	public static class Key implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public static String ID = "ID";
		public static String TaskID = "TaskID";
		public static String Action = "Action";
		public static String Postscript = "Postscript";
		public static String Handler = "Handler";
		public static String AddTime = "AddTime";
	}
}
