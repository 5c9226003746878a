// Stand-in for the Sina Weibo SDK (com.weibo.net): the ordered request parameters.
package com.weibo.net;

import java.util.ArrayList;

public class WeiboParameters {

	private ArrayList<String> keys = new ArrayList<String>();
	private ArrayList<String> values = new ArrayList<String>();

	public void add(String key, String value) {
		keys.add(key);
		values.add(value);
	}

	public int size() {
		return keys.size();
	}

	public String getKey(int location) {
		return keys.get(location);
	}

	public String getValue(int location) {
		return values.get(location);
	}
}
