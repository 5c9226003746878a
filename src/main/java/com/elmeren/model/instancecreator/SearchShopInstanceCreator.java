/*
 * Supplies Gson with a new, empty ArrayList whenever it must create an ArrayList<SearchShop>
 * during deserialization.
 */
package com.elmeren.model.instancecreator;

import com.google.gson.InstanceCreator;
import com.elmeren.model.SearchShop;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SearchShopInstanceCreator implements
		InstanceCreator<ArrayList<SearchShop>> {
	@Override
	public ArrayList<SearchShop> createInstance(final Type type) {
		return new ArrayList<SearchShop>();
	}
}
