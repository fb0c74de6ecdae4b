/*
 * Builds and signs a quoted key=value order string for the mobile.securitypay.pay service.
 * getInstance keeps one shared object and reloads Config.properties on each call. initOrderInfo
 * runs DirectPay with an AlipayConfig to get an order code and a signature through MoneyDao,
 * appends the order fields, then passes the result to sign. The order id it stores is what
 * getPayResult later queries.
 */
package com.branoto.payproduce.bean;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.branoto.payproduce.AlipayConfig;
import com.branoto.payproduce.DirectPay;
import com.branoto.payproduce.dao.MoneyDao;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Properties;

public class OrderInfo  {
	private static final int SDK_PAY_FLAG = 1;
	private static final long serialVersionUID = 1L;
	// 合作身份者id，以2088开头由16位纯数字组成的字符串
	public String PARTNER;
	// 收款支付宝账号
	public String SELLER;
	// 商户私钥，pkcs8格式
	public String RSA_PUBLIC;
	// 服务接口名称， 固定值
	public String service;
	// 支付类型， 固定值
	public String payment_type;
	// 参数编码， 固定值
	public String _input_charset;
	// 支付宝服务器主动通知商户网站里指定的页面http路径。
	public String notify_url;
	private static DirectPay directPay;
	private static OrderInfo orderInfo;
	private Context mContext;
	private String orderInfoString;
	private String orderId = null;
	
	public String getOrder() {
		return orderId;
	}

	public OrderInfo(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * @param context     上下文
	 * @return OrderInfo  静态内部对象
	 */
	public static OrderInfo getInstance(Context context) {
		// The first caller's context is kept for all later toasts; contexts passed on later calls
		// are ignored.
		if (orderInfo == null) {
			orderInfo = new OrderInfo(context);
		}
		// Runs on every call, so notify_url and the other properties are reset each time;
		// setNotifyURL must come after getInstance for its value to stay.
		orderInfo.getConfigData();
		return orderInfo;
	}

	/**
	 * 设置支付宝返回地址
	 * 
	 * @param notify
	 */
	public void setNotifyURL(String notify) {
		notify_url = notify;
	}


	/**
	 * 设置支付宝partner账号
	 * 
	 * @param partner
	 */
	public void setPartner(String partner) {
		PARTNER = partner;
	}
	
	
	/**
	 * 
	 * @param orderURL   订单请求码URL地址
	 * @param sign       订单签名URL地址
	 * @param flag       验证标志
	 * @param name       订单名称
	 * @param description       订单描述信息
	 * @param price           订单价格
	 * @return
	 */
	public String initOrderInfo(String orderURL, String sign, int flag, String name,
			String description, String price) {
		HashMap<Integer, String> resultmap = new HashMap<Integer, String>();
		// Result codes 5 and 1 map to success and failure messages; this map is handed to the pay
		// config.
		resultmap.put(5, "支付成功");
		resultmap.put(1, "支付失败");
		
		//创建DirectPay对象，传入AlipayConfig实例，设置支付的界面
		directPay = new DirectPay(new AlipayConfig());
		// notify_url also serves as the back page of the pay config.
		directPay.createPayConfig(null, notify_url, resultmap);
		
		PrepayIdMsg prepayIdMsg = directPay.readPay(orderURL, name,
				description, price, sign, flag);
		// 签约合作者身份ID
		orderInfoString = "partner=" + "\"" + PARTNER + "\"";
		// 签约卖家支付宝账号
		orderInfoString += "&seller_id=" + "\"" + SELLER + "\"";
		// Any failure returns null and leaves orderId unchanged; only a code reply whose status is
		// not "ok" also shows its content as a toast.
		if (prepayIdMsg != null) {
			Order codeOrder = prepayIdMsg.getOrder();
			if (codeOrder == null) {
				return null;
			} else {
				if (codeOrder.getStatus().equals("ok")) {
					// The code reply's data becomes the merchant trade number and the id that
					// getPayResult queries.
					orderId = codeOrder.getData();
					orderInfoString += "&out_trade_no=" + "\"" + orderId + "\"";
				} else {
					Toast.makeText(mContext, codeOrder.getContent(), Toast.LENGTH_LONG).show();
					return null;
				}
			}
		} else {
			return null;
		}
		
		// 商品名称
		orderInfoString += "&subject=" + "\"" + name + "\"";
		// 商品详情
		orderInfoString += "&body=" + "\"" + description + "\"";
		// 商品金额
		orderInfoString += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfoString += "&notify_url=" + "\"" + notify_url + "\"";
		// 服务接口名称， 固定值
		orderInfoString += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfoString += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfoString += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfoString += "&it_b_pay=\"30m\"";
		/**
		 * 参数协议
		 * 服务接口名称，支付宝支付，这里一定是mobile.securitypay.pay 
		 * 支付类型，这里固定为1,表示商品购买 
		 * 参数编码，固定值utf-8，全部大写
		 */
		// 将签名成功字符串格式化为订单字符串,请严格按照该格式
		return sign(prepayIdMsg);
					
	}
	/**
	 * 获取配置信息
	 * 
	 */
	private void getConfigData() {
		// 加载配置文件
		InputStream is = OrderInfo.class.getClassLoader().getResourceAsStream(
				"Config.properties");
		// If the resource is missing, is is null and load throws; the exception is caught and
		// logged, and every property read below comes out null.
		Properties p = new Properties();
		try {
			p.load(is);
			Log.v("Properties", "加载配置文件成功");
		} catch (Exception e) {
			Log.v("Properties", "加载配置文件失败");
			e.printStackTrace();
		}
		// 服务器异步通知页面路径
		notify_url = p.getProperty("notify_url");
		// 服务接口名称， 固定值
		service = p.getProperty("service");
		// 支付类型， 固定值
		payment_type = p.getProperty("payment_type");
		// 参数编码， 固定值
		_input_charset = p.getProperty("_input_charset");
		// 合作身份者id，以2088开头由16位纯数字组成的字符串
		if (PARTNER == null || PARTNER.length() == 0) {
			// A partner set through setPartner is kept across reloads; the other fields are always
			// overwritten from the file.
			PARTNER = p.getProperty("PARTNER");
		}
		// 收款支付宝账号
		SELLER = p.getProperty("SELLER");
		// 商户私钥，pkcs8格式
		RSA_PUBLIC = p.getProperty("RSA_PUBLIC");

		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}



	public String toString() {
		return orderInfoString;
	}
	
	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param prepayIdMsg
	 *            含签名结果的预支付信息
	 */
	public String sign(PrepayIdMsg prepayIdMsg) {
		Order sign = prepayIdMsg.getSign();
		// A sign reply whose status is not "ok" yields a toast and null.
		if(sign.getStatus().equals("ok")){
			String content = sign.getData();
			try {
				// Only the signature is URL-encoded, so for example a+b/c= becomes a%2Bb%2Fc%3D;
				// the other fields go in raw inside quotes.
				content = URLEncoder.encode(content,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// 仅需对sign 做URL编码
			return orderInfoString + "&sign=" + "\"" + content + "\"&"
			+ getSignType();
			
		}else{
			Toast.makeText(mContext, "签名错误！" + sign.getContent(), Toast.LENGTH_LONG).show();
		}
		return null;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Appended after the sign field, so the final string ends with
		// &sign="..."&sign_type="RSA".
		return "sign_type=" + "\"" + "RSA" + "\"";
	}
	
	/**
	 * 调用支付宝平台获得支付状态
	 * @param resultURL 获得支付状态的URL地址
	 */
	public Order getPayResult(String resultURL) {
		// Uses the orderId from the last successful initOrderInfo; it is null before any such
		// call.
		return MoneyDao.getInstance().getState(resultURL, orderId);
	}

}
