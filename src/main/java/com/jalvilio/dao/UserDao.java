/*
 * Calls the server's passport endpoints for login, the initial-password check, password change and
 * user lookup, each through a fresh HttpRequest. Login and getUserById copy the same fields from
 * the reply's "user" object into a User, so a field added to one mapping usually belongs in the
 * other. An empty reply or a JSON error gives a null result rather than an exception; only the
 * methods that encode and POST declare IOException.
 */
package com.jalvilio.dao;

import com.branoto.tool.JsonHelper;
import com.jalvilio.beans.Flag;
import com.jalvilio.beans.User;
import com.jalvilio.connections.HttpRequest;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户模型
 * 
 * 
 */
public class UserDao {
	/**
	 * 用户登录
	 * 
	 * @param user
	 * @param password
	 * @return
	 * @throws IOException 
	 */
	public User Login(String user, String password) throws IOException {
		String URL = HttpRequest.URL + "Passport.ashx?action=login";
		// Both values are URL-encoded as UTF-8 so that characters such as & or = in a name or
		// password cannot split the form body; a null argument makes encode throw.
		String parameter = "name=" + URLEncoder.encode(user, "UTF-8") + "&psw=" + URLEncoder.encode(password, "UTF-8");
		HttpRequest http = new HttpRequest();
		String result = http.sendPost(URL, parameter);
		User u;
		// Every key read below is required: getString, getInt and getDouble throw JSONException
		// when a key is missing, and the catch then discards the half-filled User and returns
		// null.
		if (!result.equals("")) {
			try {
				u = new User();
				JSONObject jo = new JSONObject(result).getJSONObject("user");
				u.setID(jo.getInt("ID"));
				u.setHead(jo.getString("Head"));
				u.setProvinceID(jo.getString("ProvinceID"));
				u.setProvince(jo.getString("Province"));
				u.setCityID(jo.getString("CityID"));
				u.setCity(jo.getString("City"));
				u.setDistrictID(jo.getString("DistrictID"));
				u.setDistrict(jo.getString("District"));
				u.setTownID(jo.getString("TownID"));
				u.setTown(jo.getString("Town"));
				u.setAddress(jo.getString("Address"));
				u.setMobile(jo.getString("Mobile"));
				u.setValidMobile(jo.getString("ValidMobile"));
				u.setTel(jo.getString("Tel"));
				u.setUserType(jo.getString("UserType"));
				u.setName(jo.getString("UserName"));
				u.setMoney(jo.getDouble("Money"));
				u.setMasterName(jo.getString("MasterName"));
				u.setShowName(jo.getString("ShowName"));
			} catch (JSONException e) {
				e.printStackTrace();
				u = null;
			}
		} else {
			u = null;
		}
		return u;
	}

	/**
	 * 判断用户密码是否是初始密码
	 * @param userid
	 * @return
	 */
	public String isOriginal(int userid) {
		String URL = HttpRequest.URL
				+ "/Passport.ashx?action=isoriginal&userid=" + userid;
		HttpRequest http = new HttpRequest();
		String result = http.sendGet(URL);
		String ret = null;
		// Returns the server's "ret" value as text, or null when the reply is empty, is not JSON
		// or lacks "ret".
		if (!"".equals(result)) {
			try {
				JSONObject jo = new JSONObject(result);
				ret = jo.getString("ret");
			} catch (JSONException e) {
				e.printStackTrace();
				ret = null;
			}
		}
		return ret;
	}

	/**
	 * 修改用户密码
	 * @param u
	 * @param password
	 * @param oldPwd 
	 * @return
	 * @throws IOException 
	 */
	public Flag changePassword(User u, String password, String oldPwd) throws IOException {
		String URL = HttpRequest.URL + "/Passport.ashx?action=changepwd";
		// u must be non-null because its ID is read first; both passwords are UTF-8 encoded for
		// the form body.
		String parameter = "&userid=" + u.getID() + "&newPassword=" + URLEncoder.encode(password, "UTF-8") + "&oldPassword=" + URLEncoder.encode(oldPwd, "UTF-8");
		HttpRequest http = new HttpRequest();
		String result = http.sendPost(URL, parameter);
		Flag flag = null;
		if (!result.equals("")) {
			// An empty reply leaves flag null, so callers must check for null before reading the
			// outcome.
			flag = JsonHelper.parseObject(result, Flag.class);
		}
		return flag;
	}

	/**
	 * 登录成功后取用户信息
	 * 
	 * @param userid
	 * @return
	 */
	public User getUserById(String userid) {
		String URL = HttpRequest.URL + "/Passport.ashx?action=getuser&userid="
				+ userid;
		HttpRequest http = new HttpRequest();
		String result = http.sendGet(URL);
		User u;
		// Same mapping and null rules as Login, but the user is fetched by GET, with the id put
		// into the query string unencoded.
		if (!result.equals("")) {
			try {
				u = new User();
				JSONObject jo = new JSONObject(result).getJSONObject("user");
				u.setID(jo.getInt("ID"));
				u.setHead(jo.getString("Head"));
				u.setProvinceID(jo.getString("ProvinceID"));
				u.setProvince(jo.getString("Province"));
				u.setCityID(jo.getString("CityID"));
				u.setCity(jo.getString("City"));
				u.setDistrictID(jo.getString("DistrictID"));
				u.setDistrict(jo.getString("District"));
				u.setTownID(jo.getString("TownID"));
				u.setTown(jo.getString("Town"));
				u.setAddress(jo.getString("Address"));
				u.setMobile(jo.getString("Mobile"));
				u.setValidMobile(jo.getString("ValidMobile"));
				u.setTel(jo.getString("Tel"));
				u.setUserType(jo.getString("UserType"));
				u.setName(jo.getString("UserName"));
				u.setMoney(jo.getDouble("Money"));
				u.setMasterName(jo.getString("MasterName"));
				u.setShowName(jo.getString("ShowName"));
			} catch (JSONException e) {
				e.printStackTrace();
				u = null;
			}
		} else {
			u = null;
		}
		return u;
	}

}
