package com.elmeren.model.sina;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.elmeren.model.instancecreator.UserInstanceCreator;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>微博关注列表数据对象</p>
 */
public class SinaUserList {
	private long total_number;
	private ArrayList<SinaUser> users;

	/**
	 * Returns null for the literal "[]" or for text that isn't a JSON object; parse errors are
	 * only printed.
	 */
	public static SinaUserList newUserList(final String object) {
		if (!"[]".equals(object)) {
			try {
				JSONObject json = new JSONObject(object);

				Type list = new TypeToken<ArrayList<SinaUser>>() {
				}.getType();

				Gson gson = new GsonBuilder().registerTypeAdapter(list,
						new UserInstanceCreator()).create();
				return gson.fromJson(json.toString(), SinaUserList.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public ArrayList<SinaUser> getUsers() {
		return users;
	}

	public long getTotal_number() {
		return total_number;
	}
}
