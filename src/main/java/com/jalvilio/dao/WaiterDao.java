/*
 * Fetches a company's staff list by GET through one eagerly built shared instance and turns each
 * JSON object into a Waiter with ID, name and phone.
 */
package com.jalvilio.dao;

import com.jalvilio.beans.Waiter;
import com.jalvilio.connections.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工模型
 * 
 * 
 */
public class WaiterDao {

	private static WaiterDao INSTANCE = new WaiterDao();

	protected WaiterDao() {
	}

	public static WaiterDao getInstance() {
		return INSTANCE;
	}

	/**
	 * 登录成功后公司内员工列表
	 * 
	 * @param comid
	 *            公司ID
	 * @return
	 * @throws IOException 
	 */
	public List<Waiter> GetList(int comid) throws IOException {
		String url = HttpRequest.URL + "/Common.ashx?action=getwaiters&comid="
				+ comid;
		HttpRequest http = new HttpRequest();
		String result = http.sendGet(url);
		List<Waiter> list;
		try {
			// An empty reply gives null. Any JSONException, even on the last element, drops the
			// partly built list and also gives null, so an empty list means the server sent [].
			if (result.equals("")) {
				list = null;
			} else {
				JSONArray ja = new JSONArray(result);
				list = new ArrayList<Waiter>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					Waiter w = new Waiter();
					w.setID(jo.getInt("ID"));
					w.setName(jo.getString("Name"));
					w.setPhone(jo.getString("Phone"));
					list.add(w);
				}
			}
		} catch (JSONException e) {
			list = null;
		}
		return list;
	}
}
