/*
 * Holds four strings, Name, Coutent, Type and HeadPath, and is Parcelable so an instance can be
 * passed between Android components. The Parcel constructor and writeToParcel both follow that
 * same four-field order.
 */
package com.bravazo.wjhApp2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KefuInfo implements Parcelable{

    private String Name;
    private String Coutent;
    private String Type;
    private String HeadPath;

    /**
     * Empty constructor for filling the object through setters; all four strings start as null.
     */
    public KefuInfo() {
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCoutent() {
        return Coutent;
    }

    public void setCoutent(String coutent) {
        Coutent = coutent;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getHeadPath() {
        return HeadPath;
    }

    public void setHeadPath(String headPath) {
        HeadPath = headPath;
    }

    /**
     * Reads the strings in the order writeToParcel writes them; readString gives back null
     * wherever null was written.
     */
    protected KefuInfo(Parcel in) {
        Name = in.readString();
        Coutent = in.readString();
        Type = in.readString();
        HeadPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Name);
        dest.writeString(Coutent);
        dest.writeString(Type);
        dest.writeString(HeadPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to turn parcel data back into a KefuInfo,
     * through the protected constructor.
     */
    public static final Creator<KefuInfo> CREATOR = new Creator<KefuInfo>() {
        @Override
        public KefuInfo createFromParcel(Parcel in) {
            return new KefuInfo(in);
        }

        @Override
        public KefuInfo[] newArray(int size) {
            return new KefuInfo[size];
        }
    };

}
