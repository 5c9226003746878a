/*
 * Gives Gson a fresh empty ArrayList each time it needs an ArrayList<Lable> instance while reading
 * JSON.
 */
package com.elmeren.model.instancecreator;

import com.google.gson.InstanceCreator;
import com.elmeren.model.Lable;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LableInstanceCreator implements InstanceCreator<ArrayList<Lable>>
{
	@Override
	public ArrayList<Lable> createInstance(final Type type)
	{
		return new ArrayList<Lable>();
	}
}
