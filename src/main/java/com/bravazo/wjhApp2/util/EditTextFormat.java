/*
 * Thin pass-through to MoneyFormat: both methods forward their arguments unchanged and add no
 * logic of their own, so behaviour changes belong in MoneyFormat.
 */
package com.bravazo.wjhApp2.util;

import android.os.Handler;
import android.text.Editable;

import com.branoto.payproduce.utl.MoneyFormat;

/**
 * 充值金额输入框的格式处理，即 com.branoto.payproduce.utl.MoneyFormat 的同名方法。
 */
public class EditTextFormat {

	/**
	 * 输入的钱数是否为 0
	 */
	public static boolean checkZero(String money) {
		return MoneyFormat.checkZero(money);
	}

	/**
	 * 格式化输入的金额；handler 收到 3（充值按钮可用）或 4（不可用）
	 */
	public static void formatEditTextMoney(Editable s, Handler handler, String beforeStr) {
		MoneyFormat.formatEditTextMoney(s, handler, beforeStr);
	}
}
