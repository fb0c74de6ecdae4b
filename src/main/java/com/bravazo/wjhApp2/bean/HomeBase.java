/*
 * Holds an int ID and six strings, and is Parcelable so an instance can travel inside an Android
 * Bundle or Intent. writeToParcel and the Parcel constructor must list fields in the same order,
 * ID first and then the six strings, and CREATOR is the field the platform uses to rebuild an
 * instance.
 */
package com.bravazo.wjhApp2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeBase implements Parcelable {

    private int ID;
    private String Tile;
    private String Tile2;
    private String Link;
    private String Code;
    private String Description;
    private String StrPositionId;

    /**
     * Left empty so a caller can build an instance field by field through the setters; every
     * string starts as null and ID as 0.
     */
    public HomeBase() {
    }


    /**
     * Reads values back in exactly the order writeToParcel writes them; a new field needs its read
     * and its write at the same position, or every later field shifts.
     */
    protected HomeBase(Parcel in) {
        ID = in.readInt();
        Tile = in.readString();
        Tile2 = in.readString();
        Link = in.readString();
        Code = in.readString();
        Description = in.readString();
        StrPositionId = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(Tile);
        dest.writeString(Tile2);
        dest.writeString(Link);
        dest.writeString(Code);
        dest.writeString(Description);
        dest.writeString(StrPositionId);
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HomeBase> CREATOR = new Creator<HomeBase>() {
        @Override
        public HomeBase createFromParcel(Parcel in) {
            return new HomeBase(in);
        }

        @Override
        public HomeBase[] newArray(int size) {
            return new HomeBase[size];
        }
    };

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTile() {
        return Tile;
    }

    public void setTile(String tile) {
        Tile = tile;
    }

    public String getTile2() {
        return Tile2;
    }

    public void setTile2(String tile2) {
        Tile2 = tile2;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        Link = link;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getStrPositionId() {
        return StrPositionId;
    }

    public void setStrPositionId(String strPositionId) {
        StrPositionId = strPositionId;
    }
}
