package com.elmeren.model.sina;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>微博数据对象</p>
 */
public class SinaStatus implements Parcelable {
	private long id;
	private String text;
	private String created_at;
	private SinaUser user;
	private String bmiddle_pic;
	private String thumbnail_pic;
	private long comments_count;
	private long reposts_count;
	private Retweeted retweeted_status;

	/**
	 * Returns null for the literal "[]" or for text that isn't a JSON object; parse errors are
	 * only printed.
	 */
	public static SinaStatus getSinaStatus(final String object) {
		if (!"[]".equals(object)) {
			try {
				JSONObject json = new JSONObject(object);
				return new Gson().fromJson(json.toString(), SinaStatus.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public long getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getCreated_at() {
		return created_at;
	}

	public SinaUser getUser() {
		return user;
	}

	public String getBmiddle_pic() {
		return bmiddle_pic;
	}

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public long getComments_count() {
		return comments_count;
	}

	public long getReposts_count() {
		return reposts_count;
	}

	public Retweeted getRetweeted_status() {
		return retweeted_status;
	}

	public SinaStatus() {

	}

	public SinaStatus(final Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	/**
	 * The order of writeToParcel. user and retweeted_status may be null: writeParcelable accepts
	 * null and readParcelable then returns null.
	 */
	private void readFromParcel(final Parcel parcel) {
		id = parcel.readLong();
		text = parcel.readString();
		created_at = parcel.readString();
		user = parcel.readParcelable(SinaUser.class.getClassLoader());
		bmiddle_pic = parcel.readString();
		thumbnail_pic = parcel.readString();
		comments_count = parcel.readLong();
		reposts_count = parcel.readLong();
		retweeted_status = parcel.readParcelable(Retweeted.class.getClassLoader());
	}

	public static final Parcelable.Creator<SinaStatus> CREATOR = new Parcelable.Creator<SinaStatus>() {
		@Override
		public SinaStatus createFromParcel(final Parcel source) {
			return new SinaStatus(source);
		}

		@Override
		public SinaStatus[] newArray(final int size) {
			return new SinaStatus[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeLong(id);
		dest.writeString(text);
		dest.writeString(created_at);
		dest.writeParcelable(user, flags);
		dest.writeString(bmiddle_pic);
		dest.writeString(thumbnail_pic);
		dest.writeLong(comments_count);
		dest.writeLong(reposts_count);
		dest.writeParcelable(retweeted_status, flags);
	}
}
