/*
 * Keeps one server in a static field and points both URL system properties at its port; the app's
 * clients read these per request. The other helpers save sign-in and location state for the app to
 * read, and run the main looper until a condition holds. They also send touch events and read
 * views as the app builds them.
 */
package com.elmeren;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeren.stub.StubServer;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshListView;
import com.weibo.net.AccessToken;
import com.weibo.net.Weibo;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the server stand-in on a free loopback port with both URL settings pointed at it,
 * and waiting for the app's background work and its main-thread callbacks.
 */
public class TestSupport {

	/**
	 * Kept so the next start can stop the previous server first.
	 */
	private static StubServer server;

	/** A fresh server (its data as the file has it) for each caller. */
	public static synchronized StubServer startServer() {
		if (server != null) {
			server.stop();
		}
		// Port 0 lets the system choose a free port, which getPort then reports.
		server = StubServer.start(0);
		String base = "http://127.0.0.1:" + server.getPort() + "/";
		System.setProperty("elmeren.server", base);
		System.setProperty("weibo.server", base + "2/");
		return server;
	}

	/** Points the app server setting at a path the server answers with an error, or back at it. */
	public static void appServerFails(boolean fails) {
		// Only the app server property changes; the other keeps its base plus "2/".
		System.setProperty("elmeren.server", "http://127.0.0.1:" + server.getPort() + (fails ? "/x/" : "/"));
	}

	/** Whether the pull-to-refresh view shows its header, as it does from a pull until the refresh ends. */
	public static boolean refreshing(View pull) {
		// Child 0 is the header TextView that PullToRefreshBase's constructor adds first.
		return ((ViewGroup) pull).getChildAt(0).getVisibility() == View.VISIBLE;
	}

	/** Signs in as the server's user 1001, as SignInActivity leaves it. */
	public static void signIn(Context context) {
		context.getSharedPreferences("sina_token", Context.MODE_PRIVATE).edit()
				.putBoolean("is_sign_in", true).putString("access_token", "token-1001").commit();
		context.getSharedPreferences("sina_user_profile", Context.MODE_PRIVATE).edit()
				.putString("id", "1001").putString("name", "吃货小明").commit();
		Weibo.getInstance().setAccessToken(new AccessToken("token-1001"));
	}

	/** The device's last known fix, which the location stand-in hands on. */
	public static void setLocation(Context context, double lat, double lng) {
		// The permission is granted first, so the app's location code is allowed to read the saved
		// location.
		shadowOf((android.app.Application) context.getApplicationContext())
				.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Runs the main looper and waits (at most twenty seconds) until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Each round runs all pending main-thread tasks, so callbacks posted by background
			// work are delivered before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Fails once twenty seconds pass without the condition; the 20 ms sleep gives
			// background threads time between rounds.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	public static void idleFor(Duration duration) {
		// Moves the main looper's clock on by the duration, running delayed tasks that fall due.
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	/** The text the view shows, or null when there is no such view. */
	public static String text(View view) {
		// A view that is not a TextView throws ClassCastException.
		return view == null ? null : ((TextView) view).getText().toString();
	}

	/** The text of the latest toast in the app's own toast layout (BaseActivity's). */
	public static String toast() {
		// The latest toast must have a custom view containing R.id.textView.
		return text(ShadowToast.getLatestToast().getView().findViewById(R.id.textView));
	}

	/** The list inside the activity's pull-to-refresh list id. */
	public static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** A finger's drag on the view from fromY to toY. */
	public static void pull(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// Moves go to the midpoint and then the end, and the up lands at the end. With 50 to 400
		// the moves are at 225 and 400, a total dy of 350 px.
		float[] ys = { fromY, (fromY + toY) / 2, toY, toY };
		for (int i = 0; i < actions.length; i++) {
			// Event times step 20 ms from one down time; x stays at 100.
			MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}
}
