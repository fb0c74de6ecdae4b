/*
 * Singleton client for the task endpoints: each method builds a URL or form body from its
 * arguments, sends it through a new HttpRequest and, in most cases, maps the reply into Task,
 * TaskFlow, WhjNetworkInfo or VerificationModel beans. The single instance holds no fields, so
 * calls share no state and need no set order. Most parsing methods return null for an empty or
 * unparseable reply. receive reduces the reply to a Boolean, finishTask and unfinishTask return it
 * raw, and the two callback methods discard it.
 */
package com.jalvilio.dao;

import android.util.Log;

import com.bravazo.wjhApp2.bean.VerificationModel;
import com.branoto.tool.JsonHelper;
import com.bravazo.wjhApp2.Beans.WhjNetworkInfo;
import com.jalvilio.beans.Task;
import com.jalvilio.beans.TaskFlow;
import com.jalvilio.connections.HttpRequest;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDao implements Serializable {

	/**
	 * Built eagerly when the class loads, so getInstance needs no locking and always returns this
	 * same object; the private constructor stops any other instance.
	 */
	private static TaskDao instance = new TaskDao();

	// 公有的获取实例的函数
	public static TaskDao getInstance() {
		return instance;
	}

	// 私有的构造函数
	private TaskDao() {
	}
	
	/**
     * 接单接口
     * @param id 任务id
     * @param comid 公司id
     * @param uid 用户id
     * @param wid 服务人员id
     * @param wname 服务人员姓名
     * @param wphone 服务人员电话
     * @param remark 备注
     * @return 服务器返回 "1" 时为 true
     * @throws IOException
     */
    public Boolean receive(int id,int comid, int uid,int wid, String wname,String wphone,
    		String remark) throws IOException {	
    	// 访问服务器
    	String url = HttpRequest.URL + "/Task.ashx?action=receive";
    	// Numeric IDs go in raw while the three text fields are UTF-8 URL-encoded; String.valueOf
    	// sends a null as the literal text "null" instead of throwing.
    	String strParas = "id=" + id + "&comid=" + comid + "&uid=" + uid + "&wid=" + wid
    			+ "&wname=" + URLEncoder.encode(String.valueOf(wname), "UTF-8")
    			+ "&wphone=" + URLEncoder.encode(String.valueOf(wphone), "UTF-8")
    			+ "&remark=" + URLEncoder.encode(String.valueOf(remark), "UTF-8");

    	HttpRequest hr = new HttpRequest();
    	String result = hr.sendPost(url, strParas);
    	// Only the exact reply "1" counts as success; any other text, such as " 1" or "true",
    	// gives false.
    	if (result.equals("1"))
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    /**
     * 任务列表接口
     * @param userid
     * @param state
     * @param page
     * @param pageSize
     * @return List<Task> 任务集合
     */
    public List<Task> getTaskList(String userid, String state, String page, String pageSize) {
    	// 访问服务器
    	String url = HttpRequest.URL + "Task.ashx?action=getTaskList&userid=" + userid + "&page=" + page + 
    			"&pageSize=" + pageSize + "&state=" + state;
    	// Query values are concatenated unencoded, so callers must pass values that are already
    	// URL-safe.
    	String result = new HttpRequest().sendGet(url);
    	List<Task> tasks = null;
    	// Only an empty body skips parsing. Otherwise the body must be a JSON array holding one
    	// object per task.
    	if(!"".equals(result)) {
    		try {
    			tasks = new ArrayList<Task>();
    			JSONArray ja = new JSONArray(result);
    			// Every element must carry all the keys below with matching types; one missing or
    			// mistyped key aborts the loop.
    			for (int i = 0; i < ja.length(); i++) {
    				Task task = new Task();
    				JSONObject taskObject = ja.getJSONObject(i);
    				task.setID(taskObject.getInt("ID"));
    				task.setFromUserID(taskObject.getInt("FromUserID"));
    				task.setFromUserName(taskObject.getString("FromUserName"));
    				task.setFromUserPhone(taskObject.getString("FromUserPhone"));
    				task.setFromUserType(taskObject.getInt("FromUserType"));
    				task.setToUserID(taskObject.getInt("ToUserID"));
    				task.setToUserName(taskObject.getString("ToUserName"));
    				task.setTitle_Incept(taskObject.getString("Title_Incept"));
    				task.setBuyerPhone(taskObject.getString("BuyerPhone"));
    				task.setBuyerFullAddress_Incept(taskObject.getString("BuyerFullAddress_Incept"));
    				task.setIsFree(taskObject.getBoolean("IsFree"));
    				task.setBuyerName(taskObject.getString("BuyerName"));
    				task.setBuyerProvince(taskObject.getString("BuyerProvince"));
    				task.setBuyerCity(taskObject.getString("BuyerCity"));
    				task.setBuyerDistrict(taskObject.getString("BuyerDistrict"));
    				task.setBuyerTown(taskObject.getString("BuyerTown"));
    				task.setBuyerAddress(taskObject.getString("BuyerAddress"));
    				task.setPrice(taskObject.getDouble("Price"));
    				task.setPriceAdvice(taskObject.getDouble("PriceAdvice"));
    				task.setPayMoney(taskObject.getDouble("PayMoney"));
    				task.setPayMoneyIncept(taskObject.getDouble("PayMoneyIncept"));
    				task.setIsPayOnline(taskObject.getBoolean("IsPayOnline"));
    				task.setPostscript(taskObject.getString("Postscript"));
    				task.setWaiterName(taskObject.getString("WaiterName"));
    				task.setRefuseRemark(taskObject.getString("RefuseRemark"));
    				task.setFinishRemark(taskObject.getString("FinishRemark"));
    				task.setFinishVoucher(taskObject.getString("FinishVoucher"));
    				task.setBacktrackRemark(taskObject.getString("BacktrackRemark"));
    				task.setUnfinishedRemark(taskObject.getString("UnfinishedRemark"));
    				task.setBuyerCommentStr(taskObject.getString("BuyerCommentStr"));
    				task.setToTo(taskObject.getString("ToTo"));
    				task.setAddMoney(taskObject.getDouble("AddMoney"));
    				task.setAddMoneyReason(taskObject.getString("AddMoneyReason"));
    				task.setBuyTimeStr(taskObject.getString("BuyTimeStr"));
    				task.setExpectantTimeStr(taskObject.getString("ExpectantTimeStr"));
    				task.setServiceClassify(taskObject.getString("ServiceClassify"));
    				task.setProductBreed(taskObject.getString("ProductBreed"));
    				task.setProductClassify(taskObject.getString("ProductClassify"));
    				task.setProductType(taskObject.getString("ProductType"));
    				task.setPayment(taskObject.getString("Payment"));
    				task.setBarCode(taskObject.getString("BarCode"));
    				task.setState(taskObject.getInt("State"));
    				task.setStateStr(taskObject.getString("StateStr"));
    				task.setAddTime(taskObject.getString("AddTime"));
    				task.setProductBreedID(taskObject.getString("ProductBreedID"));
    				task.setProductClassify1ID(taskObject.getString("ProductClassify1ID"));
    				task.setProductClassify2ID(taskObject.getString("ProductClassify2ID"));
    				task.setOrderNumber(taskObject.getString("OrderNumber"));
    				task.setBrokenDescription(taskObject.getString("BrokenDescription"));
    				task.setBuyerProvinceID(taskObject.getString("BuyerProvinceID"));
    				task.setBuyerCityID(taskObject.getString("BuyerCityID"));
    				task.setBuyerDistrictID(taskObject.getString("BuyerDistrictID"));
    				task.setBuyerTownID(taskObject.getString("BuyerTownID"));
    				task.setProductCount(taskObject.getInt("ProductCount"));
    				task.setPayMoney2(taskObject.getDouble("PayMoney2"));
    				tasks.add(task);
    			}
    		} catch (JSONException e) {
    			e.printStackTrace();
    			// Resetting to null means callers never get a partial list. An empty array instead
    			// yields an empty list, so null and empty mean different things. Only
    			// JSONException is caught here.
    			tasks = null;
    			Log.i("Taskexception", e.toString());
    		}
    	}
    	return tasks;
    }
    
    /**
     * 根据任务id获取任务
     * @param taskid
     * @return
     */
    public Task getTaskById(String taskid) {
    	Task task = null;
    	// 访问服务器
    	String url = HttpRequest.URL + "Task.ashx?action=getTask&id=" + taskid;
    	String result = new HttpRequest().sendGet(url);
    	 
    	if(!"".equals(result)) {
    		try {
    			task = new Task();
    			// The reply here is one JSON object, mapped key for key like each element in
    			// getTaskList, so a change to Task's fields must be made in both places.
    			JSONObject taskObject = new JSONObject(result);
    			task.setID(taskObject.getInt("ID"));
				task.setFromUserID(taskObject.getInt("FromUserID"));
				task.setFromUserName(taskObject.getString("FromUserName"));
				task.setFromUserPhone(taskObject.getString("FromUserPhone"));
				task.setFromUserType(taskObject.getInt("FromUserType"));
				task.setToUserID(taskObject.getInt("ToUserID"));
				task.setToUserName(taskObject.getString("ToUserName"));
				task.setTitle_Incept(taskObject.getString("Title_Incept"));
				task.setBuyerPhone(taskObject.getString("BuyerPhone"));
				task.setBuyerFullAddress_Incept(taskObject.getString("BuyerFullAddress_Incept"));
				task.setIsFree(taskObject.getBoolean("IsFree"));
				task.setBuyerName(taskObject.getString("BuyerName"));
				task.setBuyerProvince(taskObject.getString("BuyerProvince"));
				task.setBuyerCity(taskObject.getString("BuyerCity"));
				task.setBuyerDistrict(taskObject.getString("BuyerDistrict"));
				task.setBuyerTown(taskObject.getString("BuyerTown"));
				task.setBuyerAddress(taskObject.getString("BuyerAddress"));
				task.setPrice(taskObject.getDouble("Price"));
				task.setPriceAdvice(taskObject.getDouble("PriceAdvice"));
				task.setPayMoney(taskObject.getDouble("PayMoney"));
				task.setPayMoneyIncept(taskObject.getDouble("PayMoneyIncept"));
				task.setIsPayOnline(taskObject.getBoolean("IsPayOnline"));
				task.setPostscript(taskObject.getString("Postscript"));
				task.setWaiterName(taskObject.getString("WaiterName"));
				task.setRefuseRemark(taskObject.getString("RefuseRemark"));
				task.setFinishRemark(taskObject.getString("FinishRemark"));
				task.setFinishVoucher(taskObject.getString("FinishVoucher"));
				task.setBacktrackRemark(taskObject.getString("BacktrackRemark"));
				task.setUnfinishedRemark(taskObject.getString("UnfinishedRemark"));
				task.setBuyerCommentStr(taskObject.getString("BuyerCommentStr"));
				task.setToTo(taskObject.getString("ToTo"));
				task.setAddMoney(taskObject.getDouble("AddMoney"));
				task.setAddMoneyReason(taskObject.getString("AddMoneyReason"));
				task.setBuyTimeStr(taskObject.getString("BuyTimeStr"));
				task.setExpectantTimeStr(taskObject.getString("ExpectantTimeStr"));
				task.setServiceClassify(taskObject.getString("ServiceClassify"));
				task.setProductBreed(taskObject.getString("ProductBreed"));
				task.setProductClassify(taskObject.getString("ProductClassify"));
				task.setProductType(taskObject.getString("ProductType"));
				task.setPayment(taskObject.getString("Payment"));
				task.setBarCode(taskObject.getString("BarCode"));
				task.setState(taskObject.getInt("State"));
				task.setStateStr(taskObject.getString("StateStr"));
				task.setAddTime(taskObject.getString("AddTime"));
				task.setProductBreedID(taskObject.getString("ProductBreedID"));
				task.setProductClassify1ID(taskObject.getString("ProductClassify1ID"));
				task.setProductClassify2ID(taskObject.getString("ProductClassify2ID"));
				task.setOrderNumber(taskObject.getString("OrderNumber"));
				task.setBrokenDescription(taskObject.getString("BrokenDescription"));
				task.setBuyerProvinceID(taskObject.getString("BuyerProvinceID"));
				task.setBuyerCityID(taskObject.getString("BuyerCityID"));
				task.setBuyerDistrictID(taskObject.getString("BuyerDistrictID"));
				task.setBuyerTownID(taskObject.getString("BuyerTownID"));
				task.setProductCount(taskObject.getInt("ProductCount"));
				task.setPayMoney2(taskObject.getDouble("PayMoney2"));
    		} catch (JSONException e) {
    			e.printStackTrace();
    			// The half-filled Task is dropped, so a parse failure looks the same to callers as
    			// an empty reply.
    			task = null;
    		}
    	}
    	return task;
    }
    
	/**
	 * Fetches the record for id through the getUser action and maps four string fields into a
	 * WhjNetworkInfo, giving null on an empty reply or any missing key.
	 */
	public WhjNetworkInfo getNetworkInfoById(String id) {
		WhjNetworkInfo info = null;
		// 访问服务器
		String url = HttpRequest.URL + "Task.ashx?action=getUser&id=" + id;
		String result = new HttpRequest().sendGet(url);
		
		if(!"".equals(result)) {
			try {
				info = new WhjNetworkInfo();
				JSONObject jo = new JSONObject(result);
				info.setID(jo.getString("ID"));
				info.setCompanyName(jo.getString("CompanyName"));
				info.setShowName(jo.getString("ShowName"));
				info.setMobile(jo.getString("Mobile"));
			} catch (JSONException e) {
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
    
    /**
     * 根据任务id获取该任务的流程
     * @param taskid
     * @return
     */
    public List<TaskFlow> getTaskFlows(String taskid) {
    	String requestUrl = HttpRequest.URL + "/Task.ashx?action=getTaskFlows&taskid=" + taskid;
    	String strResult = new HttpRequest().sendGet(requestUrl);
    	List<TaskFlow> taskFlows = null;
    	
    	// Unlike the other parsers this catches every Exception, so any failure inside, including
    	// a null reply reaching equals, becomes a null result.
    	try {
	    	if (!strResult.equals(""))
	    	{
	    		taskFlows = new ArrayList<TaskFlow>();
	    		JSONArray jsonArray = new JSONArray(strResult);
	    		for (int i = 0; i < jsonArray.length(); i++) {
	    			TaskFlow taskFlow = new TaskFlow();
	    			JSONObject jsonObject = jsonArray.getJSONObject(i);
	    			// Keys come from TaskFlow.Key rather than literals, so changing a name there
	    			// changes what is read here.
	    			taskFlow.setID(jsonObject.getString(TaskFlow.Key.ID));
	    			taskFlow.setTaskID(jsonObject.getString(TaskFlow.Key.TaskID));
	    			taskFlow.setAction(jsonObject.getString(TaskFlow.Key.Action));
	    			taskFlow.setPostscript(jsonObject.getString(TaskFlow.Key.Postscript));
	    			taskFlow.setHandler(jsonObject.getString(TaskFlow.Key.Handler));
	    			taskFlow.setAddTime(jsonObject.getString(TaskFlow.Key.AddTime));
	    			taskFlows.add(taskFlow);
	    		}	
	    	}
    	} catch (Exception ex) {
    		taskFlows = null;
    	}
    	
    	return taskFlows;
    }
    
    /**
     * 撤单
     * @param userid 撤单人id
     * @param taskid 任务id
     * @return
     */
    public VerificationModel cancelTask(String userid, String taskid) {
    	String requestUrl = HttpRequest.URL + "/Task.ashx?action=calcelTask&userid=" + userid + "&taskid=" + taskid;
    	String strResult = new HttpRequest().sendGet(requestUrl);
    	// Null when the body is empty or cannot be parsed.
    	VerificationModel ver = null;
    	if(!"".equals(strResult)) {
    		try {
    			ver = new VerificationModel();
				JSONObject jo = new JSONObject(strResult);
				// Both "ret" and "msg" must be present; ret is kept as text, so callers compare it
				// as a string.
				ver.setRet(jo.getString("ret"));
				ver.setMsg(jo.getString("msg"));
    		} catch (JSONException e) {
    			e.printStackTrace();
    			ver = null;
    		}
        }
    	
    	return ver;
    }
    
    /**
     * 任务付款
     * 
     * @param taskid 任务id
     * @return
     */
    public VerificationModel payTask(int taskid) {
    	String requestUrl = HttpRequest.URL + "/Task.ashx?action=pay";
    	// taskId goes in a POST form body, whereas pay sends its values in a GET query.
    	String strParas = "taskId=" + taskid;
    	String strResult = null;
    	try {
    		// An IOException is printed and leaves strResult null, which the next check turns into
    		// a null result.
    		strResult = new HttpRequest().sendPost(requestUrl, strParas);
    	} catch (IOException e) {
			e.printStackTrace();
		}
    	if (strResult == null || strResult.equals("")) return null;
    	// Parsing is left to JsonHelper, so its handling, not a catch here, decides what a
    	// malformed reply yields.
    	return JsonHelper.parseObject(strResult, VerificationModel.class);
    }
    
    /**
     * 任务回访接口
     * 
     * @param userId 用户id
     * @param taskId 任务id
     */
    public void agreeBackTask(int userId, int taskId) {
    	String requestUrl = HttpRequest.URL + "/Task.ashx?action=backtrack";
    	String strParas = "userId=" + userId + "&taskId=" + taskId;
    	
    	try {
    		// The reply is discarded and IOException swallowed, so callers get no sign of whether
    		// the server accepted the call.
    		new HttpRequest().sendPost(requestUrl, strParas);
    	} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 任务不接受回访接口
     * 
     * @param userId 用户id
     * @param taskId 任务id
     */
    public void notAgreeBackTask(int userId, int taskId) {
    	String requestUrl = HttpRequest.URL + "/Task.ashx?action=paynotbacktrack";
    	String strParas = "userId=" + userId + "&taskId=" + taskId;
    	
    	try {
    		// Same flow as agreeBackTask; only the action value differs.
    		new HttpRequest().sendPost(requestUrl, strParas);
    	} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 任务完成接口
     * 
     * @param taskId 任务id
     * @param userId 用户id
     */
    public String finishTask(int taskId, int userId)
    {
    	String requestUrl = HttpRequest.URL + "Task.ashx?action=finish&taskID=" + taskId + "&userId=" + userId;
    	// The body is returned unparsed, leaving its meaning to the caller.
    	String strResult = new HttpRequest().sendGet(requestUrl);
    	return strResult;
    }
    
    /**
     * 任务确认接口
     * @param taskid
     * @param userid
     * @return
     */
    public VerificationModel confirmTask(int taskid, int userid) {
    	String requestUrl = HttpRequest.URL + "/task.ashx?action=confirm&taskid=" + taskid + "&userid=" + userid;
    	String strResult = new HttpRequest().sendGet(requestUrl);
    	// Parsed the same way as in cancelTask and pay: null for an empty reply or missing
    	// ret/msg.
    	VerificationModel ver = null;
    	if(!"".equals(strResult)) {
    		try {
    			ver = new VerificationModel();
				JSONObject jo = new JSONObject(strResult);
				ver.setRet(jo.getString("ret"));
				ver.setMsg(jo.getString("msg"));
    		} catch (JSONException e) {
    			e.printStackTrace();
    			ver = null;
    		}
        }
    	return ver;
    }
    
    /**
     * 已付款接口
     * @param taskid
     * @param userid
     * @param price
     * @return
     */
    public VerificationModel pay(int taskid, int userid, double price) {
    	// price is written by double-to-string conversion, e.g. 12.5 becomes "12.5" and 100
    	// becomes "100.0", while values of ten million or more use exponent form such as "1.0E7".
    	String requestUrl = HttpRequest.URL + "/task.ashx?action=pay&taskid=" + taskid + "&price=" + price + "&userid=" + userid;
    	String strResult = new HttpRequest().sendGet(requestUrl);
    	VerificationModel ver = null;
    	if(!"".equals(strResult)) {
    		try {
    			ver = new VerificationModel();
				JSONObject jo = new JSONObject(strResult);
				ver.setRet(jo.getString("ret"));
				ver.setMsg(jo.getString("msg"));
    		} catch (JSONException e) {
    			e.printStackTrace();
    			ver = null;
    		}
        }
    	return ver;
    }
    
    /**
     * 任务未完成接口
     * 
     * @param taskId 任务id
     * @param userId 用户id
     */
    public String unfinishTask(int taskId, int userId)
    {
    	String requestUrl = HttpRequest.URL + "Task.ashx?action=unfinish&taskID=" + taskId + "&userId=" + userId;
    	// Like finishTask, the raw body is returned for the caller to interpret.
    	String strResult = new HttpRequest().sendGet(requestUrl);
    	return strResult;
    }
}
