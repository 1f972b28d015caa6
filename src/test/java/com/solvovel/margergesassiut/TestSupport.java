package com.solvovel.margergesassiut;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import server.ChurchServer;

/** Shared by the tests: the church's server stand-in, the network switch and waiting on the app. */
final class TestSupport {

	private static ChurchServer church;

	private TestSupport() {
	}

	/** The server stand-in on port 443 (started once for the test JVM; it also sets the trust store). */
	static synchronized ChurchServer church() throws Exception {
		if (church == null) church = ChurchServer.start(443);
		return church;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void offline() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	static void idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
			Thread.sleep(50);
		}
	}

	/** The next activity the app starts, waiting for it up to the given time. */
	static Intent nextActivity(long millis) throws InterruptedException {
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, millis);
		return next[0];
	}
}
