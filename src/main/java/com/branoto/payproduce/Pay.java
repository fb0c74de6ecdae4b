/*
 * Stores one payment platform's server info, return page and status-code messages, which are set
 * through the three setters. The class holds no other logic.
 */
package com.branoto.payproduce;

import com.branoto.payproduce.bean.ServerInfo;

import java.util.HashMap;

/**
 * 一个支付平台的配置，由 PayConfig 的子类填写。
 */
public class Pay {

	/** 商家服务器信息 */
	private ServerInfo serverInfo;

	/** 支付后返回的商家页面 */
	private String backURL;

	/** 返回状态码对应的结果 */
	private HashMap<Integer, String> resultmap;

	public void setServerInfo(ServerInfo serverInfo) {
		this.serverInfo = serverInfo;
	}

	public void setBackURL(String backURL) {
		this.backURL = backURL;
	}

	public void setResultmap(HashMap<Integer, String> resultmap) {
		this.resultmap = resultmap;
	}
}
