/*
 * Fetches a user's message list by posting the user's company and user IDs to the passport
 * endpoint, then parses the JSON reply into Message beans wrapped in a MessageInfo. An empty reply
 * leaves the result null, and so does any parse failure.
 */
package com.jalvilio.dao;

import com.jalvilio.beans.Message;
import com.jalvilio.beans.User;
import com.jalvilio.connections.HttpRequest;
import com.jalvilio.responseinfo.MessageInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageDao {
	
	/** 消息列表 */
    public MessageInfo getMessageList(User u) throws IOException {
        MessageInfo mi = null;
        // Both IDs are boxed, so string concatenation writes a null ID as the text "null".
        Integer comid = u.getCompanyID();
        Integer uid = u.getID();
        String requestUrl = HttpRequest.URL + "/passport.ashx?";
    	String strParas = "&action=getmsg&comid=" + comid + "&uid=" + uid;
    	
    	HttpRequest hr = new HttpRequest();
        String strResult = hr.sendPost(requestUrl, strParas);
        
    	if (!strResult.equals(""))
    	{
    		mi = new MessageInfo();
    		try
    		{
	    		// The reply must be a JSON object with an array under Message.Key.Message. A
	    		// missing key makes getJSONArray throw, which ends in the null return below.
	    		JSONObject jsonObject = new JSONObject(strResult);
	    		JSONArray ja1 = jsonObject.getJSONArray(Message.Key.Message);
	    		ArrayList<Message> messageList = new ArrayList<Message>();
	            for (int i = 0; ja1 != null && i < ja1.length(); i++) {
	            	Message m = new Message();
	            	// All six keys must be present in every element; one missing key throws and
	            	// discards the whole list.
	            	m.setID(ja1.getJSONObject(i).getString(Message.Key.ID));
	            	m.setFromUserID(ja1.getJSONObject(i).getString(Message.Key.FromUserID));
	            	m.setToUserID(ja1.getJSONObject(i).getString(Message.Key.ToUserID));
	            	m.setTitle(ja1.getJSONObject(i).getString(Message.Key.Title));
	            	m.setContent(ja1.getJSONObject(i).getString(Message.Key.Content));
	            	m.setAddTime(ja1.getJSONObject(i).getString(Message.Key.AddTime));
	            	messageList.add(m);
	            }
	            mi.setMessages(messageList);
    		}
    		catch (Exception ex)
    		{
    			return null;
    		}
    	}
    	
    	return mi;
    }
}
