/*
 * Write-only holder with three setters and no getters or logic. Every field is a String, including
 * the task ID.
 */
package com.jalvilio.beans;

/**
 * 录音记录，来自 PropertiesResources 中的一条 "任务ID_路径=值"。
 */
public class VoiceRecord {

	private String TaskID;
	private String Path;
	private String Value;

	public void setTaskID(String taskID) {
		TaskID = taskID;
	}

	public void setPath(String path) {
		Path = path;
	}

	public void setValue(String value) {
		Value = value;
	}
}
