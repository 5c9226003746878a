package com.elmeren;

import android.os.Looper;

import com.elmeren.stub.StubServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the server stand-in on a free loopback port with both URL settings pointed at it,
 * and waiting for the app's background work and its main-thread callbacks.
 */
public class TestSupport {

	private static StubServer server;

	/** A fresh server (its data as the file has it) for each caller. */
	public static synchronized StubServer startServer() {
		if (server != null) {
			server.stop();
		}
		server = StubServer.start(0);
		String base = "http://127.0.0.1:" + server.getPort() + "/";
		System.setProperty("elmeren.server", base);
		System.setProperty("weibo.server", base + "2/");
		return server;
	}

	/** Runs the main looper and waits (at most ten seconds) until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	public static void idleFor(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}
}
