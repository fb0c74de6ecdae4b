/*
 * Wraps the payment server's HTTP calls behind one eagerly created shared instance. Each call
 * builds a query or form string, sends it through HttpRequest, and parses the JSON reply with
 * JsonHelper into an Order or, for the final payment step, a WeiReturn. getCode posts the bank
 * details and amount. getSign and getState append an order id to a URL the caller supplies.
 * payByServer adds the user id, the amount and the device's Wi-Fi IPv4 address.
 */
package com.branoto.payproduce.dao;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.branoto.net.HttpRequest;
import com.branoto.payproduce.bean.Order;
import com.branoto.payproduce.bean.WeiReturn;
import com.branoto.tool.JsonHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MoneyDao {
	// 1.私有化构造函数
	private MoneyDao() {
	}

	// 2.构造一个私有的对象，并在内部完成初始化操作
	private static MoneyDao moneyDao = new MoneyDao();

	// 3.定义静态方法返回该类对象
	public static MoneyDao getInstance() {
		return moneyDao;
	}

	/**
	 * @category 获取验证码
	 */
	public Order getCode(String reqUrl, String bank, String banknumber,
			String money,final int iCtr) {
		// Text fields are URL-encoded; the int user id needs no encoding.
		String params = "title=" + encode(bank) + "&content=" + encode(banknumber) + "&money="
				+ encode(money) + "&userId=" + iCtr + "";
		String result = "";
		try {
			result = HttpRequest.sendPost(reqUrl, params);
		} catch (IOException e) {

			e.printStackTrace();
		}
		// A failed request leaves result empty, so the caller gets null instead of a parse
		// attempt.
		if(result.equals(""))
			return null;
		return JsonHelper.parseObject(result, Order.class);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * @category 将没有签名的Url转化为已签名的Url
	 */
	public Order getSign(String signURL, String orderid) {

		// The order id is appended unencoded, and the leading & means signURL must already carry a
		// query string.
		signURL += "&orderid=" + orderid;
		String result = "";
		try {
			result = HttpRequest.sendGet(signURL);
		} catch (IOException e) {

			e.printStackTrace();
		}
		if(result.equals(""))
			return null;
		return JsonHelper.parseObject(result, Order.class);

	}

	/**
	 * @category 发送验证码进行第二步验证
	 */
	public Order getState(String sendCodeURL, String orderid) {

		sendCodeURL += "&orderid=" + orderid;
		String result = "";
		try {
			result = HttpRequest.sendGet(sendCodeURL);
		} catch (IOException e) {

			e.printStackTrace();
		}
		if(result.equals(""))
			return null;
		return JsonHelper.parseObject(result, Order.class);
	}

	/**
	 * @category 真正支付金额，返回支付的结果信息
	 */
	public WeiReturn payByServer(String tempurl1, int userid, String money,
			Context mContext) {
		tempurl1 += "&userid=" + userid + "&money=" + money + "&ip="
				+ getIp(mContext);
		String result = "";
		try {
			result = HttpRequest.sendGet(tempurl1);
		} catch (IOException e) {

			e.printStackTrace();
		}
		if (result == null)
			return null;
		return JsonHelper.parseObject(result, WeiReturn.class);
	
	}

	public String getIp(Context mContext) {
		WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		// 判断wifi是否开启
		if (!wifiManager.isWifiEnabled()) {
			// Turns Wi-Fi on if it is off; the address is then read from whatever connection info
			// is current.
			wifiManager.setWifiEnabled(true);
		}
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		String ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
				+ ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
		return ip;
	}
}
