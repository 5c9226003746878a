package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One label of a shop: its name, the description shown for it, how many users gave it, and its
 * type (10 and above are dishes). Shake, Shop and ShopInfoData carry it through Lable.CREATOR.
 */
public class Lable implements Parcelable {
	private String label;
	private String describe;
	private int total;
	private int type;

	public String getLabel() {
		return label;
	}

	public String getDescribe() {
		return describe;
	}

	public int getTotal() {
		return total;
	}

	public int getType() {
		return type;
	}

	public Lable() {

	}

	public Lable(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	/**
	 * Two strings then two ints, the order writeToParcel uses.
	 */
	private void readFromParcel(Parcel parcel) {
		label = parcel.readString();
		describe = parcel.readString();
		total = parcel.readInt();
		type = parcel.readInt();
	}

	public static final Parcelable.Creator<Lable> CREATOR = new Creator<Lable>() {
		@Override
		public Lable createFromParcel(Parcel source) {
			return new Lable(source);
		}

		@Override
		public Lable[] newArray(int size) {
			return new Lable[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(label);
		dest.writeString(describe);
		dest.writeInt(total);
		dest.writeInt(type);
	}
}
