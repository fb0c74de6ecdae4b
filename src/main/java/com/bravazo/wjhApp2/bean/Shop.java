/*
 * Holds one shop's data as plain fields, with a getter and setter for each; nothing here computes
 * or checks a value.
 */
package com.bravazo.wjhApp2.bean;

public class Shop {

    private int ID;
    private int UserID;
    private String ShopName;
    /**
     * ShopHead and ShopHeadPath are separate String fields, and each setter writes only its own.
     */
    private String ShopHead;
    private boolean ShowName;
    /**
     * CommentPoint is a whole number while CommentGradeIcon is a String; no code here derives one
     * from the other.
     */
    private int CommentPoint;
    private String AddTime;
    /**
     * State is a numeric code and StateStr a separately stored text; neither setter updates the
     * other.
     */
    private int State;
    private String ShopHeadPath;
    private String CommentGradeIcon;
    private String StateStr;
    /**
     * IsCollection is an int, not a boolean, so callers read it as a number that starts at 0.
     */
    private int IsCollection;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    public String getShopName() {
        return ShopName;
    }

    /**
     * The parameter differs from the field only in case, so the unqualified assignment targets the
     * field.
     */
    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getShopHead() {
        return ShopHead;
    }

    public void setShopHead(String ShopHead) {
        this.ShopHead = ShopHead;
    }

    public boolean isShowName() {
        return ShowName;
    }

    public void setShowName(boolean ShowName) {
        this.ShowName = ShowName;
    }

    public int getCommentPoint() {
        return CommentPoint;
    }

    public void setCommentPoint(int commentPoint) {
        CommentPoint = commentPoint;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public String getShopHeadPath() {
        return ShopHeadPath;
    }

    public void setShopHeadPath(String ShopHeadPath) {
        this.ShopHeadPath = ShopHeadPath;
    }

    public String getCommentGradeIcon() {
        return CommentGradeIcon;
    }

    public void setCommentGradeIcon(String CommentGradeIcon) {
        this.CommentGradeIcon = CommentGradeIcon;
    }

    public String getStateStr() {
        return StateStr;
    }

    public void setStateStr(String StateStr) {
        this.StateStr = StateStr;
    }

    public int getIsCollection() {
        return IsCollection;
    }

    public void setIsCollection(int isCollection) {
        IsCollection = isCollection;
    }
}
