/*
 * Top-level reply with an int status and a TimeLineData, built from JSON with Gson or sent through
 * a Parcel as the status followed by the data object.
 */
package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class TimeLineList implements Parcelable {
    private int status;
    private TimeLineData data;

    /**
     * Gson uses the no-argument constructor, so when the JSON has no data key the result still
     * holds the empty TimeLineData; null input returns null.
     */
    public static TimeLineList initializeTimeLineList(String jsonData) {
        return new Gson().fromJson(jsonData, TimeLineList.class);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public TimeLineData getData() {
        return data;
    }

    public void setData(TimeLineData data) {
        this.data = data;
    }

    public TimeLineList() {
        if (this.data == null) {
            this.data = new TimeLineData();
        }
    }

    public TimeLineList(Parcel in) {
        this();
        readFromParcel(in);
    }

    public static final Creator<TimeLineList> CREATOR = new Creator<TimeLineList>() {
        @Override
        public TimeLineList createFromParcel(Parcel source) {
            return new TimeLineList(source);
        }

        @Override
        public TimeLineList[] newArray(int size) {
            return new TimeLineList[size];
        }
    };

    /**
     * readParcelable reads the class name that writeParcelable stored, loads that class through
     * the given loader and calls its CREATOR. The result replaces the constructor's TimeLineData,
     * and it is null if null was written.
     */
    private void readFromParcel(Parcel in) {
        status = in.readInt();
        data = in.readParcelable(TimeLineList.class.getClassLoader());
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
