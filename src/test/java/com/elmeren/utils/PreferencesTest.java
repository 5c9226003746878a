/*
 * Checks Preferences' text and storage helpers under Robolectric: distances written in metres or
 * kilometres, a created_at string (the same pattern StubServer writes) turned into time since
 * then, files saved and read back through the application context, and dip/px conversion at hdpi
 * density.
 */
package com.elmeren.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private Application context = RuntimeEnvironment.getApplication();

	@Test
	public void distanceIsMetresBelowOneKilometreAndKilometresFromThere() {
		// Below 1000 metres the result is whole metres; from 1000 up it is kilometres with one
		// decimal. A step of 0.009° north gives 1.0 and a step of 0.01° north gives 1.1.
		assertEquals("0米", Preferences.getDistance(39.9, 116.4, 39.9, 116.4));
		assertEquals("501米", Preferences.getDistance(39.9, 116.4, 39.9045, 116.4));
		assertEquals("854米", Preferences.getDistance(39.9, 116.4, 39.9, 116.41));
		assertEquals("1.0公里", Preferences.getDistance(39.9, 116.4, 39.909, 116.4));
		assertEquals("1.1公里", Preferences.getDistance(39.998378, 116.334751, 40.008378, 116.334751));
	}

	@Test
	public void createdAtIsShownAsTimeSinceThen() {
		// Each case sits 10 to 20 seconds from a boundary, so the time the test takes to run
		// cannot change the expected text. 3580 s reads "59分钟前" and 86380 s reads "23小时前", so
		// minutes and hours are rounded down.
		assertEquals("刚刚", Preferences.formatCreated_at(ago(10)));
		assertEquals("1分钟前", Preferences.formatCreated_at(ago(70)));
		assertEquals("59分钟前", Preferences.formatCreated_at(ago(3600 - 20)));
		assertEquals("1小时前", Preferences.formatCreated_at(ago(3600 + 20)));
		assertEquals("23小时前", Preferences.formatCreated_at(ago(86400 - 20)));
		// Past a day, the result is the absolute time as yyyy-MM-dd HH:mm, built here from the
		// same instant.
		Date dayAgo = new Date(System.currentTimeMillis() - (86400 + 20) * 1000L);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(dayAgo),
				Preferences.formatCreated_at(createdAt(dayAgo)));
		// Text that does not parse comes back unchanged.
		assertEquals("not a date", Preferences.formatCreated_at("not a date"));
	}

	@Test
	public void filesAreNullWhenMissingAndReadBackAsSaved() {
		// A file never saved reads as null, while one saved empty reads as "", so the two cases
		// can be told apart.
		assertNull(Preferences.readFlie(context, "no_such_file"));
		Preferences.saveFlie(context, "favorite_flie", "{\"snm\":\"小馆\"}");
		assertEquals("{\"snm\":\"小馆\"}", Preferences.readFlie(context, "favorite_flie"));
		Preferences.saveFlie(context, "favorite_flie", "");
		assertEquals("", Preferences.readFlie(context, "favorite_flie"));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dipAndPxConvertWithTheDensityRounded() {
		// The hdpi density is 1.5. So 10 dip gives 15 px, and 0.5 dip (0.75 px) rounds to 1. In
		// the other direction 15 px gives 10 dip, and 12 px is exactly 8 dip.
		assertEquals(15, Preferences.dip2px(context, 10));
		assertEquals(1, Preferences.dip2px(context, 0.5f));
		assertEquals(10, Preferences.px2dip(context, 15));
		assertEquals(8, Preferences.px2dip(context, 12));
	}

	private static String ago(long seconds) {
		return createdAt(new Date(System.currentTimeMillis() - seconds * 1000));
	}

	private static String createdAt(Date date) {
		// The US locale keeps day and month names in English whatever the JVM's default locale is.
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(date);
	}
}
