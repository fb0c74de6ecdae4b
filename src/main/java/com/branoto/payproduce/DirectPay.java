/*
 * Drives a PayConfig. createPayConfig applies the back page, the optional server info and the
 * result map in turn, readPay delegates order preparation, and director returns the config.
 */
package com.branoto.payproduce;

import com.branoto.payproduce.bean.PrepayIdMsg;
import com.branoto.payproduce.bean.ServerInfo;

import java.util.HashMap;

public class DirectPay {
	private PayConfig config;
	/**
	 * @param payConfig 是AlipayConfig或者WeiPayConfig的一个实例
	 */
	public DirectPay(PayConfig payConfig){
		this.config = payConfig;
	}
	
	/**
	 *配置支付信息
	 */
	public void createPayConfig(ServerInfo serverInfo, String success, HashMap<Integer, String> resultmap){
		//配置成功后的页面
		config.configBackPage(success);
		
		// A null serverInfo leaves the server settings untouched.
		if(null!=serverInfo){
			//配置服务器信息
			config.configServerInfo(serverInfo);
		}
		//配置返回状态码对应的结果类型
		config.configResultType(resultmap);

	}
	
	/**
	 * 读取支付配置码和支付前的标志
	 */
	public PrepayIdMsg readPay(String orderURL, String name, String description, String price,
			String sign, int flag) {
		// Only AlipayConfig overrides configBefore; with WeiPayConfig the base version returns
		// null.
		return config.configBefore(orderURL, name,description,price,sign,flag);
	}
	/**
	 * @return 返回配置好的类
	 */
	public PayConfig director() {
		return config;
	}

}
