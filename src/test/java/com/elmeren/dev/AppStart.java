/*
 * Starts at the splash activity and handles up to five screens in turn. Each is built with
 * Robolectric, and the main looper is advanced three seconds so timers and callbacks run. Its
 * visible views are then printed depth-first, and the intent it started becomes the next screen.
 * The loop stops early when a screen starts nothing.
 */
package com.elmeren.dev;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeren.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Boots the app from the manifest's launcher activity against the server stand-in, lets each
 * screen run, follows each activity that a screen starts, and prints the screen and its texts.
 * Not a test (surefire does not pick it up): RunApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.elmeren", "com.elmeren.ui.activitys.SplashscreenActivity");
		// A cap of five screens keeps a cycle of screens from running forever.
		for (int screen = 0; intent != null && screen < 5; screen++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			TestSupport.idleFor(Duration.ofSeconds(3));
			System.out.println("== " + type.getSimpleName());
			print(activity.getWindow().getDecorView());
			// null when the screen started no activity, which ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void print(View view) {
		// A hidden view is skipped with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Text views with empty text print nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		} else if (view instanceof ImageView && view.getContentDescription() != null
				&& view.getGlobalVisibleRect(new Rect())) {
			// A picture shows no text: its description stands for it (pictures on screen only).
			System.out.println("   [" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
