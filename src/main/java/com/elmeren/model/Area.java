package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An area and its landmarks.
 */
public class Area implements Parcelable {
	private String name;
	private ArrayList<LandMark> marks;

	public String getName() {
		return name;
	}

	public ArrayList<LandMark> getMarks() {
		return marks;
	}

	/**
	 * marks exists before any read because readTypedList fills the list it is given.
	 */
	public Area() {
		if (null == marks)
			marks = new ArrayList<LandMark>();
	}

	public Area(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	private void readFromParcel(Parcel parcel) {
		name = parcel.readString();
		parcel.readTypedList(marks, LandMark.CREATOR);
	}

	public static final Parcelable.Creator<Area> CREATOR = new Creator<Area>() {
		@Override
		public Area createFromParcel(Parcel source) {
			return new Area(source);
		}

		@Override
		public Area[] newArray(int size) {
			return new Area[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeTypedList(marks);
	}
}
