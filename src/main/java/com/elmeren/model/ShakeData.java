/*
 * Wraps a status code and one Shake so they can pass through a Parcel. writeParcelable stores the
 * nested Shake under its class name.
 */
package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShakeData implements Parcelable {
	private int status;
	private Shake data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Shake getData() {
		return data;
	}

	public void setData(Shake data) {
		this.data = data;
	}

	/**
	 * A fresh ShakeData always holds a non-null, empty Shake, so getData returns an object before
	 * any data is set.
	 */
	public ShakeData() {
		if (null == data)
			data = new Shake();
	}

	public ShakeData(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	private void readFromParcel(Parcel parcel) {
		status = parcel.readInt();
		// This replaces the default Shake created by this(), and leaves data null if null was
		// written.
		data = parcel.readParcelable(Shake.class.getClassLoader());
	}

	public static final Parcelable.Creator<ShakeData> CREATOR = new Creator<ShakeData>() {
		@Override
		public ShakeData createFromParcel(Parcel source) {
			return new ShakeData(source);
		}

		@Override
		public ShakeData[] newArray(int size) {
			return new ShakeData[size];
		}
	};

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
