/*
 * Holds six long values (sid, favor, sure, uid, show and new_push) and parcels them as a fixed run
 * of six longs. The Parcel constructor chains to the empty constructor and then reads them back in
 * declaration order, the same order writeToParcel uses.
 */
package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Recom implements Parcelable {
	private long sid;
	private long favor;
	private long sure;
	private long uid;
	private long show;
	private long new_push;

	public long getSid() {
		return sid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public long getFavor() {
		return favor;
	}

	public void setFavor(long favor) {
		this.favor = favor;
	}

	public long getSure() {
		return sure;
	}

	public void setSure(long sure) {
		this.sure = sure;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getShow() {
		return show;
	}

	public void setShow(long show) {
		this.show = show;
	}

	public long getNew_push() {
		return new_push;
	}

	public void setNew_push(long new_push) {
		this.new_push = new_push;
	}

	public Recom() {

	}

	public Recom(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	/**
	 * Nothing in the stream marks which long is which, so this read order must stay identical to
	 * writeToParcel. For example, swapping sure and uid would hand each the other's value without
	 * any error.
	 */
	private void readFromParcel(Parcel parcel) {
		sid = parcel.readLong();
		favor = parcel.readLong();
		sure = parcel.readLong();
		uid = parcel.readLong();
		show = parcel.readLong();
		new_push = parcel.readLong();
	}

	public static final Parcelable.Creator<Recom> CREATOR = new Creator<Recom>() {
		@Override
		public Recom createFromParcel(Parcel source) {
			return new Recom(source);
		}

		@Override
		public Recom[] newArray(int size) {
			return new Recom[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(sid);
		dest.writeLong(favor);
		dest.writeLong(sure);
		dest.writeLong(uid);
		dest.writeLong(show);
		dest.writeLong(new_push);
	}
}
