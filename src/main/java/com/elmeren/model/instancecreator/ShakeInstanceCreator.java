/*
 * Answers Gson requests for a List<Shake> with a new empty ArrayList, which Gson then fills from
 * JSON.
 */
package com.elmeren.model.instancecreator;

import com.google.gson.InstanceCreator;
import com.elmeren.model.Shake;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShakeInstanceCreator implements InstanceCreator<List<Shake>> {

	@Override
	public List<Shake> createInstance(final Type type) {
		return new ArrayList<Shake>();
	}

}
