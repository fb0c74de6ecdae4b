/*
 * Client calls for WeiHong/device.ashx: list a user's devices page by page, read one device's
 * statuses, add a device and delete one by id. The list calls check the reply is a JSON array and
 * let Gson map it; add and delete read a ret/msg pair into VerificationModel. Each call returns
 * null on an empty reply or malformed JSON and lets IOException propagate.
 */
package com.bravazo.wjhApp2.dao;

import com.branoto.net.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravazo.connections.HttpRequestURL;
import com.bravazo.wjhApp2.bean.DeviceBase;
import com.bravazo.wjhApp2.bean.DeviceStatue;
import com.bravazo.wjhApp2.bean.User;
import com.bravazo.wjhApp2.bean.VerificationModel;
import com.bravazo.wjhApp2.util.LogUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDao {
	private DeviceDao(){}
	public static DeviceDao getInstance(){
		return DeviceDaoHolder.dao;
	}
	/**
	 * Holder idiom: the single instance is built on the first getInstance call, once.
	 */
	private static class DeviceDaoHolder{
		private static DeviceDao dao = new DeviceDao();
	}
	
	public List<DeviceBase> getDeviceList(String userId,String query,int page,int pagesize)throws IOException{
		// Only query is URL-encoded (UTF-8), so free text with spaces or & stays one parameter;
		// userId, page and pageSize go in as is.
		String url = HttpRequestURL.URL+"/WeiHong/device.ashx?"
				+ "action=getDeviceList"
				+ "&userId="+userId
				+ "&page="+page
				+ "&pageSize="+pagesize
				+ "&query="+URLEncoder.encode(query, "UTF-8");
		LogUtil.e("getDeviceList.url="+url);
		String resString = HttpRequest.sendGet(url);
		if (!"".equals(resString)) {
			try {
				// Parsing into JSONArray first makes a non-array reply fail as JSONException and
				// return null; Gson then maps the re-serialized text onto DeviceBase fields by
				// name.
				JSONArray jsonArray = new JSONArray(resString);
				Type type	= new TypeToken<List<DeviceBase>>(){}.getType();
				return new Gson().fromJson(jsonArray.toString(), type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * 
	 * @param userId 用户ID
	 * @param uuid 设备编码，不是设备ID
	 * @param deviceId 设备ID
	 */
	public List<DeviceStatue> getDeviceStatues(String userId,String uuid,int deviceId)throws IOException{
		// uuid is the device code and id the numeric device id; both are sent, unencoded.
		String url = HttpRequestURL.URL+"/WeiHong/device.ashx?"
				+ "action=getDeviceStateus"
				+ "&userId="+userId
				+ "&uuid="+uuid
				+ "&id="+deviceId;
		LogUtil.e("getDeviceStatues.url="+url);
		String resString = HttpRequest.sendGet(url);
		if (!"".equals(resString)) {
			try {
				JSONArray jsonArray = new JSONArray(resString);
				Type type	= new TypeToken<List<DeviceStatue>>(){}.getType();
				return new Gson().fromJson(jsonArray.toString(), type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public VerificationModel addDevice(User user,String name,String uuid)throws IOException{
		String url = HttpRequestURL.URL+"/WeiHong/device.ashx?"
				+"action=addDevice";
		// The form body starts with & and only name is URL-encoded; userId, companyId and handler
		// are taken from the User object.
		String params = "&userId="+user.getID()
		+"&companyId="+user.getCompanyID()
		+"&handler="+user.getUserName()
		+"&name="+URLEncoder.encode(name, "UTF-8")
		+"&uuid="+uuid;
		String resString = HttpRequest.sendPost(url, params);
		if (!"".equals(resString)) {
			VerificationModel model = new VerificationModel();
			try {
				JSONObject object = new JSONObject(resString);
				// Both ret and msg are required; if either is missing the method returns null
				// instead of a partial model.
				model.setRet(object.getString("ret"));
				model.setMsg(object.getString("msg"));
				return model;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public VerificationModel deleteDevice(int id)throws IOException{
		String url = HttpRequestURL.URL+"/WeiHong/device.ashx?"
				+"action=delDevice"
				+"&id="+id;
		// Deletion is a plain GET with the id in the query, and the reply is read the same way as
		// in addDevice.
		String resString = HttpRequest.sendGet(url);
		if (!"".equals(resString)) {
			VerificationModel model = new VerificationModel();
			try {
				JSONObject object = new JSONObject(resString);
				model.setRet(object.getString("ret"));
				model.setMsg(object.getString("msg"));
				return model;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
