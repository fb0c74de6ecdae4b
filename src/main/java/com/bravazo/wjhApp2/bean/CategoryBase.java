/*
 * Plain data holder for one product category. The fields mirror the JSON keys in the class
 * comment, capital letters included, and every field has both a getter and a setter.
 */
package com.bravazo.wjhApp2.bean;

/**
 * 商品分类 {"id":..,"Name":"..","ImageUrl":".."}；一级分类没有 ImageUrl。
 */
public class CategoryBase {

    private int id;
    private String Name;
    private String ImageUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }
}
