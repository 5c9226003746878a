package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Name and picture of the user a PushData comes from.
 */
public class UserBasicInfo implements Parcelable {
	private String uname;
	private String upic;

	public String getUname() {
		return uname;
	}

	public String getUpic() {
		return upic;
	}

	public UserBasicInfo() {

	}

	public UserBasicInfo(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	private void readFromParcel(Parcel parcel) {
		uname = parcel.readString();
		upic = parcel.readString();
	}

	public static final Parcelable.Creator<UserBasicInfo> CREATOR = new Creator<UserBasicInfo>() {
		@Override
		public UserBasicInfo createFromParcel(Parcel source) {
			return new UserBasicInfo(source);
		}

		@Override
		public UserBasicInfo[] newArray(int size) {
			return new UserBasicInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uname);
		dest.writeString(upic);
	}
}
