/*
 * Holds a list of reposts and their total count. newReposts builds it from JSON, and it travels
 * between Android components as a Parcelable. newReposts first checks the text with org.json, so
 * malformed JSON yields null. It then lets Gson map the text onto this class, with
 * StatusesInstanceCreator registered for the list type. writeToParcel and readFromParcel must keep
 * the same field order.
 */
package com.elmeren.model.sina;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.elmeren.model.instancecreator.StatusesInstanceCreator;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>微博转发列表数据对象</p>
 */
public class SinaReposts implements Parcelable {
	private long total_number;
	private ArrayList<SinaStatus> reposts;

	public static SinaReposts newReposts(final String object) {
		// The text "[]" returns null without any parsing.
		if (!"[]".equals(object)) {
			JSONObject json;
			try {
				json = new JSONObject(object);

				// The anonymous subclass captures the full generic type, so the registration
				// matches ArrayList<SinaStatus> fields.
				Type list = new TypeToken<ArrayList<SinaStatus>>() {
				}.getType();

				Gson gson = new GsonBuilder().registerTypeAdapter(list,
						new StatusesInstanceCreator()).create();
				// Gson matches the JSON keys total_number and reposts to these field names.
				return gson.fromJson(json.toString(), SinaReposts.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public ArrayList<SinaStatus> getReposts() {
		return reposts;
	}

	public void setReposts(final ArrayList<SinaStatus> reposts) {
		this.reposts = reposts;
	}

	public long getTotal_number() {
		return total_number;
	}

	public void setTotal_number(final long total_number) {
		this.total_number = total_number;
	}

	/**
	 * Gson uses this constructor as well, so a read with no reposts key still ends up with an
	 * empty list.
	 */
	public SinaReposts() {
		if (reposts == null) {
			reposts = new ArrayList<SinaStatus>();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// The write order must match readFromParcel: the long first, then the list.
		dest.writeLong(total_number);
		dest.writeTypedList(reposts);
	}

	public SinaReposts(final Parcel parcel) {
		// this() must run first, so readTypedList has a non-null list to fill.
		this();
		readFromParcel(parcel);
	}

	private void readFromParcel(final Parcel parcel) {
		total_number = parcel.readLong();
		// Appends each element, built by SinaStatus.CREATOR, into the list created by the
		// constructor.
		parcel.readTypedList(reposts, SinaStatus.CREATOR);
	}

	/**
	 * Android looks up this static field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<SinaReposts> CREATOR = new Parcelable.Creator<SinaReposts>() {
		@Override
		public SinaReposts createFromParcel(final Parcel source) {
			return new SinaReposts(source);
		}

		@Override
		public SinaReposts[] newArray(final int size) {
			return new SinaReposts[size];
		}
	};
}
