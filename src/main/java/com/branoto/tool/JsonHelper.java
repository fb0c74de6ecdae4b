package com.branoto.tool;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Json 与对象的转换（Gson）。JSON 的键名就是类的字段名，区分大小写。
 * 空字符串得到 null；格式错误时抛出 JsonSyntaxException。
 */
public class JsonHelper {

	private static final Gson gson = new Gson();

	/**
	 * Json 对象转为 clazz 的实例
	 */
	public static <T> T parseObject(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	/**
	 * Json 数组转为 clazz 的列表
	 */
	public static <T> List<T> parseArray(String json, Class<T> clazz) {
		return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
	}
}
