/*
 * Holds one entry of an OrderBrief list: a picture, a title, double Price and AdjustFee, and int
 * State, Count and ID, with plain accessors. No total is computed here, so any arithmetic on these
 * values happens in the caller.
 */
package com.bravazo.wjhApp2.bean;

public class OrderBase {

    private String ProductPic;
    private String Title;
    /**
     * Amounts are doubles, so values such as 0.1 are not stored exactly.
     */
    private double Price;
    private double AdjustFee;
    private int State;
    private int Count;
    private int ID;

    public String getProductPic() {
        return ProductPic;
    }

    public void setProductPic(String productPic) {
        ProductPic = productPic;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getAdjustFee() {
        return AdjustFee;
    }

    public void setAdjustFee(double adjustFee) {
        AdjustFee = adjustFee;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

}
