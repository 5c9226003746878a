package com.elmeren.model;

import com.google.gson.Gson;

/**
 * The "onpage" answer: a status and its ShopData. The labels beside the shops are read by the
 * caller.
 */
public class ShopList {
	private int status;
	private ShopData data;

	/**
	 * Null or empty input returns null, and malformed JSON throws a JsonSyntaxException.
	 */
	public static ShopList initializeShopList(String jsonData) {
		return new Gson().fromJson(jsonData, ShopList.class);
	}

	public ShopData getData() {
		return data;
	}
}
