/*
 * Holds one shop entry with names, ids, a distance and two coordinate pairs, and serializes it
 * through a Parcel. The fields travel as a fixed sequence of doubles, strings and longs, so
 * writeToParcel and readFromParcel must agree position by position. SearchData uses this CREATOR
 * to build each element when it reads its typed list.
 */
package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchShop implements Parcelable {
	private double distance;
	private String sname;
	private long ssid;
	private double lngi;
	private String snm;
	/**
	 * lati_google and longi_google are a second coordinate pair kept beside lati and lngi. Their
	 * getters return them unchanged, with no conversion between the two pairs.
	 */
	private double longi_google;
	private double lati_google;
	private long sid;
	private String ssname;
	private double lati;

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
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

	public double getLngi() {
		return lngi;
	}

	public void setLngi(double lngi) {
		this.lngi = lngi;
	}

	public String getSnm() {
		return snm;
	}

	public void setSnm(String snm) {
		this.snm = snm;
	}

	public double getLongi_google() {
		return longi_google;
	}

	public void setLongi_google(double longi_google) {
		this.longi_google = longi_google;
	}

	public long getSid() {
		return sid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public String getSsname() {
		return ssname;
	}

	public void setSsname(String ssname) {
		this.ssname = ssname;
	}

	public double getLati() {
		return lati;
	}

	public void setLati(double lati) {
		this.lati = lati;
	}

	public double getLati_google() {
		return lati_google;
	}

	public void setLati_google(double lati_google) {
		this.lati_google = lati_google;
	}

	public SearchShop() {

	}

	public SearchShop(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	/**
	 * This is not the declaration order: lati_google is declared between longi_google and sid but
	 * is read last, after lati, mirroring writeToParcel.
	 */
	private void readFromParcel(Parcel parcel) {
		distance = parcel.readDouble();
		sname = parcel.readString();
		ssid = parcel.readLong();
		// A mismatch between readDouble and readLong would not throw, because both take eight
		// bytes; the bytes are simply reinterpreted, so a mistake shows up only as odd values.
		lngi = parcel.readDouble();
		snm = parcel.readString();
		longi_google = parcel.readDouble();
		sid = parcel.readLong();
		ssname = parcel.readString();
		lati = parcel.readDouble();
		lati_google = parcel.readDouble();
	}

	public static final Parcelable.Creator<SearchShop> CREATOR = new Creator<SearchShop>() {
		@Override
		public SearchShop createFromParcel(Parcel source) {
			return new SearchShop(source);
		}

		@Override
		public SearchShop[] newArray(int size) {
			return new SearchShop[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(distance);
		dest.writeString(sname);
		dest.writeLong(ssid);
		dest.writeDouble(lngi);
		dest.writeString(snm);
		dest.writeDouble(longi_google);
		dest.writeLong(sid);
		dest.writeString(ssname);
		dest.writeDouble(lati);
		dest.writeDouble(lati_google);
	}

}
