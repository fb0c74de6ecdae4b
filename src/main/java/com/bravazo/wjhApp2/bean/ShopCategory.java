/*
 * Holds one category row with its owning ShopID and a SortID; the int fields read 0 and Name reads
 * null until set.
 */
package com.bravazo.wjhApp2.bean;

public class ShopCategory {

    private int ID;
    private int ShopID;
    private String Name;
    private int SortID;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getShopID() {
        return ShopID;
    }

    public void setShopID(int ShopID) {
        this.ShopID = ShopID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getSortID() {
        return SortID;
    }

    public void setSortID(int SortID) {
        this.SortID = SortID;
    }
}
