/*
 * Formats a double with exactly two decimals, e.g. 2 becomes "2.00".
 */
package com.bravazo.wjhApp2.util;

import java.text.DecimalFormat;

public class NumTransferUtil {
	 public static String trans2point(double num)
	  {
	       DecimalFormat df=new DecimalFormat("0.00");   
	       return String.valueOf(df.format(num)) ;
	  }
}
