/*
 * 收藏店铺的数据holder，字段和访问方法与 CarShop 相同，但它是独立的类型，两者不能互相赋值；一方结构有改动时，另一方需要手动同步。Getter 和 setter
 * 只读写字段，StateStr 不是由 State 推导出来的。
 */
package com.bravazo.wjhApp2.bean;

public class CollectShop {

    private int ID;
    private int UserID;
    private String ShopName;
    private String ShopHead;
    /**
     * ShowName is a primitive boolean, so it reads false when never set.
     */
    private boolean ShowName;
    /**
     * CommentPoint and the other int fields default to 0, and the String fields to null, until
     * set.
     */
    private int CommentPoint;
    private String AddTime;
    private int State;
    private String ShopHeadPath;
    private String CommentGradeIcon;
    /**
     * StateStr is stored on its own and is not updated when setState changes State.
     */
    private String StateStr;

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

    public void setShopName(String ShopName) {
        this.ShopName = ShopName;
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

    public void setCommentPoint(int CommentPoint) {
        this.CommentPoint = CommentPoint;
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
}
