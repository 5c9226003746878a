package com.elmeren.model.sina;

/**
 * <p>微博评论数据对象</p>
 */
public class SinaComment {
	private String text;
	private String created_at;
	private SinaUser user;
	private SinaStatus status;

	public String getText() {
		return text;
	}

	public String getCreated_at() {
		return created_at;
	}

	public SinaUser getUser() {
		return user;
	}

	public SinaStatus getStatus() {
		return status;
	}
}
