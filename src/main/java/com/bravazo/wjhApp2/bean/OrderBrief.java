/*
 * Holds an order summary, its items as a List of OrderBase, and a nested table that turns state
 * codes into Chinese labels. It is Parcelable, but only the seven scalar fields travel:
 * writeToParcel and the Parcel constructor both use the order State, BuyerMessage, PayedMoney,
 * Title, TotalFee, ID, ShopID. List is not written, so a copy rebuilt from a Parcel has a null
 * list.
 */
package com.bravazo.wjhApp2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderBrief implements Parcelable {

    private int State;
    private String BuyerMessage;
    private double PayedMoney; //实付金额
    private String Title;   //订单标题
    private double TotalFee;  //总价
    /**
     * The field is named List, the same as the java.util.List type; the name is read as a type
     * only where a type is expected, so the declaration still compiles.
     */
    private List<OrderBase> List;
    private int ID;
    private int ShopID; //店铺ID


    /**
     * Empty constructor for setter-based filling; numbers start at 0, and strings and the list
     * start at null.
     */
    public OrderBrief() {

    }

    protected OrderBrief(Parcel in) {
        State = in.readInt();
        BuyerMessage = in.readString();
        PayedMoney = in.readDouble();
        Title = in.readString();
        TotalFee = in.readDouble();
        ID = in.readInt();
        ShopID = in.readInt();
    }

    public static final Creator<OrderBrief> CREATOR = new Creator<OrderBrief>() {
        @Override
        public OrderBrief createFromParcel(Parcel in) {
            return new OrderBrief(in);
        }

        @Override
        public OrderBrief[] newArray(int size) {
            return new OrderBrief[size];
        }
    };

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public void setBuyerMessage(String buyerMessage) {
        BuyerMessage = buyerMessage;
    }

    public String getBuyerMessage() {
        return BuyerMessage;
    }

    public double getPayedMoney() {
        return PayedMoney;
    }

    public void setPayedMoney(double payedMoney) {
        PayedMoney = payedMoney;
    }

    public double getTotalFee() {
        return TotalFee;
    }

    public void setTotalFee(double totalFee) {
        TotalFee = totalFee;
    }

    /**
     * Overload taking an int: a call with an int argument picks this one and widens the value to
     * double, so setPayedMoney(5) stores 5.0.
     */
    public void setPayedMoney(int payedMoney) {
        PayedMoney = payedMoney;
    }

    public List<OrderBase> getList() {
        return List;
    }

    public void setList(List<OrderBase> list) {
        List = list;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getShopID() {
        return ShopID;
    }

    public void setShopID(int shopID) {
        ShopID = shopID;
    }

    /**
     * The codes are not consecutive: 1 to 4, then 10, 14, 15, 21 and 22.
     */
    public static class  OrderState{
        public static final int DFK = 1;
        public static final int DFH = 2;
        public static final int DTY = 3;
        public static final int DGB = 4;
        public static final int YGB = 10;
        public static final int DQR = 14;
        public static final int JYCG = 15;
        public static final int HX = 21;
        public static final int  TKCG= 22;


        /**
         * Maps a state code to its label through the switch. A code with no case, such as 5,
         * leaves the empty string it started with, while getStateStr(10) returns the YGB label.
         */
        public static String getStateStr(int State){
            String StateStr = "";
            switch (State) {
                case DFK:
                    StateStr = "待付款";
                    break;
                case DFH:
                    StateStr = "等发货";
                    break;
                case DTY:
                    StateStr = "待同意";
                    break;
                case DGB:
                    StateStr = "待关闭";
                    break;
                case YGB:
                    StateStr = "交易已关闭";
                    break;
                case DQR:
                    StateStr = "待确认";
                    break;
                case JYCG:
                    StateStr = "交易成功";
                    break;
                case HX:
                    StateStr="核销";
                    break;
                case TKCG:
                    StateStr = "退款成功";
                default:
                    break;
            }
            return StateStr;
        }




    }
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(State);
        dest.writeString(BuyerMessage);
        dest.writeDouble(PayedMoney);
        dest.writeString(Title);
        dest.writeDouble(TotalFee);
        dest.writeInt(ID);
        dest.writeInt(ShopID);
    }
}
