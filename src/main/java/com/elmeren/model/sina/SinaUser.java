package com.elmeren.model.sina;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>微博用户数据对象</p>
 */
public class SinaUser implements Parcelable {
	private String idstr;
	private String screen_name;
	private String profile_image_url;
	private String location;
	private String description;
	private long followers_count;
	private long statuses_count;
	private boolean following;

	/**
	 * Returns null for no answer, the literal "[]" or text that isn't a JSON object; parse errors
	 * are only printed.
	 */
	public static SinaUser getUserShow(final String object) {
		if (object != null && !"[]".equals(object)) {
			try {
				JSONObject json = new JSONObject(object);
				return new Gson().fromJson(json.toString(), SinaUser.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public String getIdstr() {
		return idstr;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public String getLocation() {
		return location;
	}

	public String getDescription() {
		return description;
	}

	public long getFollowers_count() {
		return followers_count;
	}

	public long getStatuses_count() {
		return statuses_count;
	}

	public boolean isFollowing() {
		return following;
	}

	public SinaUser() {

	}

	public SinaUser(final Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	/**
	 * The order of writeToParcel; following travels as an int.
	 */
	private void readFromParcel(final Parcel parcel) {
		idstr = parcel.readString();
		screen_name = parcel.readString();
		profile_image_url = parcel.readString();
		location = parcel.readString();
		description = parcel.readString();
		followers_count = parcel.readLong();
		statuses_count = parcel.readLong();
		following = parcel.readInt() == 1;
	}

	public static final Parcelable.Creator<SinaUser> CREATOR = new Parcelable.Creator<SinaUser>() {
		@Override
		public SinaUser createFromParcel(final Parcel source) {
			return new SinaUser(source);
		}

		@Override
		public SinaUser[] newArray(final int size) {
			return new SinaUser[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(idstr);
		dest.writeString(screen_name);
		dest.writeString(profile_image_url);
		dest.writeString(location);
		dest.writeString(description);
		dest.writeLong(followers_count);
		dest.writeLong(statuses_count);
		dest.writeInt(following ? 1 : 0);
	}
}
