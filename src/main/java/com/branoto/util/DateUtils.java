/*
 * Parses a day-precision date written either with dashes or with 年/月/日, returning null when
 * neither form parses.
 */
package com.branoto.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 处理时间的工具
 * 
 */

@SuppressLint("SimpleDateFormat")
public class DateUtils {
	public static Date StringToDate(String date){
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
		Date stringToDate = null;
		try {//处理服务器返回时间格式为2015-09-21
			stringToDate = formatter.parse(date);
		} catch (ParseException e) {
			try {//处理服务器返回时间格式为：2015年09月21日
				// "Y年M月D日" becomes "Y-M-D" and is parsed with the same pattern.
				stringToDate = formatter.parse(FormatDateChinaToEng(date));
			} catch (ParseException e1) {
				return null;
			}
		}
		return stringToDate;
	}
	public static String FormatDateChinaToEng(String date){
		date = date.replace("年", "-").replace("月", "-").replace("日", "");
		return date;
	}
	
	
}
