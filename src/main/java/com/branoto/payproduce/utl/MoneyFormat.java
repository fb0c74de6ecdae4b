/*
 * Utility methods for a money input field. formatEditTextMoney rewrites the Editable in place so
 * it holds a non-negative amount below 100000 with at most two decimals. It also tells a Handler
 * whether the submit button may be enabled (ENABLE_BTN) or not (UNENABLE_BTN). The cutTail,
 * checkZero and checkNothing helpers strip a trailing dot, test for zero and test for empty input.
 */
package com.branoto.payproduce.utl;

import android.os.Handler;
import android.text.Editable;
import android.widget.EditText;

import java.text.DecimalFormat;

public class MoneyFormat {

	private MoneyFormat() {

	}

	/**
	 * 格式化输入的价格，保证只能按照正确的格式输入指定的数字格式
	 * @param s  钱数字符串
	 * @param mHandler 接收按钮可用/不可用消息
	 * @param beforeStr text改前的值
	 */
	public static void formatEditTextMoney(Editable s,Handler mHandler,String beforeStr) {
		if (s != null && s.toString() != null && s.toString().length() != 0) {
			// 获取当前text
			String textNow = s.toString();
			// 以 . 开头时在前面补 0
			if(!textNow.equals("") && textNow.startsWith(".")){
				// ".5" becomes "0.5"; textNow still holds the old text, so the checks below are
				// skipped for this call.
				s.clear();
				s.append("0" + textNow);
			}	
			if (!textNow.startsWith(".")) {
				double nowMoney = 0.0;
				if (!textNow.equals("") && textNow.endsWith(".")) {
					// A second dot was typed: "1.2." is cut back to "1.2".
					if (textNow.indexOf(".") != textNow.lastIndexOf(".")) {
						s.clear();
						s.append(textNow.substring(0, textNow.length() - 1));
						return;
					} 
					String realMoney = textNow.substring(0, textNow.length()-1);
					nowMoney = Double.parseDouble(realMoney);
				}
				else if(!textNow.equals("")){
					nowMoney = Double.parseDouble(textNow);
				}
				// 超过限额
				if(!textNow.equals("") && nowMoney >= 100000){
					s.clear();
					s.append(beforeStr);
					return;
				}
				
				if (!textNow.equals("") && !textNow.endsWith(".") && !textNow.endsWith(".0")) {
					
					double nowMoney2 = Double.parseDouble(textNow);
					
					// "1.234" formats to "1.23" and replaces the text; a value that already
					// formats to itself is left alone.
					DecimalFormat decimalFormat = new DecimalFormat("#.##");
					String moneyNow = decimalFormat.format(nowMoney2);
					// 经过四舍五入转化的钱数和真实的钱数不一致
					if (!moneyNow.equals(textNow)) {
						s.clear();
						s.append(moneyNow);
					}
					// 当输入的钱数大于0时发出可点击按钮的提示
					if (nowMoney2 != 0.0) {
						mHandler.sendEmptyMessage(Contants.ENABLE_BTN);

					}
				} else {
					// Only text ending in "." or ".0" reaches here: "5.0" enables the button,
					// while "5." and "0.0" disable it.
					if (!textNow.startsWith("0") && textNow.endsWith(".0"))
						mHandler.sendEmptyMessage(Contants.ENABLE_BTN);
					// 当没有输入钱数或输入为0时
					else {		
						mHandler.sendEmptyMessage(Contants.UNENABLE_BTN);
					}
				}
			}
		} else {
			mHandler.sendEmptyMessage(Contants.UNENABLE_BTN);
		}
	}

	/**
	 * 删除editText结尾的 .
	 * @param editText
	 * @return
	 */
	public static String cutTail(EditText editText){
		String str = editText.getText().toString();
		if(str.endsWith("."))
			str = str.substring(0,str.length()-1);
		return str;
	}
	
	public static String cutTail(String str){
		if(str.endsWith("."))
			str = str.substring(0,str.length()-1);
		return str;
	}
	/**
	 * 检查String输入的钱数是否为0
	 * @param str
	 * @return
	 */
	public static boolean checkZero(String str){
		if(str.endsWith("."))
			str = cutTail(str);
		// Throws NumberFormatException on empty or non-numeric text; "0." counts as zero.
		if(Double.parseDouble(str) == 0)
			return true;
		return false;
	}
	
	public static boolean checkZero(EditText et){
		String str = cutTail(et);
		if(Double.parseDouble(str) == 0)
			return true;
		return false;
	}
	

	public static boolean checkNothing(EditText et){
		if(et==null || et.getText() == null || et.getText().toString()==null || et.getText().toString().equals(""))
			return true;
		return false;
	}
	
	public static boolean checkNothing(Editable et){
		if(et==null || et.toString() == null || et.toString().equals(""))
			return true;
		return false;
	}
	
	public static boolean checkNothing(String str){
		if(str.toString()==null || str.toString().equals(""))
			return true;
		return false;
	}
}
