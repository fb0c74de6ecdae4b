/*
 * Static checks for input: isEmpty treats null and "" alike, and checkCellPhone requires a listed
 * three-character prefix followed by eight digits, for example "13812345678".
 */
package com.branoto.util;

import java.util.regex.Pattern;

/**
 * 常用校验
 */
public class CommonUtils {

	/** 手机号码 */
	private static final Pattern CELL_PHONE = Pattern
			.compile("^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(17([0,1,6,7,]))|(18[0-2,5-9]))\\d{8}$");

	/**
	 * 字符串为 null 或长度为 0
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否为手机号码
	 */
	public static boolean checkCellPhone(String phone) {
		// Pattern.matcher throws on null, so check the number with isEmpty first.
		return CELL_PHONE.matcher(phone).matches();
	}
}
