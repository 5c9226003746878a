package com.elmeren.utils;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

/**
 * The app server's client. Paths are relative to the base URL, the system property
 * "elmeren.server" (default http://127.0.0.1:8080/).
 */
public class ElmerenRestClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String path, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		new Keeper(client.get(getAbsoluteUrl(path), params, responseHandler), responseHandler).run();
	}

	private static String getAbsoluteUrl(String path) {
		return System.getProperty("elmeren.server", "http://127.0.0.1:8080/") + path;
	}

	/**
	 * This version of the library reaches a response handler only through a weak reference, so a
	 * handler that nothing else holds (the callers' anonymous ones) can be collected before its
	 * callbacks run, and they are then dropped. The keeper holds it on the main looper until its
	 * request has finished and one more turn has let the callbacks queued before that run.
	 */
	private static class Keeper implements Runnable {
		private final Handler main = new Handler(Looper.getMainLooper());
		private final RequestHandle request;
		private final AsyncHttpResponseHandler responseHandler;
		private boolean finished;

		Keeper(RequestHandle request, AsyncHttpResponseHandler responseHandler) {
			this.request = request;
			this.responseHandler = responseHandler;
		}

		public void run() {
			if (finished) {
				return;
			}
			finished = request.isFinished();
			main.postDelayed(this, finished ? 0 : 50);
		}
	}
}
