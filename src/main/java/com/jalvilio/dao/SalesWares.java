/*
 * Serializable bean for one sold-ware record, with all ten fields held as plain strings, including
 * price, count and time, so any numeric or date conversion falls to the caller. The nested Key
 * class holds a string name for each field plus a table name, for use as lookup keys instead of
 * repeated literals.
 */
package com.jalvilio.dao;

import java.io.Serializable;

public class SalesWares implements Serializable
{
    /**
     * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These names are static but not final, so reassigning one anywhere changes the key seen by
     * every reader of it.
     */
    public static class Key implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Unlike the other keys, Table matches no field of this class.
         */
        public static String Table = "sellWares";
        public static String ID = "ID";                                              //ID
        public static String UserID = "UserID";
        public static String OrderID = "OrderID";
        public static String ProductID = "ProductID";
        public static String StorageWaresID = "StorageWaresID";
        /**
         * Each key's text equals its field's name, e.g. PriceSell is "PriceSell".
         */
        public static String PriceSell = "PriceSell";                            //价格
        public static String Count = "Count";
        public static String Handler = "Handler";
        public static String Postscript = "Postscript";
        public static String AddTime = "AddTime";
    }

    private String ID;                                              //ID
    private String UserID;
    private String OrderID;
    private String ProductID;
    private String StorageWaresID;
    /**
     * Price is kept as text; a value such as "12.50" is stored unchecked and must be parsed by
     * whoever reads it.
     */
    private String PriceSell;                            //价格
    /**
     * Count is also text, so "3" stays a string until a caller converts it.
     */
    private String Count;
    private String Handler;
    private String Postscript;
    private String AddTime;

    public String getID() {
        return ID;
    }

    /**
     * Setters store their argument unchecked, nulls included.
     */
    public void setID(String iD) {
        ID = iD;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getStorageWaresID() {
        return StorageWaresID;
    }

    public void setStorageWaresID(String storageWaresID) {
        StorageWaresID = storageWaresID;
    }

    public String getPriceSell() {
        return PriceSell;
    }

    public void setPriceSell(String priceSell) {
        PriceSell = priceSell;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public String getHandler() {
        return Handler;
    }

    public void setHandler(String handler) {
        Handler = handler;
    }

    public String getPostscript() {
        return Postscript;
    }

    public void setPostscript(String postscript) {
        Postscript = postscript;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }
}
