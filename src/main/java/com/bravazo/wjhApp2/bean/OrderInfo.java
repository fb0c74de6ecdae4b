/*
 * Pairs an int Count with a list of OrderBrief; Count is set on its own and is not kept equal to
 * the list's size.
 */
package com.bravazo.wjhApp2.bean;

import java.util.List;

public class OrderInfo {

    private int Count;
    private List<OrderBrief> List;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public List<OrderBrief> getList() {
        return List;
    }

    public void setList(List<OrderBrief> list) {
        List = list;
    }

}
