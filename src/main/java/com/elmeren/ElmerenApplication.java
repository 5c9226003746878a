package com.elmeren;

import java.util.ArrayList;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.elmeren.model.Shake;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weibo.net.AccessToken;
import com.weibo.net.Weibo;

/**
 * Holds the state shared between screens: the shops liked since start (null until the first
 * like), whether the favourites changed, and whether the own timeline cache must be cleared.
 */
public class ElmerenApplication extends Application {

	public static ArrayList<Shake> tempShakes;

	public static boolean isFavor;

	public static boolean is_clear_me;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		// The sign-in screen saves the token as "access_token" in sina_token.
		SharedPreferences preferences = getSharedPreferences("sina_token", Context.MODE_PRIVATE);
		String token = preferences.getString("access_token", null);
		if (token != null) {
			Weibo.getInstance().setAccessToken(new AccessToken(token));
		}
	}
}
