/*
 * Talks to the mall server's passport endpoint for login, user lookup, registration, password
 * change and password recovery. Each public method builds a URL from HttpRequestURL.URL and sends
 * it through HttpRequest as a POST or a GET. It then reads the JSON reply's "ret" and "msg" into a
 * User or VerificationModel. The user-returning calls copy the nested "user" object only when ret
 * is "1". An empty reply or a JSONException gives null, so callers must handle null as well as a
 * ret other than "1". IOException from encoding or sending reaches the caller.
 */
package com.bravazo.wjhApp2.dao;

import com.branoto.net.HttpRequest;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.bean.User;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDao {
	private UserDao() {
	}

	/**
	 * Initialization-on-demand holder: the JVM initializes this nested class on the first
	 * getInstance call, so the single UserDao is created lazily, and class initialization
	 * guarantees only one is made even when threads race.
	 */
	private static class UserDaoHolder {
		private final static UserDao dao = new UserDao();
	}

	public static UserDao getInstance() {
		return UserDaoHolder.dao;
	}

	/**
	 * URL-encodes in UTF-8 so characters such as & or = inside a value cannot split the query. A
	 * null value comes back as null, which StringBuffer.append and string concatenation write as
	 * the text null.
	 */
	private static String encode(String value) throws IOException {
		return value == null ? null : URLEncoder.encode(value, "UTF-8");
	}

	/***
	 * 登录
	 * 
	 * @param name
	 *            用户名
	 * @param psw
	 *            密码
	 * @param imei
	 *            安卓手机IMEI号
	 */
	public User login(String name, String psw, String imei)
			throws IOException {
		// The action goes in the URL query and the credentials go in the POST body. The body
		// starts with "&", e.g. "&name=tom&psw=abc&imei=123".
		String url = HttpRequestURL.URL + "/Mall/Passport.ashx?action=login";
		StringBuffer param = new StringBuffer();
		param.append("&name=").append(encode(name));
		param.append("&psw=").append(encode(psw));
		param.append("&imei=").append(encode(imei));
		LogUtil.e("task123", "login.url=" + url);
		String jsonStr = HttpRequest.sendPost(url, param.toString());
		// An empty reply skips parsing and falls through to return null.
		if (!"".equals(jsonStr)) {
			try {
				User user = new User();
				JSONObject jsonObject = new JSONObject(jsonStr);
				// org.json's getString throws JSONException when a key is missing, so any absent
				// field, including ones inside "user", lands in the catch and the method returns
				// null.
				user.setRet(jsonObject.getString("ret"));
				user.setMsg(jsonObject.getString("msg"));
				// Only a ret of "1" carries a "user" object. For any other ret, the returned User
				// holds just ret and msg, which the caller can show as the failure reason.
				if ("1".equals(jsonObject.getString("ret"))) {
					JSONObject userObject = jsonObject.getJSONObject("user");
					user.setCompanyID(userObject.getString("CompanyID"));
					user.setID(userObject.getString("ID"));
					user.setUserName(userObject.getString("UserName"));
					user.setUserId(userObject.getString("UserId"));
					user.setMobile(userObject.getString("Mobile"));
					user.setHeadPath(userObject.getString("HeadPath"));
					user.setEmail(userObject.getString("Email"));
					user.setMoney(userObject.getString("Money"));
					user.setUserName(userObject.getString("UserName"));
				}
				return user;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/***
	 * 根据用户ID获取用户
	 * 
	 * @param id
	 *            用户ID
	 */
	public User getUserById(String id) throws IOException {
		// Unlike login, the only argument travels in the GET query string, e.g.
		// "...action=getuser&userid=42".
		String url = HttpRequestURL.URL + "/Mall/Passport.ashx?action=getuser&userid=" + encode(id);
		LogUtil.e("task123", "getUserById.url=" + url);
		String jsonStr = HttpRequest.sendGet(url);
		if (!"".equals(jsonStr)) {
			try {
				User user = new User();
				JSONObject jsonObject = new JSONObject(jsonStr);
				user.setRet(jsonObject.getString("ret"));
				user.setMsg(jsonObject.getString("msg"));
				if ("1".equals(jsonObject.getString("ret"))) {
					JSONObject userObject = jsonObject.getJSONObject("user");
					user.setCompanyID(userObject.getString("CompanyID"));
					user.setID(userObject.getString("ID"));
					user.setUserName(userObject.getString("UserName"));
					user.setUserId(userObject.getString("UserId"));
					user.setMobile(userObject.getString("Mobile"));
					user.setHeadPath(userObject.getString("HeadPath"));
					user.setEmail(userObject.getString("Email"));
					user.setMoney(userObject.getString("Money"));
					user.setUserName(userObject.getString("UserName"));
				}
				return user;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 注册
	 * 
	 * @param mobile
	 *            手机号码
	 * @param psw
	 *            密码
	 */
	public User regist(String mobile, String psw) throws IOException {
		// Same request shape as login, with the body "&mobile=...&psw=...". The reply is parsed
		// the same way into a User.
		String url = HttpRequestURL.URL + "/Mall/Passport.ashx?action=reg";
		StringBuffer param = new StringBuffer();
		param.append("&mobile=").append(encode(mobile));
		param.append("&psw=").append(encode(psw));
		LogUtil.e("task123", "regist.url = " + url);
		String jsonStr = HttpRequest.sendPost(url, param.toString());
		if (!"".equals(jsonStr)) {
			try {
				User user = new User();
				JSONObject jsonObject = new JSONObject(jsonStr);
				user.setRet(jsonObject.getString("ret"));
				user.setMsg(jsonObject.getString("msg"));
				if ("1".equals(jsonObject.getString("ret"))) {
					JSONObject userObject = jsonObject.getJSONObject("user");
					user.setID(userObject.getString("ID"));
					user.setCompanyID(userObject.getString("CompanyID"));
					user.setUserName(userObject.getString("UserName"));
					user.setUserId(userObject.getString("UserId"));
					user.setMobile(userObject.getString("Mobile"));
					user.setHeadPath(userObject.getString("HeadPath"));
					user.setEmail(userObject.getString("Email"));
					user.setMoney(userObject.getString("Money"));
					user.setUserName(userObject.getString("UserName"));
				}
				return user;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 修改手机登录密码
	 * 
	 * @param userId
	 *            用户ID
	 * @param oldPsw
	 *            旧密码
	 * @param newPsw
	 *            新密码
	 */
	public VerificationModel editPassword(String userId, String oldPsw,
			String newPsw) throws IOException {
		StringBuffer param = new StringBuffer();
		// Every argument is appended to the GET query, e.g.
		// "...action=ResetPassword&userid=7&newPwd=x&oldPwd=y". There is no request body.
		String url = HttpRequestURL.URL + "/Mall/Passport.ashx?action=ResetPassword&userid=" + encode(userId);
		param.append("&newPwd=").append(encode(newPsw));
		param.append("&oldPwd=").append(encode(oldPsw));
		url += param.toString();
		String jsonStr = HttpRequest.sendGet(url);
		if (!"".equals(jsonStr)) {
			// The reply is reduced to ret and msg; the caller decides success from ret.
			VerificationModel model = new VerificationModel();
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				model.setRet(jsonObject.getString("ret"));
				model.setMsg(jsonObject.getString("msg"));
				return model;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 找回密码
	 * 
	 * @param type
	 *            找回方式
	 * @param value
	 *            邮箱或手机号码
	 */
	public VerificationModel getPassword(String type, String value)
			throws IOException {
		// type 0：手机找回密码 1：邮箱找回密码
		String name = "1".equals(type) ? "email" : "mobile";
		String url = HttpRequestURL.URL + "/Mall/Passport.ashx?action=getPassword&type="
				+ encode(type) + "&" + name + "=" + encode(value);
		String jsonStr = HttpRequest.sendGet(url);
		if (!"".equals(jsonStr)) {
			VerificationModel model = new VerificationModel();
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				model.setRet(jsonObject.getString("ret"));
				model.setMsg(jsonObject.getString("msg"));
				return model;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
