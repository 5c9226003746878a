/*
 * Runs AppStart through JUnitCore and exits with 0 only when it passed. Otherwise it first prints
 * each failure's stack trace.
 */
package com.elmeren.dev;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start: `mvn -q test-compile exec:java` runs this. It boots the app in Robolectric (its host
 * here) through AppStart, which starts the server stand-in on loopback and prints each screen.
 */
public class RunApp {

	public static void main(String[] args) {
		// Tells Robolectric not to use its preinstrumented android jars.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = new JUnitCore().run(AppStart.class);
		if (!result.wasSuccessful()) {
			result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
