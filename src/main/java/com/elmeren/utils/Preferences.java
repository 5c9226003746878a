/*
 * Static helpers whose only shared state is the progress dialog field. File text goes through
 * readFlie and saveFlie as UTF-8, settings live in named SharedPreferences, and the formatters
 * turn coordinates, counts and times into display text. The filter arrays are read by index, so
 * their order is part of what a request sends.
 */
package com.elmeren.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.baidu.location.BDLocation;

/**
 * Shared helpers: private files, saved settings, the progress dialog, the filter lists and the
 * texts shown for distances, numbers and times.
 */
public class Preferences {

	/**
	 * Rating words, from worst to best. A SeekBar's progress indexes them.
	 */
	public static final String[] REVIEWS = { "很差", "较差", "一般", "不错", "很好" };

	/**
	 * Price filter; the index is sent as the price parameter.
	 */
	public static final String[] PRICE = { "任意价位", "50元以下", "50-100元", "100-200元", "200元以上" };

	/**
	 * Cuisine filter; the index is sent as the favor parameter.
	 */
	public static final String[] CUISINE = { "菜系不限", "川菜", "湘菜", "粤菜", "鲁菜", "江浙菜",
			"东北菜", "西餐", "日韩料理", "火锅", "小吃快餐" };

	/**
	 * Search radius in metres; the title itself is sent as the distance parameter.
	 */
	public static final String[] DISTANCE = { "500", "1000", "2000", "5000" };

	/**
	 * Equatorial radius in metres, used by getDistance's haversine formula.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * One dialog for the whole process: showProgress replaces it and dismissProgress clears it,
	 * whichever activity it was shown on.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * The text of a private file, or null when there is none.
	 */
	public static String readFlie(Context context, String fileName) {
		try {
			// A missing file throws FileNotFoundException, an IOException, which gives the null
			// result.
			FileInputStream in = context.openFileInput(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// All bytes are gathered before decoding, so a multi-byte character split across two
			// reads still decodes whole.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Replaces the private file's text.
	 */
	public static void saveFlie(Context context, String fileName, String text) {
		try {
			// MODE_PRIVATE without MODE_APPEND truncates the file, so the new text replaces the
			// old.
			FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// An empty name when the package is not found.
			return "";
		}
	}

	/**
	 * The signed-in Weibo user's id, saved as "id" in sina_user_profile.
	 */
	public static String getUID(Context context) {
		// Empty when no id has been saved.
		return context.getSharedPreferences("sina_user_profile", Context.MODE_PRIVATE).getString("id", "");
	}

	/**
	 * Shows the one progress dialog on the activity, replacing one still shown.
	 */
	public static void showProgress(Activity activity) {
		dismissProgress(activity);
		// Indeterminate and cancelable; closing it with back leaves progressDialog set until
		// dismissProgress.
		progressDialog = ProgressDialog.show(activity, null, "加载中...", true, true);
	}

	public static void dismissProgress(Activity activity) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Saves the fix as strings "lat" and "lng" in geo_file, where every reader looks.
	 */
	public static void saveGeo(Context context, BDLocation location) {
		SharedPreferences.Editor editor = context.getSharedPreferences("geo_file", Context.MODE_PRIVATE).edit();
		editor.putString("lat", Double.toString(location.getLatitude()));
		editor.putString("lng", Double.toString(location.getLongitude()));
		// commit writes at once, so a read straight after sees the new location.
		editor.commit();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The same rounding the other way: 5 px at density 1.5 gives 3.33 + 0.5, cut to 3.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Great-circle distance from the first point to the second: "850米" below a kilometre,
	 * "1.2公里" from there on.
	 */
	public static String getDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		// Haversine: a is the sine of half the latitude difference and b of half the longitude
		// difference.
		double a = Math.sin((radLat1 - radLat2) / 2);
		double b = Math.sin(Math.toRadians(lng1 - lng2) / 2);
		double distance = 2 * EARTH_RADIUS
				* Math.asin(Math.sqrt(a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b));
		// The unit is chosen on whole metres: 999.6 m rounds to 1000 and takes the kilometre text.
		long metres = Math.round(distance);
		if (metres < 1000) {
			return metres + "米";
		}
		// One decimal place: 1234 m gives round(12.34) = 12, shown as 1.2; 1250 m gives 13, shown
		// as 1.3.
		return (Math.round(distance / 100) / 10.0) + "公里";
	}

	/**
	 * The asset path of the cuisine's default picture: default/N.png, N being the cuisine's index
	 * in CUISINE; default/0.png for a cuisine not in it.
	 */
	public static String getPicture(Context context, String fav) {
		// indexOf returns -1 for an unknown cuisine, which Math.max raises to 0.
		return "default/" + Math.max(0, Arrays.asList(CUISINE).indexOf(fav)) + ".png";
	}

	/**
	 * The number as orange text.
	 */
	public static CharSequence changetextColor(long number) {
		SpannableString text = new SpannableString(Long.toString(number));
		text.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8b00")), 0, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}

	/**
	 * Weibo's created_at as time since then: "刚刚" under a minute, "N分钟前" under an hour,
	 * "N小时前" under a day, the date and time after that. Unparsable text comes back as is.
	 */
	public static String formatCreated_at(String created_at) {
		Date date;
		try {
			// Locale.US, so English day and month names parse whatever the device language.
			date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(created_at);
		} catch (ParseException e) {
			return created_at;
		}
		// Elapsed whole seconds. A time in the future comes out negative and falls in the first
		// case. Example: 3725 s is past an hour, so 3725 / 3600 = 1 hour.
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 60 * 60) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 24 * 60 * 60) {
			return seconds / (60 * 60) + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * A time in seconds as "yyyy-MM-dd HH:mm".
	 */
	public static String timestamp2date(long time) {
		// Seconds times 1000 gives the milliseconds Date takes; formatted in the default time
		// zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000));
	}
}
