package com.solvovel.margergesassiut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Surface;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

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

	interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps while the server fails the given SOAP method or path. */
	static void whileFailing(String what, Steps steps) throws Exception {
		ChurchServer c = church();
		c.failing = what;
		try {
			steps.run();
		} finally {
			c.failing = null;
		}
	}

	/** Update tapped in landscape while a newer Daily.xml fails to download: stays landscape, keeps what it had. */
	static void failedUpdateInLandscape(Activity screen) throws Exception {
		church().dailyVersion = 9;
		whileFailing("/media/Daily.xml", () -> {
			shadowOf(screen.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
			screen.findViewById(R.id.idUpdate).performClick();
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
			String again = screen.getString(R.string.try_again);
			idleUntil(() -> again.equals(ShadowToast.getTextOfLatestToast()), 10000);
		});
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).contains("FileVersion"));
		assertFalse(new File(app().getFilesDir(), "Daily.xml").exists());
	}

	/** Threads now in the polling loop (CountDownRunner) of the given service. */
	static long loops(Class<?> service) {
		String runner = service.getName() + "$CountDownRunner";
		return Thread.getAllStackTraces().values().stream()
				.filter(frames -> Arrays.stream(frames).anyMatch(f -> f.getClassName().equals(runner))).count();
	}

	/** Two starts of one service run one polling loop, and destroying the service ends it. */
	static void oneLoopUntilDestroyed(Class<? extends Service> service) throws InterruptedException {
		long before = loops(service);
		ServiceController<? extends Service> s = Robolectric.buildService(service).create().startCommand(0, 1).startCommand(0, 2);
		Thread.sleep(500);
		assertEquals(before + 1, loops(service));
		s.destroy();
		idleUntil(() -> loops(service) == before, 5000);
	}
}
