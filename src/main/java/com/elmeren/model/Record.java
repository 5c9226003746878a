package com.elmeren.model;

/**
 * One post that gave a label: time tm in seconds, the user's picture up and name un, and the
 * text txt.
 */
public class Record {
	private long tm;
	private String up;
	private String un;
	private String txt;

	public long getTm() {
		return tm;
	}

	public String getUp() {
		return up;
	}

	public String getUn() {
		return un;
	}

	public String getTxt() {
		return txt;
	}
}
