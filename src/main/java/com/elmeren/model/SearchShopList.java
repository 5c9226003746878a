package com.elmeren.model;

import com.google.gson.Gson;

/**
 * The "search" answer, and the form the favourites are stored in (favorite_flie): a status and
 * its SearchData.
 */
public class SearchShopList {
	private int status;
	private SearchData data;

	/**
	 * Null or empty input returns null, and malformed JSON throws a JsonSyntaxException.
	 */
	public static SearchShopList initializeSearchShopList(String jsonData) {
		return new Gson().fromJson(jsonData, SearchShopList.class);
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public SearchData getData() {
		return data;
	}

	public void setData(SearchData data) {
		this.data = data;
	}
}
