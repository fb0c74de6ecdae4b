/*
 * Forwards each setting to one WeiPay instance, which create returns; configBefore is inherited
 * from PayConfig and returns null.
 */
package com.branoto.payproduce;

import com.branoto.payproduce.bean.ServerInfo;

import java.util.HashMap;

public class WeiPayConfig  extends PayConfig{
	/**
	 * The same object is returned on every create call, so later settings still reach it.
	 */
	Pay pay = new WeiPay();

	/**
	 * 配置服务器信息
	 */
	public void configServerInfo(ServerInfo serverInfo){
		pay.setServerInfo(serverInfo);
	}
	/**
	 * 配置返回页地址
	 */
	public void configBackPage(String success){
		pay.setBackURL(success);
	}
	/**
	 * 配置返回状态码对应的结果类型
	 */
	public void configResultType(HashMap<Integer, String> resultmap){
		pay.setResultmap(resultmap);
	}
	
	/**
	 * 调用创建方法将 pay创建完成
	 */
	public Pay create(){
		return pay;
	}

}
