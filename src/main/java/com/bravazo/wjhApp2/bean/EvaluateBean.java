/*
 * Plain holder for a product's reviews. Only the comment list can be read back; pid and count are
 * written through setters but have no getters here.
 */
package com.bravazo.wjhApp2.bean;

import java.util.List;

/**
 * 商品评价 {"pid":..,"count":..,"List":[Comment...]}。
 */
public class EvaluateBean {

    private int pid;
    private int count;
    private List<Comment> List;

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Comment> getComments() {
        return List;
    }

    public void setComments(List<Comment> comments) {
        List = comments;
    }
}
