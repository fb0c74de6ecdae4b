package com.jalvilio.connections;

import java.io.IOException;
import java.util.Map;

/**
 * 旧版接口的请求类。地址同样是设置：系统属性 "wjh.host"，未设置时为 http://app.example，
 * 在类加载时读取一次。URL 和 VKURL 以 "/" 结尾（调用处既有 URL + "Task.ashx" 也有
 * URL + "/Task.ashx"），PICURL 后面接的路径都以 "/" 开头。
 * The requests themselves are made by com.branoto.net.HttpRequest.
 */
public class HttpRequest {

	/** 接口和网页的根地址 */
	public static final String URL = host() + "/";

	/** 商城和身份证上传的根地址 */
	public static final String PICURL = host();

	/** 爱心宝页面和图片上传的根地址 */
	public static final String VKURL = host() + "/";

	private static String host() {
		return System.getProperty("wjh.host", "http://app.example");
	}

	/**
	 * GET 请求。出错时打印异常并返回 ""，与没有内容时相同。
	 */
	public String sendGet(String url) {
		try {
			return com.branoto.net.HttpRequest.sendGet(url);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * POST 请求，param 为表单内容，如 "name=a&psw=b"
	 */
	public String sendPost(String url, String param) throws IOException {
		return com.branoto.net.HttpRequest.sendPost(url, param);
	}

	/**
	 * POST 请求，参数表按 UTF-8 做 URL 编码后提交
	 */
	public String sendPost(String url, Map<String, Object> params) throws IOException {
		return com.branoto.net.HttpRequest.sendPost(url, params);
	}
}
