/*
 * Has no setters, so Gson fills its three strings by reflection on the field names.
 */
package com.jalvilio.beans;

/**
 * 首页轮播图：图片路径、点击打开的链接和标题。PicDao 按字段名从 JSON 解析。
 */
public class ViewPagerLink {

	private String Path;
	private String Link;
	private String Name;

	public String getPath() {
		return Path;
	}

	public String getLink() {
		return Link;
	}

	public String getName() {
		return Name;
	}
}
