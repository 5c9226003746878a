/*
 * Carries a list of SearchShop entries across a Parcel as one typed list.
 */
package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SearchData implements Parcelable {
	private List<SearchShop> shops;

	public List<SearchShop> getShops() {
		return shops;
	}

	public void setShops(List<SearchShop> shops) {
		this.shops = shops;
	}

	/**
	 * Creates the list here so the Parcel constructor, which calls this() first, has a non-null
	 * target for readTypedList.
	 */
	public SearchData() {
		if (null == shops) {
			shops = new ArrayList<SearchShop>();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public SearchData(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	private void readFromParcel(Parcel parcel) {
		parcel.readTypedList(shops, SearchShop.CREATOR);
	}

	public static final Parcelable.Creator<SearchData> CREATOR = new Creator<SearchData>() {

		@Override
		public SearchData createFromParcel(Parcel source) {
			return new SearchData(source);
		}

		@Override
		public SearchData[] newArray(int size) {
			return new SearchData[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList writes a count followed by each shop's own writeToParcel output.
		// readTypedList consumes that output through SearchShop.CREATOR.
		dest.writeTypedList(shops);
	}

}
