/*
 * Top-level reply holding an int status and a ShopPoiData, built from JSON text with Gson or sent
 * through a Parcel as the status followed by the data object written with writeParcelable.
 */
package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class ShopPoiList implements Parcelable {
    private int status;
    private ShopPoiData data;

    /**
     * Gson maps the JSON keys status and data onto the fields of the same names and creates each
     * object through its no-argument constructor. Null input returns null, and malformed JSON
     * makes Gson throw JsonSyntaxException.
     */
    public static ShopPoiList initializeShopPoiList(String jsonData) {
        return new Gson().fromJson(jsonData, ShopPoiList.class);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ShopPoiData getData() {
        return data;
    }

    public void setData(ShopPoiData data) {
        this.data = data;
    }

    public ShopPoiList() {
        if (this.data == null) {
            this.data = new ShopPoiData();
        }
    }

    public ShopPoiList(Parcel in) {
        this();
        readFromParcel(in);
    }

    public static final Creator<ShopPoiList> CREATOR = new Creator<ShopPoiList>() {
        @Override
        public ShopPoiList createFromParcel(Parcel source) {
            return new ShopPoiList(source);
        }

        @Override
        public ShopPoiList[] newArray(int size) {
            return new ShopPoiList[size];
        }
    };

    /**
     * data is replaced by whatever readParcelable returns, which is null when a null data object
     * was written.
     */
    private void readFromParcel(Parcel in) {
        status = in.readInt();
        data = in.readParcelable(ShopPoiData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeParcelable(data, flags);
    }
}
