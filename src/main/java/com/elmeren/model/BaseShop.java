/*
 * Moves a shop's sname, ssid and sid through an Android Parcel, and CREATOR rebuilds instances on
 * the receiving side through the Parcel constructor. writeToParcel and readFromParcel pair up
 * field by field, so the string comes first, then ssid, then sid.
 */
package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseShop implements Parcelable {
	private String sname;
	private long ssid;
	private long sid;

	public BaseShop() {

	}

	public BaseShop(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	/**
	 * A long read out of place would swap ssid and sid without any error, since both are plain
	 * longs and nothing in the stream tells them apart.
	 */
	private void readFromParcel(Parcel parcel) {
		sname = parcel.readString();
		ssid = parcel.readLong();
		sid = parcel.readLong();
	}

	public static final Parcelable.Creator<BaseShop> CREATOR = new Creator<BaseShop>() {
		@Override
		public BaseShop createFromParcel(Parcel source) {
			return new BaseShop(source);
		}

		@Override
		public BaseShop[] newArray(int size) {
			return new BaseShop[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sname);
		dest.writeLong(ssid);
		dest.writeLong(sid);
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public long getSsid() {
		return ssid;
	}

	public void setSsid(long ssid) {
		this.ssid = ssid;
	}

	public long getSid() {
		return sid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}
}
