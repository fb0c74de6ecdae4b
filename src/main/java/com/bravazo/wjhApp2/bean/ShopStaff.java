/*
 * Plain holder for one shop support contact. Every field has a getter and a setter, and the
 * capitalised field names match the JSON keys given in the class comment.
 */
package com.bravazo.wjhApp2.bean;

/**
 * 店铺客服 {"Name":"..","Account":".."}（Account 是 QQ 号）；WelcomeGuests 是店铺的欢迎语，
 * 每个客服都带同一句。
 */
public class ShopStaff {

    private String Name;
    private String Account;
    private String WelcomeGuests;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getWelcomeGuests() {
        return WelcomeGuests;
    }

    public void setWelcomeGuests(String welcomeGuests) {
        WelcomeGuests = welcomeGuests;
    }
}
