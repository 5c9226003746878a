package com.elmeren.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The app server's client. Paths are relative to the base URL, the system property
 * "elmeren.server" (default http://127.0.0.1:8080/).
 */
public class ElmerenRestClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String path, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(path), params, responseHandler);
	}

	private static String getAbsoluteUrl(String path) {
		return System.getProperty("elmeren.server", "http://127.0.0.1:8080/") + path;
	}
}
