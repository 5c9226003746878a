package com.elmeren.model;

import java.util.List;

/**
 * The records of a RecordList.
 */
public class RecordData {
	private List<Record> records;

	public List<Record> getRecords() {
		return records;
	}
}
