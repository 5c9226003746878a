/*
 * Wraps a status code and one optional Recom so they can pass through a Parcel. writeParcelable
 * stores the nested Recom's class name ahead of its fields, so it can be rebuilt on read.
 */
package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Recom_Data implements Parcelable {
	private int status;
	private Recom data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Recom getData() {
		return data;
	}

	public void setData(Recom data) {
		this.data = data;
	}

	public Recom_Data() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Recom_Data(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	private void readFromParcel(Parcel parcel) {
		status = parcel.readInt();
		// Recom's class loader lets readParcelable find the Recom type named in the stream. data
		// comes back null when null was written, and status comes back 0 if it was never set.
		data = parcel.readParcelable(Recom.class.getClassLoader());
	}

	public static final Parcelable.Creator<Recom_Data> CREATOR = new Creator<Recom_Data>() {
		@Override
		public Recom_Data createFromParcel(Parcel source) {
			return new Recom_Data(source);
		}

		@Override
		public Recom_Data[] newArray(int size) {
			return new Recom_Data[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(status);
		dest.writeParcelable(data, flags);
	}

}
