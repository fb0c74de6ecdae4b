/*
 * Builds URL query strings from a map, encoding each value as UTF-8 form data while keys are
 * appended as given; pairs follow the map's iteration order, and a null value becomes the text
 * "null".
 */
package com.bravazo.wjhApp2.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParamsConvertsUtils {
	
	public static String MapToPostURLParam(Map<String, Object> params){
		boolean first = true;
		String paramsUrl = "";
		StringBuffer param = new StringBuffer();
		for (Map.Entry<String, Object> entry : params.entrySet()) {	
			// Only the separator is conditional; despite the indentation, the appends below run
			// for every entry, giving e.g. a=1&b=x+y for {a=1, b="x y"}.
			if (first)	
					first = false;
				else
					param.append("&");
					param.append(entry.getKey()).append("=");
					try {
						param.append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					paramsUrl = param.toString();
		}
		return paramsUrl;
	}
	
	public static String MapToGetURLParam2(Map<String, Object> params){
		StringBuffer paramsUrl = new StringBuffer();
		String value = null;
		try {
			for (Map.Entry<String, Object> entry : params.entrySet()) {	
				value = URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8");
				// Every pair is prefixed, so the result starts with "&", e.g. "&a=1"; an empty map
				// yields "".
				paramsUrl.append("&");
				paramsUrl.append(entry.getKey());
				paramsUrl.append("=");
				paramsUrl.append(value);	
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return paramsUrl.toString();
	}
	
}
