package com.bravazo.wjhApp2.util;

import com.bravazo.connections.HttpRequestURL;

/**
 * 充值相关地址和客服电话。serverURL（微信预支付）和按钮消息常量来自
 * com.branoto.payproduce.utl.Contants。
 * Each URL already carries a query string: MoneyDao appends "&orderid=..." and the like.
 */
public class Contants extends com.branoto.payproduce.utl.Contants {

	/** 支付宝下单地址，提交 title、content、money、userId */
	public static String codeURL = HttpRequestURL.URL + "/Mall/Task.ashx?action=alipayorder";

	/** 支付宝订单签名地址，后面加 &orderid= */
	public static String signURL = HttpRequestURL.URL + "/Mall/Task.ashx?action=alipaysign";

	/** 充值结果查询地址，后面加 &orderid=；data 为 "5" 表示已支付 */
	public static String resultURL = HttpRequestURL.URL + "/Mall/Task.ashx?action=paystate";

	/** 客服电话，旧版标题栏的拨号对话框拨打 phones[2] 和 phones[3]（号码未知，留空） */
	public static String[] phones = { "", "", "", "" };
}
