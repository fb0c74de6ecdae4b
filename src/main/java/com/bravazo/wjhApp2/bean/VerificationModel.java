/*
 * Plain holder for a generic success-or-failure reply. Because ret is kept as a String, a success
 * check must compare it with the string "1", not the number 1.
 */
package com.bravazo.wjhApp2.bean;

/**
 * 服务器操作结果 {"ret":"1","msg":"..."}：ret 为 "1" 表示成功，msg 是给用户看的提示。
 */
public class VerificationModel {

    private String ret;
    private String msg;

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
}
