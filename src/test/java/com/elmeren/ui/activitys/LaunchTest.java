/*
 * Checks where the splash screen sends the user on launch, and what a screen does when there is no
 * network. nextScreen builds a fresh splash, lets its timers run, and returns the Intent it
 * started. The tests call it repeatedly and depend on the order: the first call in a test reaches
 * the guide, and later calls see the version saved by that run. The sign-in test follows the guide
 * through to the stub server and then reads back what the app stored in shared preferences.
 */
package com.elmeren.ui.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.elmeren.R;
import com.elmeren.TestSupport;
import com.elmeren.ui.fragments.NetWorkDialogFragment;
import com.elmeren.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Where the splash goes: the guide on the first run of a version, then sign-in or home; and
 * signing in from the guide; a screen without network says so.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Each call builds a new splash, so nothing carries over between calls except what the
	 * previous splash stored.
	 */
	private Intent nextScreen() {
		SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class)
				.setup().get();
		// Two seconds before the fade starts, then the fade itself.
		TestSupport.idleFor(Duration.ofSeconds(5));
		// getNextStartedActivity removes the Intent it returns, so each splash's Intent is read
		// only once.
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstRunGuideLeadsToSignInWhichSavesTheAccountAndGoesHome() throws Exception {
		// Sign-in below goes through the stub server, so it must be running before the splash is
		// built.
		TestSupport.startServer();
		Intent first = nextScreen();
		assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, first).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		// The start button is looked up only after the pager has moved to item 2 and the main
		// looper has idled to lay that page out.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewById(R.id.guide_start).performClick();
		Intent signIn = shadowOf(guide).getNextStartedActivity();
		SignInActivity activity = Robolectric.buildActivity(SignInActivity.class, signIn)
				.setup().get();
		activity.findViewById(R.id.sign_in).performClick();
		// Sign-in completes asynchronously; the next activity and the stored preferences are
		// checked only after the activity has finished.
		TestSupport.waitFor(() -> activity.isFinishing());
		assertEquals(HomeActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.getSharedPreferences("sina_token", 0).getBoolean("is_sign_in", false));
		assertEquals("吃货小明", activity.getSharedPreferences("sina_user_profile", 0).getString("name", null));
		assertEquals("1001", Preferences.getUID(activity));
	}

	@Test
	public void laterRunOfTheVersionSignsInOrGoesHome() {
		// The first run saves the version, so the next one skips the guide.
		assertEquals(GuideActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertEquals(SignInActivity.class.getName(), nextScreen().getComponent().getClassName());
		// commit writes synchronously, so the next splash already reads is_sign_in as true and
		// goes home instead of to sign-in.
		RuntimeEnvironment.getApplication().getSharedPreferences("sina_token", Context.MODE_PRIVATE).edit()
				.putBoolean("is_sign_in", true).commit();
		assertEquals(HomeActivity.class.getName(), nextScreen().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkAScreenSaysSo() {
		// With no active network info, HomeActivity shows the network dialog as soon as it is set
		// up.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking the positive button and idling removes the fragment that had been added under
		// its class name as the tag.
		assertNull(home.getSupportFragmentManager().findFragmentByTag(NetWorkDialogFragment.class.getName()));
	}
}
