package com.elmeren.model;

/**
 * One friend from the "friends" answer (data.items and data.timeline_friend), read by Gson.
 */
public class OxyFriend {
	private long uid;
	private String name;
	private String icon;

	public long getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}
}
