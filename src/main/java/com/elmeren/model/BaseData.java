/*
 * Carries a favor count, a total and a list of PushData through an Android Parcel. The no-argument
 * constructor creates the empty list first, so readFromParcel can fill that list in place. The
 * write and read methods must visit favor, then the list, then total, in the same order.
 */
package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BaseData implements Parcelable {
	private long favor;
	private List<PushData> push_data;
	private long total;

	public BaseData() {
		if (null == push_data)
			push_data = new ArrayList<PushData>();
	}

	public BaseData(Parcel parcel) {
		// Runs the no-argument constructor first so push_data is a non-null list before
		// readTypedList fills it.
		this();
		readFromParcel(parcel);
	}

	private void readFromParcel(Parcel parcel) {
		favor = parcel.readLong();
		parcel.readTypedList(push_data, PushData.CREATOR);
		total = parcel.readLong();
	}

	public static final Parcelable.Creator<BaseData> CREATOR = new Creator<BaseData>() {

		@Override
		public BaseData createFromParcel(Parcel source) {
			return new BaseData(source);
		}

		@Override
		public BaseData[] newArray(int size) {
			return new BaseData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(favor);
		dest.writeTypedList(push_data);
		dest.writeLong(total);
	}

	public long getFavor() {
		return favor;
	}

	public void setFavor(long favor) {
		this.favor = favor;
	}

	public List<PushData> getPush_data() {
		return push_data;
	}

	public void setPush_data(List<PushData> push_data) {
		this.push_data = push_data;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}
}
