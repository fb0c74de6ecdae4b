package com.bravazo.wjhApp2.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 时间格式转换
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)");

	/**
	 * 服务器时间转为 "yyyy-MM-dd"。
	 * Takes "2018-05-03 12:30:00", "2018/5/3 12:30:00", "2018-05-03T12:30:00" or "/Date(ms)/".
	 * Text that is not a date (for example "") is returned as it is.
	 */
	public static String TimeToYMD(String time) {
		if (time == null) {
			return "";
		}
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
		Matcher m = JSON_DATE.matcher(time);
		if (m.find()) {
			return ymd.format(new Date(Long.parseLong(m.group(1))));
		}
		try {
			Date date = new SimpleDateFormat("yyyy-M-d").parse(time.trim().replace('/', '-'));
			return ymd.format(date);
		} catch (ParseException e) {
			return time;
		}
	}
}
