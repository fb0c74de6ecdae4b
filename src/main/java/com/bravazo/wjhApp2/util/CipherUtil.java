package com.bravazo.wjhApp2.util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 密码加密：登录和注册只把 generatePassword 的结果发给服务器。
 */
public class CipherUtil {

	/**
	 * MD5 of the UTF-8 bytes of the password, as 32 upper-case hex digits.
	 * For example "123456" gives "E10ADC3949BA59ABBE56E057F20F883E".
	 */
	public static String generatePassword(String password) {
		try {
			return MD5.getMessageDigest(password.getBytes("UTF-8")).toUpperCase(Locale.ROOT);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
