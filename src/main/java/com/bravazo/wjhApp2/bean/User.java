/*
 * Holds one user's account and profile values as strings and lets them travel between Android
 * components as a Parcelable. Plain getters and setters read and write the fields. writeToParcel
 * and the Parcel constructor, which is reached through CREATOR, move eight of the fields, so the
 * two must keep the same field order.
 */
package com.bravazo.wjhApp2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {

    private String UserId;
    private String LoginName;
    private String LoginPwd;
    private String Mobile;
    private String UserName;
    private String Money;
    private String CompanyID;
    private String ID;
    private String Email;
    private String HeadPath;//头像路径


    /**
     * ret, msg and isAutoLogin, like LoginName and LoginPwd, are not written to the Parcel, so a
     * copy rebuilt through CREATOR holds null in each of them.
     */
    private String ret;
    private String msg;
    private String isAutoLogin;

    public String getIsAutoLogin() {
        return isAutoLogin;
    }

    public void setIsAutoLogin(String isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName;
    }

    public String getLoginPwd() {
        return LoginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        LoginPwd = loginPwd;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public User() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them, from HeadPath first to
     * UserName last. Parcel values carry no names, so moving or adding a read without the matching
     * write shifts every later value into the wrong field.
     */
    protected User(Parcel in) {
        HeadPath = in.readString();
        CompanyID = in.readString();
        Email = in.readString();
        Money = in.readString();
        Mobile = in.readString();
        UserId = in.readString();
        ID = in.readString();
        UserName = in.readString();
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        CompanyID = companyID;
    }

    public String getHeadPath() {
        return HeadPath;
    }

    public void setHeadPath(String headPath) {
        HeadPath = headPath;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }


    /**
     * Writes eight fields in a fixed order that the Parcel constructor mirrors. A null field is
     * written as null and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(HeadPath);
        dest.writeString(CompanyID);
        dest.writeString(Email);
        dest.writeString(Money);
        dest.writeString(Mobile);
        dest.writeString(UserId);
        dest.writeString(ID);
        dest.writeString(UserName);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild a User from a Parcel and
     * to allocate typed arrays of User.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
