package com.branoto.payproduce.utl;

import com.bravazo.connections.HttpRequestURL;

/**
 * 能否点击 充值 按钮
 * @title Contants.java
 * @package com.branoto.payproduce.utl 
 */
public class Contants {
	
	/**
	 * 按钮使能状态
	 */
	public static final int ENABLE_BTN = 3;
	
	/**
	 * 按钮无使能状态
	 */
	public static final int UNENABLE_BTN = 4;
	
	/**
	 * 回传图片消息
	 */
	public static final int FEED_BACK_PIC = 4;

	/**
	 * 微信预支付地址，MoneyDao.payByServer 在后面加 &userid&money&ip
	 */
	public static String serverURL = HttpRequestURL.URL + "/Mall/Task.ashx?action=weixinpay";

}
