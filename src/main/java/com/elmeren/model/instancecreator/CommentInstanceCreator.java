/*
 * Supplies Gson with a new, empty ArrayList whenever it must create an ArrayList<SinaComment>
 * during deserialization.
 */
package com.elmeren.model.instancecreator;

import com.google.gson.InstanceCreator;
import com.elmeren.model.sina.SinaComment;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CommentInstanceCreator implements InstanceCreator<ArrayList<SinaComment>>
{
	@Override
	public ArrayList<SinaComment> createInstance(final Type type)
	{
		return new ArrayList<SinaComment>();
	}
}
