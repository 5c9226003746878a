/*
 * Wraps each caller's handler in one that passes on start, success, failure and finish. The
 * wrapper sits in a static set from when the request is sent until its finish runs, so it stays
 * strongly reachable. The base URL is read on every call, so changing the property redirects later
 * requests only.
 */
package com.elmeren.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.HashSet;
import java.util.Set;

/**
 * The app server's client. Paths are relative to the base URL, the system property
 * "elmeren.server" (default http://127.0.0.1:8080/).
 */
public class ElmerenRestClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * async-http 1.4.4 keeps a handler only weakly while its messages wait for the main thread, so
	 * a garbage collection in between drops them all. Each request's handler is held here until its
	 * finish has run.
	 */
	private static final Set<AsyncHttpResponseHandler> running = new HashSet<AsyncHttpResponseHandler>();

	public static void get(String path, RequestParams params, final AsyncHttpResponseHandler responseHandler) {
		AsyncHttpResponseHandler held = new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				responseHandler.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				responseHandler.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				responseHandler.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onFinish() {
				// Removed before the caller's onFinish runs, so the set lets go of the wrapper
				// even if that callback throws.
				running.remove(this);
				responseHandler.onFinish();
			}
		};
		running.add(held);
		client.get(getAbsoluteUrl(path), params, held);
	}

	private static String getAbsoluteUrl(String path) {
		// The path is appended directly, so the base must end in a slash.
		return System.getProperty("elmeren.server", "http://127.0.0.1:8080/") + path;
	}
}
