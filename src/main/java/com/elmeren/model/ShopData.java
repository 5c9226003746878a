package com.elmeren.model;

import java.util.List;

/**
 * The shops of a ShopList.
 */
public class ShopData {
	private List<Shop> shops;

	public List<Shop> getShops() {
		return shops;
	}
}
