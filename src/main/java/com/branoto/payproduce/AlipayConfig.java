/*
 * Configures a single AlipayPay instance by forwarding each setting to it, and fetches prepayment
 * data from MoneyDao in two remote steps.
 */
package com.branoto.payproduce;

import com.branoto.payproduce.bean.Order;
import com.branoto.payproduce.bean.PrepayIdMsg;
import com.branoto.payproduce.bean.ServerInfo;
import com.branoto.payproduce.dao.MoneyDao;

import java.util.HashMap;

public class AlipayConfig extends PayConfig{
	/**
	 * create returns this same instance, so settings applied before or after create both show on
	 * it.
	 */
	Pay pay =new AlipayPay();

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
	
	
	/**
	 * 前期准备:支付码和标志
	 * @return 
	 */
	public PrepayIdMsg configBefore(String orderURL, String name, String description, String price,
			String sign, int flag) {
		
		MoneyDao moneyDao = MoneyDao.getInstance();
		// Step one requests an order code; its status is left to the caller, and initOrderInfo
		// checks it.
		Order order = moneyDao.getCode(orderURL, name, description, price, flag);
		if(order == null){
			return null;
		}else{
			PrepayIdMsg prepayIdMsg = new PrepayIdMsg();
			//将订单信息填入prepayIdMsg
			prepayIdMsg.setOrder(order);
			//拿到支付码请求签名信息
			Order orderSign = moneyDao.getSign(sign, order.getData());
			// Step two signs the order's data; null is returned unless the sign reply exists and
			// its status is exactly "ok".
			if(orderSign == null || !orderSign.getStatus().equals("ok")){
				return null;
			}else{
				prepayIdMsg.setSign(orderSign);
			}
			return prepayIdMsg;
		}
	}

}
