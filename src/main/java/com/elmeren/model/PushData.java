package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One push: a user looked at ("pass") or chose ("favor") a shop from the post pid. time is in
 * seconds.
 */
public class PushData implements Parcelable {
	private long pid;
	private long time;
	private String type;
	private BaseShop shopBasicInfo;
	private UserBasicInfo userBasicInfo;

	public long getPid() {
		return pid;
	}

	public long getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public BaseShop getShopBasicInfo() {
		return shopBasicInfo;
	}

	public UserBasicInfo getUserBasicInfo() {
		return userBasicInfo;
	}

	public PushData() {

	}

	public PushData(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	/**
	 * The nested objects are read with their own class loaders so their CREATORs can be found.
	 */
	private void readFromParcel(Parcel parcel) {
		pid = parcel.readLong();
		time = parcel.readLong();
		type = parcel.readString();
		shopBasicInfo = parcel.readParcelable(BaseShop.class.getClassLoader());
		userBasicInfo = parcel.readParcelable(UserBasicInfo.class.getClassLoader());
	}

	public static final Parcelable.Creator<PushData> CREATOR = new Creator<PushData>() {
		@Override
		public PushData createFromParcel(Parcel source) {
			return new PushData(source);
		}

		@Override
		public PushData[] newArray(int size) {
			return new PushData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(pid);
		dest.writeLong(time);
		dest.writeString(type);
		dest.writeParcelable(shopBasicInfo, flags);
		dest.writeParcelable(userBasicInfo, flags);
	}
}
