package com.elmeren.model.sina;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>被转发的原微博</p>
 */
public class Retweeted implements Parcelable {
	private String text;
	private String bmiddle_pic;
	private String thumbnail_pic;

	public String getText() {
		return text;
	}

	public String getBmiddle_pic() {
		return bmiddle_pic;
	}

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public Retweeted() {

	}

	public Retweeted(final Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	private void readFromParcel(final Parcel parcel) {
		text = parcel.readString();
		bmiddle_pic = parcel.readString();
		thumbnail_pic = parcel.readString();
	}

	public static final Parcelable.Creator<Retweeted> CREATOR = new Parcelable.Creator<Retweeted>() {
		@Override
		public Retweeted createFromParcel(final Parcel source) {
			return new Retweeted(source);
		}

		@Override
		public Retweeted[] newArray(final int size) {
			return new Retweeted[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(text);
		dest.writeString(bmiddle_pic);
		dest.writeString(thumbnail_pic);
	}
}
