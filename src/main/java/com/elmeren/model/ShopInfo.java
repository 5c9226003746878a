package com.elmeren.model;

import com.google.gson.Gson;

/**
 * The "showshop" answer: a status and its ShopInfoData.
 */
public class ShopInfo {
	private int status;
	private ShopInfoData data;

	/**
	 * Null or empty input returns null, and malformed JSON throws a JsonSyntaxException.
	 */
	public static ShopInfo initializeShopInfo(String jsonData) {
		return new Gson().fromJson(jsonData, ShopInfo.class);
	}

	public ShopInfoData getData() {
		return data;
	}
}
