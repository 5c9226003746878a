/*
 * Describes one shop record with names, ids, price and counters, coordinates, contact text and two
 * nested lists, and moves it through an Android Parcel. The no-argument constructor creates both
 * lists so that the Parcel constructor can fill them in place with readTypedList. That call uses
 * Lable.CREATOR and Second.CREATOR to rebuild the elements. ShakeData embeds one instance through
 * writeParcelable. The field order shared by writeToParcel and readFromParcel is what keeps the
 * eighteen values aligned.
 */
package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Shake implements Parcelable {
	private String sname;
	private long ssid;
	private long idUserWeibo;
	private long sid;
	private String ssname;
	private long price;
	private long is;
	private long ic;
	private long count;
	private double lati;
	private double lngi;
	private String snm;
	private String fav;
	/**
	 * labels is exposed through two getter and setter pairs, getLables/setLables and
	 * getLabels/setLabels, and all four read or replace this same field.
	 */
	private List<Lable> labels;
	private List<Second> ask;
	private String tel;
	private String addr;
	private String region;

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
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

	public long getIdUserWeibo() {
		return idUserWeibo;
	}

	public void setIdUserWeibo(long idUserWeibo) {
		this.idUserWeibo = idUserWeibo;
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

	public long getPrice() {
		return price;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public long getIs() {
		return is;
	}

	public void setIs(long is) {
		this.is = is;
	}

	public long getIc() {
		return ic;
	}

	public void setIc(long ic) {
		this.ic = ic;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public double getLati() {
		return lati;
	}

	public void setLati(double lati) {
		this.lati = lati;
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

	public String getFav() {
		return fav;
	}

	public void setFav(String fav) {
		this.fav = fav;
	}

	public List<Lable> getLables() {
		return labels;
	}

	public void setLables(List<Lable> lables) {
		this.labels = lables;
	}

	public List<Second> getAsk() {
		return ask;
	}

	public void setAsk(List<Second> ask) {
		this.ask = ask;
	}

	public List<Lable> getLabels() {
		return labels;
	}

	public void setLabels(List<Lable> labels) {
		this.labels = labels;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	/**
	 * Both lists start empty here, so callers and readFromParcel get non-null lists unless a
	 * setter later replaces them.
	 */
	public Shake() {
		if (null == labels)
			labels = new ArrayList<Lable>();

		if (null == ask)
			ask = new ArrayList<Second>();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Chains to this() first so both lists exist before readFromParcel fills them.
	 */
	public Shake(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	private void readFromParcel(Parcel parcel) {
		sname = parcel.readString();
		ssid = parcel.readLong();
		idUserWeibo = parcel.readLong();
		sid = parcel.readLong();
		ssname = parcel.readString();
		price = parcel.readLong();
		is = parcel.readLong();
		ic = parcel.readLong();
		count = parcel.readLong();
		lati = parcel.readDouble();
		lngi = parcel.readDouble();
		snm = parcel.readString();
		fav = parcel.readString();
		// readTypedList fills the lists created by this(), and each element is rebuilt by its own
		// CREATOR. Second's field order therefore also governs this step.
		parcel.readTypedList(labels, Lable.CREATOR);
		parcel.readTypedList(ask, Second.CREATOR);
		// tel, addr and region follow both lists, so any change in how Lable or Second serialize
		// shifts these three strings too.
		tel = parcel.readString();
		addr = parcel.readString();
		region = parcel.readString();
	}

	public static final Parcelable.Creator<Shake> CREATOR = new Creator<Shake>() {
		@Override
		public Shake createFromParcel(Parcel source) {
			return new Shake(source);
		}

		@Override
		public Shake[] newArray(int size) {
			return new Shake[size];
		}
	};

	/**
	 * Any field added here must be read at the same position in readFromParcel, or every later field
	 * shifts.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sname);
		dest.writeLong(ssid);
		dest.writeLong(idUserWeibo);
		dest.writeLong(sid);
		dest.writeString(ssname);
		dest.writeLong(price);
		dest.writeLong(is);
		dest.writeLong(ic);
		dest.writeLong(count);
		dest.writeDouble(lati);
		dest.writeDouble(lngi);
		dest.writeString(snm);
		dest.writeString(fav);
		// Each list is written as its size followed by every element's own writeToParcel output,
		// and the three trailing strings come after both lists.
		dest.writeTypedList(labels);
		dest.writeTypedList(ask);
		dest.writeString(tel);
		dest.writeString(addr);
		dest.writeString(region);
	}

}
