package com.elmeren.model;

/**
 * The "push_data" answer: a status and its BaseData.
 */
public class BaseRoot {
	private int status;
	private BaseData data;

	public BaseData getData() {
		return data;
	}
}
