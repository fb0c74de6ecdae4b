/*
 * 通过 ModelShare 存储保存登录用户和两个标志的静态工具。getUser 缓存由 getData 从 "userAllInfo" 存储重建的 User，每个字段都经
 * EncryptUserInfoUtil 解码。自动登录和登录状态的读写方法会在首次使用时用应用 Context 创建各自的存储，标志不存在时按 false
 * 处理。setIsLogin(false) 会清除缓存的用户，让下一次 getUser 重新加载；getUserId 在未登录时返回 "0"。
 */
package com.bravazo.wjhApp2.bean;

import android.content.Context;

import com.bravazo.wjhApp2.model.ModelShare;
import com.bravazo.wjhApp2.util.EncryptUserInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class DataClass {
    //用户信息的缓存文件
    private static ModelShare autoLoginshare;
    //登录状态的缓存文件
    private static ModelShare loginStateShare;
    /**
     * This field is public and static, so every caller shares it. getUser fills it on first use,
     * and setIsLogin(false) resets it to null.
     */
    public static User userinfo;//用户的全部信息

    /**
     * 获取用户信息
     * */
    public synchronized static User getUser(Context ctx){
        // The method is synchronized, so two threads cannot both see null here and each rebuild
        // the user.
        if(userinfo==null){
            userinfo=getData(ctx);
        }

        return userinfo;
    }

    /**
     * 从共享文件获取
     * */
    public static User getData(Context context){
        //加密的用户key
        Map<String,Object> data=new ModelShare(context.getApplicationContext(),"userAllInfo").getData();
        // A new ModelShare is opened on every call rather than cached. Each stored value is cast
        // to String before decoding, so a value saved under another type would throw
        // ClassCastException.
        User u=new User();
        u.setLoginName(EncryptUserInfoUtil.decodeString(context, (String)data.get("LoginName")));
        u.setLoginPwd(EncryptUserInfoUtil.decodeString(context, (String)data.get("LoginPwd")));
        u.setUserName(EncryptUserInfoUtil.decodeString(context, (String)data.get("UserName")));
        u.setID(EncryptUserInfoUtil.decodeString(context, (String)data.get("ID")));
        u.setCompanyID(EncryptUserInfoUtil.decodeString(context, (String)data.get("CompanyID")));
        u.setUserId(EncryptUserInfoUtil.decodeString(context, (String)data.get("UserId")));
        u.setMobile(EncryptUserInfoUtil.decodeString(context, (String)data.get("Mobile")));
        u.setMoney(EncryptUserInfoUtil.decodeString(context, (String)data.get("Money")));
        u.setEmail(EncryptUserInfoUtil.decodeString(context, (String)data.get("Email")));
        u.setHeadPath(EncryptUserInfoUtil.decodeString(context, (String)data.get("HeadPath")));
        return u;
    }

    /**
     * Creates the store once, from the application context so the static field does not hold an
     * Activity, then writes the single AutoLogin flag.
     */
    public static void setAutoLogin(boolean autoLogin,Context context){
        if(autoLoginshare==null){
            autoLoginshare=new ModelShare(context.getApplicationContext(),"autoLogin");
        }
        Map<String,Object> data=new HashMap<>();
        data.put("AutoLogin",autoLogin);
        autoLoginshare.setData(data);
    }

    public static boolean getIsAutoLogin(Context context){
        if(autoLoginshare==null){
            autoLoginshare=new ModelShare(context.getApplicationContext(),"autoLogin");
        }
        Map<String,Object> data=autoLoginshare.getData();
        // A missing key means the flag was never saved, and returning false here avoids unboxing
        // null.
        if(data.get("AutoLogin")==null) return false;
        return (Boolean)(data.get("AutoLogin"));
    }

    public static void setIsLogin(boolean isLogin,Context ctx){
        if(loginStateShare==null){
            loginStateShare=new ModelShare(ctx.getApplicationContext(),"LoginState");
        }
        Map<String,Object> data=new HashMap<>();
        data.put("LoginState",isLogin);
        loginStateShare.setData(data);
        // Clearing the cache on logout makes the next getUser call re-read the stored user instead
        // of returning the old one.
        if(!isLogin){
            userinfo=null;
        }
    }
    public static boolean getIsLogin(Context ctx){
        if(loginStateShare==null){
            loginStateShare=new ModelShare(ctx.getApplicationContext(),"LoginState");
        }
        Map<String,Object> data=loginStateShare.getData();
        if(data.get("LoginState")==null) return false;
        return (Boolean)data.get("LoginState");
    }

    public static String getUserId(Context ctx){
        // Starts from "0", which is returned when not logged in. When logged in, the ID comes from
        // the cached User through getUser.
        String marketId="0";
        if(getIsLogin(ctx)){
            marketId = getUser(ctx).getID();
        }
        return marketId;
    }

}
