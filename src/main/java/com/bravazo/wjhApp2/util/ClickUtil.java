/*
 * Throttles repeated clicks through one shared instance whose last accepted click time is common
 * to both isDouble overloads and every caller.
 */
package com.bravazo.wjhApp2.util;

import java.util.Calendar;

public class ClickUtil {
	private static ClickUtil util = new ClickUtil();
	private long lastClickTime = 0;
	private static final int MIN_CLICK_DELAY_TIME = 500;
	private ClickUtil(){}
	public static ClickUtil getInstance(){
		return util;
	}
	/**
	 * 判断在MIN_CLICK_DELAY_TIME时间段快速点击
	 * @return 是：true    否：false
	 */
	public boolean isDouble(){
		long curTime = Calendar.getInstance().getTimeInMillis();
		// Only accepted clicks move the timestamp: after a click accepted at 1000 ms, a click at
		// 1400 is a double (400 ≤ 500), and one at 1600 is accepted.
		if(curTime-lastClickTime>MIN_CLICK_DELAY_TIME){
			lastClickTime = curTime;
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 判断在指定时间段内快速点击
	 * @return 是：true    否：false
	 */
	public boolean isDouble(int minDelay){
		long curTime = Calendar.getInstance().getTimeInMillis();
		if(curTime-lastClickTime>minDelay){
			lastClickTime = curTime;
			return false;
		}else{
			return true;
		}
	}
}
