/*
 * Holds a list of TimeLine items and passes it through a Parcel with writeTypedList, rebuilding
 * each item with TimeLine.CREATOR on the way back.
 */
package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TimeLineData implements Parcelable {
    private List<TimeLine> items;

    public List<TimeLine> getItems() {
        return items;
    }

    public void setItems(List<TimeLine> items) {
        this.items = items;
    }

    /**
     * items starts empty because readTypedList fills the existing list instead of creating a new
     * one.
     */
    public TimeLineData() {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    public TimeLineData(Parcel in) {
        this();
        readFromParcel(in);
    }

    public static final Creator<TimeLineData> CREATOR = new Creator<TimeLineData>() {
        @Override
        public TimeLineData createFromParcel(Parcel source) {
            return new TimeLineData(source);
        }

        @Override
        public TimeLineData[] newArray(int size) {
            return new TimeLineData[size];
        }
    };

    private void readFromParcel(Parcel in) {
        // A null list written by writeTypedList arrives as a -1 count, and readTypedList then
        // clears items, so items is never null after a read.
        in.readTypedList(items, TimeLine.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }
}
