/*
 * Holds one receiving address and lets Android pass it between components inside a Parcel.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The getters and setters only read and assign
 * fields. Each region level is kept both as a name and as a separate ID string, and nothing here
 * keeps the two matched.
 */
package com.bravazo.wjhApp2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReceiverAddress implements Parcelable {

    /**
     * ID and UserID are primitive ints, so they read 0 until set, while every String field starts
     * as null.
     */
    private int ID;
    private int UserID;
    private String ProvinceID;
    private String CityID;
    private String DistrictID;
    private String TownID;
    private String Province;
    private String City;
    private String District;
    private String Town;
    private String Address;
    private String Name;
    private String Zip;
    private String Mobile;
    private String Tel;
    /**
     * Default status is held twice, as the boolean IsDefault and the String Default; no code here
     * derives one from the other.
     */
    private boolean IsDefault;
    private String Default;

    public ReceiverAddress() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so adding or moving a field on one side only shifts every later read onto the wrong value.
     */
    protected ReceiverAddress(Parcel in) {
        ID = in.readInt();
        UserID = in.readInt();
        ProvinceID = in.readString();
        CityID = in.readString();
        DistrictID = in.readString();
        TownID = in.readString();
        Province = in.readString();
        City = in.readString();
        District = in.readString();
        Town = in.readString();
        Address = in.readString();
        Name = in.readString();
        Zip = in.readString();
        Mobile = in.readString();
        Tel = in.readString();
        // The flag arrives as one byte; any non-zero byte reads back as true.
        IsDefault = in.readByte() != 0;
        Default = in.readString();
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances from a Parcel and to make
     * typed arrays of them.
     */
    public static final Creator<ReceiverAddress> CREATOR = new Creator<ReceiverAddress>() {
        @Override
        public ReceiverAddress createFromParcel(Parcel in) {
            return new ReceiverAddress(in);
        }

        @Override
        public ReceiverAddress[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new ReceiverAddress[size];
        }
    };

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

    public String getProvinceID() {
        return ProvinceID;
    }

    public void setProvinceID(String ProvinceID) {
        this.ProvinceID = ProvinceID;
    }

    public String getCityID() {
        return CityID;
    }

    public void setCityID(String CityID) {
        this.CityID = CityID;
    }

    public String getDistrictID() {
        return DistrictID;
    }

    public void setDistrictID(String DistrictID) {
        this.DistrictID = DistrictID;
    }

    public String getTownID() {
        return TownID;
    }

    public void setTownID(String TownID) {
        this.TownID = TownID;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String Province) {
        this.Province = Province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String District) {
        this.District = District;
    }

    public String getTown() {
        return Town;
    }

    public void setTown(String Town) {
        this.Town = Town;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getZip() {
        return Zip;
    }

    public void setZip(String Zip) {
        this.Zip = Zip;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public boolean isDefault() {
        return IsDefault;
    }

    /**
     * Overloads setDefault(String) by parameter type: a boolean argument sets IsDefault, which
     * isDefault reads, and a String sets Default, which getDefault reads.
     */
    public void setDefault(boolean aDefault) {
        this.IsDefault = aDefault;
    }

    public String getDefault() {
        return Default;
    }

    public void setDefault(String Default) {
        this.Default = Default;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel's layout and must match the constructor field for field;
        // flags is not consulted.
        dest.writeInt(ID);
        dest.writeInt(UserID);
        dest.writeString(ProvinceID);
        dest.writeString(CityID);
        dest.writeString(DistrictID);
        dest.writeString(TownID);
        dest.writeString(Province);
        dest.writeString(City);
        dest.writeString(District);
        dest.writeString(Town);
        dest.writeString(Address);
        dest.writeString(Name);
        dest.writeString(Zip);
        dest.writeString(Mobile);
        dest.writeString(Tel);
        // Stores IsDefault as 1 or 0 to match the readByte check in the constructor.
        dest.writeByte((byte) (IsDefault ? 1 : 0));
        dest.writeString(Default);
    }
}
