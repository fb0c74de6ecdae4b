package com.bravazo.connections;

/**
 * 服务器地址。
 * The host is a setting: the system property "wjh.host" (for example http://127.0.0.1:8123),
 * http://www.shop.example when it is not set. It is read once, when this class loads.
 * Callers append paths both as URL + "/Mall/..." and as URL + "Mall/...", so every base ends
 * with "/" and the first form gives a "//" that the server accepts as "/".
 */
public class HttpRequestURL {

	/** 接口和网页的根地址 */
	public static final String URL = host() + "/";

	/** 图片的根地址：广告、客服头像、分类图标、店铺头像都接在它后面 */
	public static final String PIC_URL = URL;

	/** 商品图片目录，后面接尺寸目录（60、120、310）和图片名 */
	public static final String PIC_URL_PRODUCT = URL + "admin/upload/product/";

	/** 接 Pic_120、Pic_310 这类从根开始的图片路径（也接店铺头像，与 PIC_URL 相同） */
	public static final String PIC_URL_PRODUCT1 = URL;

	private static String host() {
		return System.getProperty("wjh.host", "http://www.shop.example");
	}
}
