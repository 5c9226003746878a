package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One post of the app's timeline.
 */
public class TimeLine implements Parcelable {
	private long idPostWeibo;
	private String uname;
	private String upic;
	private String sname;
	private long sid;
	private long ssid;
	private String text;
	private String picture;

	public long getIdPostWeibo() {
		return idPostWeibo;
	}

	public void setIdPostWeibo(long idPostWeibo) {
		this.idPostWeibo = idPostWeibo;
	}

	public String getUname() {
		return uname;
	}

	public String getUpic() {
		return upic;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public long getSid() {
		return sid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public long getSsid() {
		return ssid;
	}

	public void setSsid(long ssid) {
		this.ssid = ssid;
	}

	public String getText() {
		return text;
	}

	public String getPicture() {
		return picture;
	}

	public TimeLine() {

	}

	public TimeLine(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	/**
	 * The same order as writeToParcel. sid and ssid are both longs, so a swap would go unnoticed.
	 */
	private void readFromParcel(Parcel parcel) {
		idPostWeibo = parcel.readLong();
		uname = parcel.readString();
		upic = parcel.readString();
		sname = parcel.readString();
		sid = parcel.readLong();
		ssid = parcel.readLong();
		text = parcel.readString();
		picture = parcel.readString();
	}

	public static final Parcelable.Creator<TimeLine> CREATOR = new Creator<TimeLine>() {
		@Override
		public TimeLine createFromParcel(Parcel source) {
			return new TimeLine(source);
		}

		@Override
		public TimeLine[] newArray(int size) {
			return new TimeLine[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(idPostWeibo);
		dest.writeString(uname);
		dest.writeString(upic);
		dest.writeString(sname);
		dest.writeLong(sid);
		dest.writeLong(ssid);
		dest.writeString(text);
		dest.writeString(picture);
	}
}
