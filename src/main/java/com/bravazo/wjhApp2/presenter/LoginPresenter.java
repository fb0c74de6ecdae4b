/*
 * Runs the login screen's logic: the constructor sets up the view, login checks credentials on a
 * background thread and reports back through the caller's Handler, and getLoginInfo pre-fills the
 * form. After a successful login, user fields are passed through EncryptUserInfoUtil and saved in
 * the ModelShare store "userAllInfo". getLoginInfo later reads that store back and decodes the
 * name and password. The Activity is held weakly, so the presenter does not keep it reachable by
 * itself.
 */
package com.bravazo.wjhApp2.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.bravazo.wjhApp2.bean.DataClass;
import com.bravazo.wjhApp2.bean.User;
import com.bravazo.wjhApp2.dao.UserDao;
import com.bravazo.wjhApp2.inter.ILoginView;
import com.bravazo.wjhApp2.model.ModelShare;
import com.bravazo.wjhApp2.util.CipherUtil;
import com.bravazo.wjhApp2.util.EncryptUserInfoUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：实现登录模块的业务
 */

public class LoginPresenter {

    /**
     * Weak so the presenter or a pending login thread does not hold a finished Activity; every use
     * goes through wact.get().
     */
    private WeakReference<Activity>wact;
    private UserDao dao;
    private ILoginView view;
    private ModelShare userInfo;



    public LoginPresenter(Activity activity, ILoginView view) {
        this.view = view;
        this.wact = new WeakReference<>(activity);
        this.dao = UserDao.getInstance();
        this.userInfo = new ModelShare(activity.getApplicationContext(), "userAllInfo");
        // Runs initView before addListener during construction, so the view must be ready to be
        // set up when the presenter is created.
        view.initView();
        view.addListener();
    }

    public void login(final String userName, final String passWord, final String imei, final Handler handler){
        // Work runs off the calling thread, and results come back only as handler messages: what 1
        // carries the User, what 2 carries an error text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message message = handler.obtainMessage();
                    // The password is sent after going through CipherUtil, while the raw text is
                    // kept on the User for local storage.
                    User user=dao.login(userName, CipherUtil.generatePassword(passWord),imei);
                    if (user!=null){
                        // Only a ret of "1" counts as success; any other value forwards the
                        // server's msg as the failure text.
                        if(user.getRet().equals("1")){      //登录成功
                            user.setLoginName(userName);
                            user.setLoginPwd(passWord);
                            user.setIsAutoLogin("true");
                            // Saved before the success message is posted, so a handler reading
                            // stored info already sees the new values.
                            updataLocalUserInfo(user);
                            message.obj=user;
                            message.what=1;
                            handler.sendMessage(message);
                        }else{  //登录失败
                            message.obj = user.getMsg();
                            message.what=2;
                            handler.sendMessage(message);
                        }

                    }else{
                        message.obj = "登录失败";
                        message.what=2;
                        handler.sendMessage(message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException reports the same generic failure text as a null result.
                    handler.sendMessage(handler.obtainMessage(2, "登录失败"));
                }

            }
        }).start();
    }

    //获取用户登录信息，自动填写到登录页面
    public void getLoginInfo() {
        String loginName = "";
        String loginPwd = "";
        // Both fields stay empty strings unless the login flag is set, so the form is cleared
        // rather than left as it was.
        boolean isLogin = DataClass.getIsLogin(wact.get());
        if (isLogin) {
            Map<String, Object> map = userInfo.getData();
            User user = new User();
            loginName = EncryptUserInfoUtil.decodeString(wact.get(), (String) map.get("LoginName"));
            loginPwd = EncryptUserInfoUtil.decodeString(wact.get(), (String) map.get("LoginPwd"));
        }
        view.setLoginInfo(loginName, loginPwd);
    }

    //当用户登录成功时，更新本地用户信息
    private void updataLocalUserInfo(User u) {
        Map<String, Object> map = new HashMap<>();
        // Keys must match those read in getLoginInfo, which decodes LoginName and LoginPwd.
        map.put("LoginName", EncryptUserInfoUtil.encryptString(wact.get(), u.getLoginName()));
        map.put("LoginPwd", EncryptUserInfoUtil.encryptString(wact.get(), u.getLoginPwd()));
        map.put("UserName", EncryptUserInfoUtil.encryptString(wact.get(), u.getUserName()));
        map.put("UserId", EncryptUserInfoUtil.encryptString(wact.get(), u.getUserId()));
        map.put("CompanyID", EncryptUserInfoUtil.encryptString(wact.get(), u.getCompanyID()));
        map.put("ID", EncryptUserInfoUtil.encryptString(wact.get(), u.getID()));
        map.put("Mobile", EncryptUserInfoUtil.encryptString(wact.get(), u.getMobile()));
        map.put("Money", EncryptUserInfoUtil.encryptString(wact.get(), u.getMoney()));
        map.put("Email", EncryptUserInfoUtil.encryptString(wact.get(), u.getEmail()));
        map.put("HeadPath", EncryptUserInfoUtil.encryptString(wact.get(), u.getHeadPath()));
        userInfo.setData(map);
    }
}
