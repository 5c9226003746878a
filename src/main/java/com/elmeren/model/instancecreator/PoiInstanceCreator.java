/*
 * Gives Gson a fresh empty ArrayList each time it needs an ArrayList<SinaPoi> instance while
 * reading JSON.
 */
package com.elmeren.model.instancecreator;

import com.google.gson.InstanceCreator;
import com.elmeren.model.sina.SinaPoi;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PoiInstanceCreator implements InstanceCreator<ArrayList<SinaPoi>>
{
	@Override
	public ArrayList<SinaPoi> createInstance(final Type type)
	{
		return new ArrayList<SinaPoi>();
	}
}
