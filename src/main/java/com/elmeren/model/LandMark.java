package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named place. geo holds "lat,lng", e.g. "39.98,116.32".
 */
public class LandMark implements Parcelable {
	private String name;
	private String geo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGeo() {
		return geo;
	}

	public void setGeo(String geo) {
		this.geo = geo;
	}

	public LandMark() {

	}

	public LandMark(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	private void readFromParcel(Parcel parcel) {
		name = parcel.readString();
		geo = parcel.readString();
	}

	public static final Parcelable.Creator<LandMark> CREATOR = new Creator<LandMark>() {
		@Override
		public LandMark createFromParcel(Parcel source) {
			return new LandMark(source);
		}

		@Override
		public LandMark[] newArray(int size) {
			return new LandMark[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(geo);
	}
}
