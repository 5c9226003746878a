/*
 * Holds paired F_ and S_ fields, a pid, a reason, a wtype and a nested Recom, and parcels them in
 * a fixed order. Shake carries a list of these through readTypedList with Second.CREATOR, so this
 * class's read and write order also governs how Shake's list decodes. writeParcelable stores the
 * nested Recom's class name ahead of its own fields.
 */
package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Second implements Parcelable {
	private String F_up;
	private String S_up;
	/**
	 * F_uid is a long while its counterpart S_uid is a String. They are therefore written with
	 * writeLong and writeString respectively, and their positions in the parcel order cannot be
	 * swapped.
	 */
	private long F_uid;
	private String S_uid;
	private String pid;
	private String F_un;
	private String S_un;
	private String reason;
	private String wtype;
	private Recom recom_data;

	public String getF_up() {
		return F_up;
	}

	public void setF_up(String f_up) {
		F_up = f_up;
	}

	public long getF_uid() {
		return F_uid;
	}

	public void setF_uid(long f_uid) {
		F_uid = f_uid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getF_un() {
		return F_un;
	}

	public void setF_un(String f_un) {
		F_un = f_un;
	}

	public Second() {

	}

	public String getS_up() {
		return S_up;
	}

	public void setS_up(String s_up) {
		S_up = s_up;
	}

	public String getS_uid() {
		return S_uid;
	}

	public void setS_uid(String s_uid) {
		S_uid = s_uid;
	}

	public String getS_un() {
		return S_un;
	}

	public void setS_un(String s_un) {
		S_un = s_un;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getWtype() {
		return wtype;
	}

	public void setWtype(String wtype) {
		this.wtype = wtype;
	}

	public Recom getRecom_data() {
		return recom_data;
	}

	public void setRecom_data(Recom recom_data) {
		this.recom_data = recom_data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Second(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	private void readFromParcel(Parcel parcel) {
		F_up = parcel.readString();
		S_up = parcel.readString();
		F_uid = parcel.readLong();
		S_uid = parcel.readString();
		pid = parcel.readString();
		F_un = parcel.readString();
		S_un = parcel.readString();
		reason = parcel.readString();
		wtype = parcel.readString();
		// recom_data may be null both before writing and after reading, because readParcelable
		// returns null when null was written. Nothing may follow this read unless writeToParcel
		// adds it after the Recom as well.
		recom_data = parcel.readParcelable(Recom.class.getClassLoader());
	}

	public static final Parcelable.Creator<Second> CREATOR = new Creator<Second>() {
		@Override
		public Second createFromParcel(Parcel source) {
			return new Second(source);
		}

		@Override
		public Second[] newArray(int size) {
			return new Second[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(F_up);
		dest.writeString(S_up);
		dest.writeLong(F_uid);
		dest.writeString(S_uid);
		dest.writeString(pid);
		dest.writeString(F_un);
		dest.writeString(S_un);
		dest.writeString(reason);
		dest.writeString(wtype);
		dest.writeParcelable(recom_data, flags);
	}

}
