/*
 * Holds the logged-in user in one static field, which is read and replaced through synchronized
 * accessors.
 */
package com.jalvilio.resourse;

import android.content.Context;

import com.jalvilio.beans.User;

public final class DataClass
{
    private  static User userinfo = null;

    /**
     * 获取当前用户
     */
    public  static synchronized User getUser(Context context)
    {
    	// The context argument is not read. Both getters return the same field, which is null
    	// until setUser is called.
    	return userinfo;
    }

    /**
     * 读取缓存中的用户信息
     */
    public  static synchronized User getUser()
    {
        return userinfo != null ? userinfo : null;
    }

    /**
     * 设置当前用户
     */
    public  static synchronized void setUser(User user)
    {
        userinfo = user;
    }
}
