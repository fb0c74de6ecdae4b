package com.branoto.payproduce;

import com.branoto.payproduce.bean.PrepayIdMsg;
import com.branoto.payproduce.bean.ServerInfo;

import java.util.HashMap;

/**
 * Each subclass configures the Pay it creates.
 */
public abstract class PayConfig {
	
	/**
	 * 配置服务器信息
	 *@param serverInfo 包含url的路径，端口号ip地址,是您的商家服务器地址
	 */
	public abstract void configServerInfo(ServerInfo serverInfo);
	
	/**
	 * 配置返回页地址,需要配置才能返回商家界面
	 * @param backUrl 是返回的商家的页面
	 */
	public abstract void configBackPage(String backUrl);
	
	/**
	 * 配置返回状态码对应的结果类型
	 * @param resultmap 配置返回成功的结果，失败的结果和各个支付状态码
	 */
	public abstract void configResultType(HashMap<Integer, String> resultmap);
	
	/**
	 * 准备工作：完成支付前的准备信息和标志
	 * @param sign 是请求签名信息
	 */
	public PrepayIdMsg configBefore(String orderURL, String name, String description,
			String price, String sign, int flag){
		// Configs without a prepay step, such as WeiPayConfig, report no prepay info.
		return null;
	}
	
	/**
	 * 返回一个平台
	 */
	public abstract Pay create();

	
}
