/*
 * Bundles eleven String values, including uid, coordinates, paging and filter values, into one
 * Parcelable so they can pass between Android components. Callers set each field through its
 * setter, writeToParcel flattens them as strings, and CREATOR rebuilds a copy through the Parcel
 * constructor. Fields that were never set stay null and are written and read back as null strings.
 */
package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OxyParameter implements Parcelable {

	/**
	 * All eleven fields are Strings, so numbers such as page or distance are kept in text form
	 * exactly as the caller supplies them.
	 */
	private String uid, lati, lngi, page, distance, favor, price, address,
			user_name, iconString, fids;

	public OxyParameter() {

	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLati() {
		return lati;
	}

	public void setLati(String lati) {
		this.lati = lati;
	}

	public String getLngi() {
		return lngi;
	}

	public void setLngi(String lngi) {
		this.lngi = lngi;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getFavor() {
		return favor;
	}

	public void setFavor(String favor) {
		this.favor = favor;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getIconString() {
		return iconString;
	}

	public void setIconString(String iconString) {
		this.iconString = iconString;
	}

	/**
	 * Fills every field straight from the parcel, since the empty no-argument constructor does no
	 * setup that would be needed first.
	 */
	public OxyParameter(Parcel parcel) {
		readFromParcel(parcel);
	}

	private void readFromParcel(Parcel parcel) {
		uid = parcel.readString();
		lati = parcel.readString();
		lngi = parcel.readString();
		page = parcel.readString();
		distance = parcel.readString();
		favor = parcel.readString();
		price = parcel.readString();
		// fids is read eighth, after price and before address, matching writeToParcel rather than
		// the declaration order. Moving either line on its own would shift address, user_name and
		// iconString by one slot.
		fids = parcel.readString();
		address = parcel.readString();
		user_name = parcel.readString();
		iconString = parcel.readString();
	}

	public static final Parcelable.Creator<OxyParameter> CREATOR = new Creator<OxyParameter>() {
		@Override
		public OxyParameter createFromParcel(Parcel source) {
			return new OxyParameter(source);
		}

		@Override
		public OxyParameter[] newArray(int size) {
			return new OxyParameter[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(lati);
		dest.writeString(lngi);
		dest.writeString(page);
		dest.writeString(distance);
		dest.writeString(favor);
		dest.writeString(price);
		dest.writeString(fids);
		dest.writeString(address);
		dest.writeString(user_name);
		dest.writeString(iconString);
	}

	public String getFids() {
		return fids;
	}

	public void setFids(String fids) {
		this.fids = fids;
	}

}
