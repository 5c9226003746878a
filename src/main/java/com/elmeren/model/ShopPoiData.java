/*
 * Wraps a list of ShopPoi entries together with a total count and passes both through a Parcel,
 * list first and count second.
 */
package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ShopPoiData implements Parcelable {
    private List<ShopPoi> shops;
    private long total;

    public List<ShopPoi> getShops() {
        return shops;
    }

    public void setShops(List<ShopPoi> shops) {
        this.shops = shops;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    /**
     * shops starts empty so readTypedList has a list to fill. Gson also builds this class through
     * this constructor when parsing ShopPoiList, so shops is empty rather than null when the JSON
     * has no shops key.
     */
    public ShopPoiData() {
        if (this.shops == null) {
            this.shops = new ArrayList<>();
        }
    }

    public ShopPoiData(Parcel in) {
        this();
        readFromParcel(in);
    }

    public static final Creator<ShopPoiData> CREATOR = new Creator<ShopPoiData>() {
        @Override
        public ShopPoiData createFromParcel(Parcel source) {
            return new ShopPoiData(source);
        }

        @Override
        public ShopPoiData[] newArray(int size) {
            return new ShopPoiData[size];
        }
    };

    /**
     * total is read after the list because it was written after it; it is stored apart from
     * shops.size(), and nothing here checks that the two agree.
     */
    private void readFromParcel(Parcel in) {
        in.readTypedList(shops, ShopPoi.CREATOR);
        total = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(shops);
        dest.writeLong(total);
    }
}
