/*
 * Pairs one Shop with a separate list of Lable objects and flattens both into a Parcel. The Shop
 * is written with writeParcelable, which stores its class name ahead of its fields, and the labels
 * are written with writeTypedList.
 */
package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ShopInfoData implements Parcelable {
    private Shop shopInfo;
    private List<Lable> labels;

    public Shop getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(Shop shopInfo) {
        this.shopInfo = shopInfo;
    }

    public List<Lable> getLabels() {
        return labels;
    }

    public void setLabels(List<Lable> labels) {
        this.labels = labels;
    }

    /**
     * Starts with an empty Shop and an empty label list; the list must exist because
     * readFromParcel fills it in place.
     */
    public ShopInfoData() {
        if (this.shopInfo == null) {
            this.shopInfo = new Shop();
        }
        if (this.labels == null) {
            this.labels = new ArrayList<>();
        }
    }

    public ShopInfoData(Parcel in) {
        this();
        readFromParcel(in);
    }

    public static final Creator<ShopInfoData> CREATOR = new Creator<ShopInfoData>() {
        @Override
        public ShopInfoData createFromParcel(Parcel source) {
            return new ShopInfoData(source);
        }

        @Override
        public ShopInfoData[] newArray(int size) {
            return new ShopInfoData[size];
        }
    };

    /**
     * Replaces the constructor's Shop with the object readParcelable returns, which is null if a
     * null Shop was written, while labels is filled in place rather than replaced.
     */
    private void readFromParcel(Parcel in) {
        shopInfo = in.readParcelable(Lable.class.getClassLoader());
        in.readTypedList(labels, Lable.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(shopInfo, flags);
        dest.writeTypedList(labels);
    }
}
