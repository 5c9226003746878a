/*
 * Answers Gson requests for an ArrayList<SinaUser> with a new empty list, which Gson then fills
 * from JSON.
 */
package com.elmeren.model.instancecreator;

import com.google.gson.InstanceCreator;
import com.elmeren.model.sina.SinaUser;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class UserInstanceCreator implements InstanceCreator<ArrayList<SinaUser>> {

	@Override
	public ArrayList<SinaUser> createInstance(final Type type) {
		return new ArrayList<SinaUser>();
	}

}
