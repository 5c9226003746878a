/*
 * Holds one entry made of a double distance, two longs and four Strings, and writes it to a Parcel
 * and reads it back so it can pass between Android components. writeToParcel stores the fields in
 * declaration order. The Parcel constructor reads them back in that same order through
 * readFromParcel.
 */
package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopPoi implements Parcelable {
    private double distance;
    private String sname;
    private long ssid;
    private String snm;
    private long sid;
    private String ssname;
    private String version;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public long getSsid() {
        return ssid;
    }

    public void setSsid(long ssid) {
        this.ssid = ssid;
    }

    public String getSnm() {
        return snm;
    }

    public void setSnm(String snm) {
        this.snm = snm;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getSsname() {
        return ssname;
    }

    public void setSsname(String ssname) {
        this.ssname = ssname;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Leaves every field at its Java default, 0 or null; writeString and readString carry a null
     * String through as null.
     */
    public ShopPoi() {

    }

    public ShopPoi(Parcel in) {
        this();
        readFromParcel(in);
    }

    public static final Creator<ShopPoi> CREATOR = new Creator<ShopPoi>() {
        @Override
        public ShopPoi createFromParcel(Parcel source) {
            return new ShopPoi(source);
        }

        @Override
        public ShopPoi[] newArray(int size) {
            return new ShopPoi[size];
        }
    };

    /**
     * Types must match writeToParcel one for one: double, String, long, String, long, String,
     * String. Reading a long where a String was written would misread that value and every value
     * after it.
     */
    private void readFromParcel(Parcel in) {
        distance = in.readDouble();
        sname = in.readString();
        ssid = in.readLong();
        snm = in.readString();
        sid = in.readLong();
        ssname = in.readString();
        version = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used, since every field is a primitive or a String.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(distance);
        dest.writeString(sname);
        dest.writeLong(ssid);
        dest.writeString(snm);
        dest.writeLong(sid);
        dest.writeString(ssname);
        dest.writeString(version);
    }
}
