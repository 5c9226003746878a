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
		Gson gSon = new Gson();
		ShopInfo shopInfo = gSon.fromJson(jsonData, ShopInfo.class);
		return shopInfo;
	}

	public ShopInfoData getData() {
		return data;
	}
}
