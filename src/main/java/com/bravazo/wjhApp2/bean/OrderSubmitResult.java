/*
 * Plain holder for the order submission reply. msg can be set but has no getter here, so only ret
 * and the ids string can be read back.
 */
package com.bravazo.wjhApp2.bean;

/**
 * 提交订单的结果 {"ret":"1","msg":"..","ids":".."}：ids 是生成的交易编号（逗号分隔）。
 */
public class OrderSubmitResult {

    private String ret;
    private String msg;
    private String ids;

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }
}
