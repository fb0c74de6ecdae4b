/*
 * Builds URL parameter strings from maps, either for a POST body or for appending to a GET URL.
 */
package com.branoto.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;

public class ParamsConvertsUtils {
	/*
	 * 请求的Post数据拼装
	 */
	public static String MapToPostURLParam(Map<String, Object> map){
		// Pairs are joined in the map's iteration order. Values are appended through their string
		// form, URL-encoded as UTF-8.
		StringBuffer params = new StringBuffer();
    	boolean isFirst = true;
    	for(Entry<String,Object> entry:map.entrySet()){
    		if(isFirst){
    			isFirst = false;
    		}else {
    			params.append("&");
			}
    		try {
    			// Keys are not encoded, so they must already be URL-safe.
    			params.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    	}
    	return params.toString();
	}
	
	/*
	 * 请求的Get数据拼装
	 */
	public static String MapToGetURLParam2(Map<String, Object> map){
		StringBuffer params = new StringBuffer();
		try {
			for(Entry<String,Object> entry:map.entrySet()){
				// Values are cast to String, so every value must be a String.
				String urlParam = URLEncoder.encode((String)entry.getValue(), "utf-8");
				// Every pair, the first included, starts with "&": {a="x y"} gives "&a=x+y", and
				// an empty map gives an empty string.
				params.append("&").append(entry.getKey()).append("=").append(urlParam);
	    	}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	return params.toString();
	}
}
