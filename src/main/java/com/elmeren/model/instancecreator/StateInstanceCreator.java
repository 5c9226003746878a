/*
 * Supplies Gson with a new, empty ArrayList whenever it must create an ArrayList<SinaState> during
 * deserialization.
 */
package com.elmeren.model.instancecreator;

import com.google.gson.InstanceCreator;
import com.elmeren.model.sina.SinaState;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StateInstanceCreator implements
		InstanceCreator<ArrayList<SinaState>>
{
	@Override
	public ArrayList<SinaState> createInstance(final Type type)
	{
		return new ArrayList<SinaState>();
	}
}
