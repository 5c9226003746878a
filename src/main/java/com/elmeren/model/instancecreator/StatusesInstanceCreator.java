package com.elmeren.model.instancecreator;

import com.google.gson.InstanceCreator;
import com.elmeren.model.sina.SinaStatus;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Registered in SinaReposts.newReposts for the reposts list; returns a new empty list per call.
 */
public class StatusesInstanceCreator implements
		InstanceCreator<ArrayList<SinaStatus>>
{
	@Override
	public ArrayList<SinaStatus> createInstance(final Type type)
	{
		return new ArrayList<SinaStatus>();
	}

}
