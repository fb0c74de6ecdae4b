/*
 * Requests per-state task counts for a user and parses a comma-separated reply into a TaskCount. A
 * null or empty reply gives null, and fewer than five parts leaves the TaskCount at its defaults.
 */
package com.jalvilio.dao;

import com.jalvilio.beans.TaskCount;
import com.jalvilio.beans.User;
import com.jalvilio.connections.HttpRequest;

import java.io.IOException;
import java.net.URLEncoder;

public class TaskCountDao {
	/**
     * 任务状态统计接口
     * @param u
     * @return
     * @throws IOException
     */
    public TaskCount getTaskCount(User u) throws IOException {	
    	// 访问服务器
    	HttpRequest hr = new HttpRequest();
    	// The handler name is UTF-8 URL-encoded; the numeric IDs go in raw.
    	String url = HttpRequest.URL + "/Task.ashx?action=gettaskcount&comid=" + u.getCompanyID() + "&uid=" + u.getID()
    			+ "&handler_name=" + URLEncoder.encode(u.getName(), "UTF-8")
    			+ "&provinceid=" + u.getProvinceID() + "&cityid=" + u.getCityID() + "&districtid=" + u.getDistrictID();
    	
        String strResult = hr.sendGet(url);
        TaskCount taskCount = null;
        
        if (strResult != null && !strResult.equals("")) {
        	taskCount = new TaskCount();
        	// Parts map in order, e.g. "7,2,0,1,3" sets Count0=7, Count4=2, Count5=0, Count6=1,
        	// Count10=3. Parts beyond five are ignored, and a non-numeric part throws
        	// NumberFormatException to the caller.
        	String[] arr = strResult.split(",");
        	if (arr.length >= 5) {
        		taskCount.Count0 = Integer.parseInt(arr[0]);
        		taskCount.Count4 = Integer.parseInt(arr[1]);
        		taskCount.Count5 = Integer.parseInt(arr[2]);
        		taskCount.Count6 = Integer.parseInt(arr[3]);
        		taskCount.Count10 = Integer.parseInt(arr[4]);
        	}
        }
	
        return taskCount;
    }
}
