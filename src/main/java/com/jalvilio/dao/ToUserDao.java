/*
 * Wraps two task-assignment server calls behind one eagerly built shared instance. One sends a GET
 * and parses the list of users a task can be assigned to. The other POSTs the chosen user and
 * parses the server's verification reply.
 */
package com.jalvilio.dao;

import com.bravazo.wjhApp2.bean.VerificationModel;
import com.branoto.tool.JsonHelper;
import com.jalvilio.beans.ToUser;
import com.jalvilio.connections.HttpRequest;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

// 任务指派的对象
public class ToUserDao {
	
	/**
	 *  单例模式  
	 */
	private static ToUserDao toUserDao = new ToUserDao();
	
	private ToUserDao(){};
	
	public static synchronized ToUserDao getInstance(){
		return toUserDao;
	}
	
	/**
	 * 根据公司id获取任务指派的对象列表
	 * @param taskId
	 * @param comId
	 * @return
	 */
	public List<ToUser> getToUserList(int taskId, int comId) {
		String getUrl = HttpRequest.URL + "/Common.ashx?action=getassigner"; // 获取指派对象的url
		String params = "&taskId=" + taskId + "&comId=" + comId;
		// A body of the literal text "null" yields a null list without a parse attempt; any other
		// body is parsed by JsonHelper as an array of ToUser.
		String answer = new HttpRequest().sendGet(getUrl + params);
		List<ToUser> list;
		if (answer.equals("null")) {
			list = null;
		}else{
			list = JsonHelper.parseArray(answer, ToUser.class);

		}
		return list;
	}

	/**
	 * 选择任务指派的对象
	 * @param taskId
	 * @param toUserId
	 * @param toUserName
	 * @return
	 */
	public VerificationModel chooseToUser(int taskId, int toUserId, String toUserName) {
		String getUrl = HttpRequest.URL + "/task.ashx?action=setwaiter"; // 设置指派对象的url
		VerificationModel vm = null;
		try {
			// String.valueOf turns a null name into the text "null" before UTF-8 encoding; an
			// IOException from encoding or the POST is printed, and null is returned.
			String params = "taskId=" + taskId + "&touserId=" + toUserId + "&touserName=" + URLEncoder.encode(String.valueOf(toUserName), "UTF-8");
			String answer = new HttpRequest().sendPost(getUrl,params);
			vm = JsonHelper.parseObject(answer,VerificationModel.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return vm;
	}
	
	
	
}
