/*
 * 保存一个字符串 id 和名称，只有普通的访问方法；因为没有带参数的构造方法，两个字段在赋值前都是 null。
 */
package com.bravazo.wjhApp2.bean;

public class DataList {
    private String Id;
    private String Name;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
