// Stand-in for the Sina Weibo SDK (com.weibo.net): the Weibo singleton. request() does real HTTP
// to the API base URL (system property "weibo.server"); authorize() signs in at once as the
// account in the system properties "weibo.uid" / "weibo.token" instead of showing the OAuth page.
package com.weibo.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Weibo {

	private static final String BOUNDARY = "7cd4a6d158c";

	private static Weibo instance;

	private AccessToken accessToken;

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public static String getSERVER() {
		// Defaults to the loopback StubServer on port 8080 under its /2/ Weibo prefix, unlike the
		// SDK, which uses the public Weibo API server.
		return System.getProperty("weibo.server", "http://127.0.0.1:8080/2/");
	}

	public static String getAppKey() {
		// A fixed key, unlike the SDK, which returns the app key the app configured.
		return "1000000001";
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(AccessToken token) {
		accessToken = token;
	}

	/**
	 * Signs in as the configured account: keeps its token and hands "access_token", "uid" and
	 * "expires_in" to the listener.
	 */
	public void authorize(Activity activity, WeiboDialogListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", System.getProperty("weibo.token", "token-1001"));
		values.putString("uid", System.getProperty("weibo.uid", "1001"));
		values.putString("expires_in", "157679999");
		accessToken = new AccessToken(values.getString("access_token"));
		listener.onComplete(values);
	}

	/**
	 * Sends params plus access_token (GET: query string; POST: form fields, or multipart with the
	 * bytes of the file named by "pic") and returns the answer's text.
	 */
	public String request(Context context, String url, WeiboParameters params, String httpMethod,
			AccessToken token) throws WeiboException {
		WeiboParameters all = new WeiboParameters();
		for (int i = 0; i < params.size(); i++) {
			all.add(params.getKey(i), params.getValue(i));
		}
		if (token != null) {
			all.add("access_token", token.getToken());
		}
		try {
			HttpURLConnection conn;
			if ("GET".equals(httpMethod)) {
				conn = (HttpURLConnection) new URL(url + "?" + encodeUrl(all)).openConnection();
			} else {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				String pic = null;
				for (int i = 0; i < all.size(); i++) {
					if ("pic".equals(all.getKey(i))) {
						pic = all.getValue(i);
					}
				}
				conn.setRequestProperty("Content-Type", pic == null ? "application/x-www-form-urlencoded"
						: "multipart/form-data; boundary=" + BOUNDARY);
				OutputStream out = conn.getOutputStream();
				if (pic == null) {
					out.write(encodeUrl(all).getBytes("UTF-8"));
				} else {
					for (int i = 0; i < all.size(); i++) {
						if ("pic".equals(all.getKey(i))) {
							continue;
						}
						out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
								+ all.getKey(i) + "\"\r\n\r\n" + all.getValue(i) + "\r\n").getBytes("UTF-8"));
					}
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
							+ new File(pic).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
							.getBytes("UTF-8"));
					out.write(readAll(new FileInputStream(pic)));
					out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
				}
				out.close();
			}
			int code = conn.getResponseCode();
			boolean ok = code / 100 == 2;
			InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
			String result = in == null ? "" : new String(readAll(in), "UTF-8");
			if (!ok) {
				String message = "HTTP " + code;
				try {
					message = new JSONObject(result).getString("error");
				} catch (JSONException e) {
				}
				throw new WeiboException(message);
			}
			return result;
		} catch (IOException e) {
			throw new WeiboException(e.toString());
		}
	}

	private static String encodeUrl(WeiboParameters params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(params.getKey(i), "UTF-8")).append('=')
					.append(URLEncoder.encode(params.getValue(i), "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
