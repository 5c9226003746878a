package com.elmeren.model.sina;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.elmeren.model.instancecreator.StatusesInstanceCreator;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>微博列表数据对象</p>
 */
public class SinaStatuses {
	private long total_number;
	private ArrayList<SinaStatus> statuses;

	/**
	 * Returns null for the literal "[]" or for text that isn't a JSON object; parse errors are
	 * only printed.
	 */
	public static SinaStatuses newStatuses(final String object) {
		if (!"[]".equals(object)) {
			try {
				JSONObject json = new JSONObject(object);

				Type list = new TypeToken<ArrayList<SinaStatus>>() {
				}.getType();

				Gson gson = new GsonBuilder().registerTypeAdapter(list,
						new StatusesInstanceCreator()).create();
				return gson.fromJson(json.toString(), SinaStatuses.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public ArrayList<SinaStatus> getStatuses() {
		return statuses;
	}

	public long getTotal_number() {
		return total_number;
	}
}
