/*
 * Posts an extra-fee request for a task and returns the server's state code and message in a map.
 * Exceptions are printed and swallowed, so a failed request, a null reply or bad JSON all yield an
 * empty map.
 */
package com.jalvilio.dao;

import com.jalvilio.connections.HttpRequest;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: PublicDao
 * @Description: 公共Dao
 *
 */
public class PublicDao {

	/**
	 * 技术服务带单提交加钱
	 * @param taskId 任务id
	 * @param addFeeMonth 加钱
	 * @param addReason 加钱原因
	 * @return
	 */
	public Map<String, Object> submitAddFee(int taskId,int addFeeMonth,String addReason) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// 访问服务器
		String url = HttpRequest.URL + "apply.ashx?action=addmoney";
		HttpRequest hr = new HttpRequest();
		try {
			// String.valueOf turns a null reason into the text "null" before UTF-8 URL-encoding.
			String strParas = "taskid=" + taskId + "&money=" + addFeeMonth + "&remarks="
					+ URLEncoder.encode(String.valueOf(addReason), "UTF-8");
			String code = hr.sendPost(url, strParas);
			if(code != null){
				JSONObject jsonObject = new JSONObject(code);
				int state = jsonObject.getInt("state");
				String msg = jsonObject.getString("msg");
				// Both values are read before either is stored, so the map holds both keys or
				// neither.
				resultMap.put("state", state);
				resultMap.put("msg", msg);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultMap;
	}
}
