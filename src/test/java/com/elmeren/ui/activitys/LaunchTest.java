package com.elmeren.ui.activitys;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.elmeren.TestSupport;
import com.elmeren.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Where the splash goes: the guide on the first run of a version, then sign-in or home.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private String nextScreen() {
		SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class)
				.setup().get();
		// Two seconds before the fade starts, then the fade itself.
		TestSupport.idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(splash).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	private Application ranBefore() {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("run", Preferences.getVersionName(app)).commit();
		return app;
	}

	@Test
	public void firstRunShowsGuide() {
		assertEquals(GuideActivity.class.getName(), nextScreen());
	}

	@Test
	public void laterRunSignsIn() {
		ranBefore();
		assertEquals(SignInActivity.class.getName(), nextScreen());
	}

	@Test
	public void signedInGoesHome() {
		ranBefore().getSharedPreferences("sina_token", Context.MODE_PRIVATE).edit()
				.putBoolean("is_sign_in", true).commit();
		assertEquals(HomeActivity.class.getName(), nextScreen());
	}
}
