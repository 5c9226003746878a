package com.elmeren.model;

import com.google.gson.Gson;

/**
 * The "label" answer: a status and its RecordData.
 */
public class RecordList {
	private int status;
	private RecordData data;

	/**
	 * Null or empty input returns null, and malformed JSON throws a JsonSyntaxException.
	 */
	public static RecordList initializeRecordList(String jsonData) {
		return new Gson().fromJson(jsonData, RecordList.class);
	}

	public RecordData getData() {
		return data;
	}
}
