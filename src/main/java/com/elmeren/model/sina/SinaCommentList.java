package com.elmeren.model.sina;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.elmeren.model.instancecreator.CommentInstanceCreator;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>微博评论列表数据对象</p>
 */
public class SinaCommentList {
	private ArrayList<SinaComment> comments;

	/**
	 * Returns null for the literal "[]" or for text that isn't a JSON object; parse errors are
	 * only printed. comments stays null when the answer has none.
	 */
	public static SinaCommentList initializeCommentList(final String object) {
		if (!"[]".equals(object)) {
			try {
				JSONObject json = new JSONObject(object);

				Type list = new TypeToken<ArrayList<SinaComment>>() {
				}.getType();

				Gson gson = new GsonBuilder().registerTypeAdapter(list,
						new CommentInstanceCreator()).create();
				return gson.fromJson(json.toString(), SinaCommentList.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public ArrayList<SinaComment> getComments() {
		return comments;
	}
}
