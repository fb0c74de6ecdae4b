/*
 * 商品分类广告记录：一个整数 id，以及两个标题、链接、代码、描述和位置 id 等字符串字段。只有普通的 getter 和 setter，不做校验；未赋值时 ID 为 0，字符串为 null。
 */
package com.bravazo.wjhApp2.bean;

/**
 *商品分类广告信息
 * */
public class CategoryAD {

    private int ID;
    private String Tile;
    private String Tile2;
    private String Link;
    private String Code;
    private String Description;
    /**
     * The position id is held as a String, so nothing here parses it or checks that it is numeric.
     */
    private String StrPositionId;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTile() {
        return Tile;
    }

    public void setTile(String Tile) {
        this.Tile = Tile;
    }

    public String getTile2() {
        return Tile2;
    }

    public void setTile2(String Tile2) {
        this.Tile2 = Tile2;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getStrPositionId() {
        return StrPositionId;
    }

    public void setStrPositionId(String StrPositionId) {
        this.StrPositionId = StrPositionId;
    }
}
