/*
 * Validates form input held as KeyValuePair lists: each isEmpty overload walks the list in order
 * and, at the first pair whose value is missing, shows that pair's text as a short toast and
 * returns true, so the caller can stop. Two static helpers test whether a string is all digits or
 * a plain unsigned decimal.
 */
package com.bravazo.wjhApp2.util;

import android.app.Activity;
import android.widget.Toast;

import com.bravazo.wjhApp2.bean.KeyValuePair;

import java.util.List;

/**
 * 校验输入信息工具类
 */

public class CheckInputUtil {

	public boolean isEmpty(List<KeyValuePair> list, Activity activity){
		// A null or empty list, or a null activity, counts as empty without any toast; only the
		// first failing pair is reported.
		if(list ==null || (list!=null&&list.size()==0)){
			return true; //为空
		}
		if(activity == null){
			return true;
		}
		for (KeyValuePair pair : list) {
			if(pair.getValue()==null || (pair.getValue()!=null&&pair.getValue().length()==0)){
				Toast.makeText(activity, pair.getText(), Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return false;
	}

	public boolean isEmpty(List<KeyValuePair> list, String msg, Activity activity){
		if(list ==null || (list!=null&&list.size()==0)){
			return true; //为空
		}
		if(activity == null){
			return true;
		}
		for (KeyValuePair pair : list) {
			// A value equal to msg also fails, e.g. with msg "0" a value of "0" is rejected like
			// an empty one.
			if(pair.getValue()==null || (pair.getValue()!=null&&pair.getValue().length()==0)||pair.getValue().equals(msg)){
				Toast.makeText(activity, pair.getText(), Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return false;
	}
	//判断是不是数字
	public static boolean isNumeric(String str){  
	   // An empty string has no characters to reject, so it returns true.
	   for (int i = 0; i < str.length(); i++){
		   System.out.println(str.charAt(i));
		   if (!Character.isDigit(str.charAt(i))){
		    return false;
		   }
	   }  
	   return true;  
	  } 
	
	public static boolean isDoubleNum(String str) {
		if (str != null) {       
	        // Accepts "12", "12." and ".5"; rejects ".", "-1" and "".
	        return str.matches("^([0-9]+\\.?[0-9]*|\\.[0-9]+)$");       
	    }     
	    else{
	    	return false;
	    }    
	}
}
